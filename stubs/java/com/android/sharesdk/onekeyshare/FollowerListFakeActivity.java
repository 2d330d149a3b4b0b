// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare): base of the page that lists
// a platform's friends, and the parser of one page of its friend list.
package com.android.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowerListFakeActivity extends FakeActivity {
    protected Platform platform;

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * Reads a page shaped {"users": [{"id", "screen_name", "description", "profile_image_url"}],
     * "next_cursor"}. Users already in uidMap are skipped; null when the page holds no user list.
     */
    public static FollowersResult parseFollowers(String platformName, HashMap<String, Object> res,
            HashMap<String, Boolean> uidMap) {
        if (res == null || !(res.get("users") instanceof List)) {
            return null;
        }
        FollowersResult result = new FollowersResult();
        result.list = new ArrayList<Following>();
        for (Object item : (List<?>) res.get("users")) {
            Map<?, ?> user = (Map<?, ?>) item;
            Following following = new Following();
            following.uid = String.valueOf(user.get("id"));
            if (uidMap.put(following.uid, true) == null) {
                following.screenName = valueOf(user.get("screen_name"));
                following.description = valueOf(user.get("description"));
                following.icon = valueOf(user.get("profile_image_url"));
                result.list.add(following);
            }
        }
        Object next = res.get("next_cursor");
        result.hasNextPage = next != null && !"0".equals(String.valueOf(next));
        return result;
    }

    private static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static class Following {
        public boolean checked;
        public String uid;
        public String screenName;
        public String description;
        public String icon;
    }

    public static class FollowersResult {
        public ArrayList<Following> list;
        public boolean hasNextPage;
    }
}
