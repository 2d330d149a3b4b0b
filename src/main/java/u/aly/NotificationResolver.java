/*
 * Returns the resource ID that bs.a(context).d gives for one fixed key.
 */
package u.aly;

import android.content.Context;

public class NotificationResolver {

    /**
     * 返回下载通知资源的ID
     */
    public static int getDownloadNotificationId(Context context) {
        return bs.a(context).d("umeng_common_download_notification");

    }

}
