// Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in/share platform. No service is reachable,
// so every action is answered on the main looper with onError; nothing is ever authorised or shared.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Touches are always ignored during a refresh here; the library allows scrolling while refreshing
 * when setScrollingWhileRefreshingEnabled turns it on.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return false;
    }

    // No account is stored, so there is nothing to remove.
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * The account argument is ignored; ShareSDK would look up that user's profile.
     */
    public void showUser(String account) {
        answerUnavailable(ACTION_USER_INFOR);
    }

    /**
     * The params are ignored; ShareSDK would send their text, image and link to the platform.
     */
    public void share(ShareParams params) {
        answerUnavailable(ACTION_SHARE);
    }

    public void followFriend(String account) {
        answerUnavailable(ACTION_FOLLOWING_USER);
    }

    public void listFriend(int count, int page, String account) {
        answerUnavailable(ACTION_GETTING_FRIEND_LIST);
    }

    private void answerUnavailable(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action,
                        new IllegalStateException(name + " sign-in and sharing are not available here"));
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams() {
            this(new HashMap<String, Object>());
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }
    }
}
