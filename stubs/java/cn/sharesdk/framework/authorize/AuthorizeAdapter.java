// Stand-in for ShareSDK (cn.sharesdk.framework.authorize): hook to restyle the authorisation page.
// That page is never shown here (no service to sign in to), so onCreate is not called and there is
// no title bar or body to hand out.
package cn.sharesdk.framework.authorize;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public TitleLayout getTitleLayout() {
        return null;
    }

    public View getBodyView() {
        return null;
    }
}
