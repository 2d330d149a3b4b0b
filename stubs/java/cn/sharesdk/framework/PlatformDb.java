// Stand-in for ShareSDK (cn.sharesdk.framework): the signed-in account of a platform. No account is
// ever signed in here, so every field is null.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
