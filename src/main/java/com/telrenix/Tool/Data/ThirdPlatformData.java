/*
 * Resolves an int third-party platform id to three things: the ShareSDK platform name, a drawable
 * for the share panel, and a display label. Ids 2 to 11 map to ShareSDK platforms, while ids 12,
 * 13 and the copy-link id 99 have an image and a label but no library name. Each lookup is a
 * switch over the same constants; an unknown id gives null for the two names and -1 for the image.
 */
package com.telrenix.Tool.Data;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telrenix.R;

public class ThirdPlatformData {

    /**
     * Ids start at 2 so that each one can index the platform array directly; slots 0 and 1 of that
     * array only hold filler.
     */
    public static final int QQId = 2;
    public static final int WeChatId = 3;
    public static final int SinaWeiboId = 4;
    public static final int QZoneId = 5;
    public static final int WeChatMomentsId = 6;
    public static final int FacebookId = 7;
    public static final int TwitterId = 8;
    public static final int DoubanId = 9;
    public static final int LinkedInId = 10;
    public static final int WeChatFavId = 11;
    public static final int MOMO = 12;
    public static final int TANTAN = 13;

    /**
     * This id is kept apart from the platform ids. GetPlatform has no case for it, and it is far
     * beyond the end of the platform array.
     */
    public static final int CopyLinkId = 99;

    /**
     * Slot i holds the library name for id i; for example, slot 5 is QZone.NAME for QZoneId. The
     * last slot is 11, so indexing with 12 or more throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] platform = {"","",QQ.NAME,Wechat.NAME,SinaWeibo.NAME,QZone.NAME,WechatMoments.NAME,Facebook.NAME,Twitter.NAME,Douban.NAME,
            LinkedIn.NAME,WechatFavorite.NAME};

    /**
     * 根据第三方平台Id获取平台名
     */
    public static String GetPlatform(int thirdPlatformId) {
        // Only the ten ids that have array slots reach the lookup. Any other id, including 0, 1,
        // 12 and 99, returns null without touching the array, while 6, for example, returns
        // WechatMoments.NAME.
        switch (thirdPlatformId) {
            case QQId:
            case WeChatId:
            case SinaWeiboId:
            case QZoneId:
            case WeChatMomentsId:
            case FacebookId:
            case TwitterId:
            case DoubanId:
            case LinkedInId:
            case WeChatFavId:
                return platform[thirdPlatformId];
            default:
                return null;
        }
    }

    /**
     * 根据第三方平台Id获取图片
     */
    public static int GetImageSourceId(int thirdPlatformId) {
        // Each of the thirteen ids declared above has a case here, and the drawable constants come
        // from the generated R class, so renaming an image file breaks these references at compile
        // time.
        switch (thirdPlatformId) {
            case QQId:
                return R.drawable.sharing_social_qq;
            case WeChatId:
                return R.drawable.sharing_social_wechat;
            case SinaWeiboId:
                return R.drawable.sharing_social_sina_weibo;
            case QZoneId:
                return R.drawable.sharing_social_qzone;
            case WeChatMomentsId:
                return R.drawable.sharing_social_wechat_moments;
            case FacebookId:
                return R.drawable.sharing_social_wechat_moments;
            case TwitterId:
                return R.drawable.sharing_social_twitter;
            case DoubanId:
                return R.drawable.sharing_social_douban;
            case LinkedInId:
                return R.drawable.sharing_social_linkedin;
            case WeChatFavId:
                return R.drawable.sharing_social_wechat_collection;
            case MOMO:
                return R.drawable.sharing_social_momo;
            case TANTAN:
                return R.drawable.sharing_social_tantan;
            case CopyLinkId:
                return R.drawable.sharing_social_copy_link;
            default:
                // -1 marks an id with no image, so check for it before handing the result to a
                // view.
                return -1;
        }
    }

    /**
     * Gives the label shown to users, with the same thirteen cases as GetImageSourceId. Unlike
     * GetPlatform it also names 12, 13 and 99, and it returns null for any other id.
     */
    public static String GetPlatformName(int thirdPlatformId){
        switch (thirdPlatformId){
            case QQId:
                return "QQ";
            case WeChatId:
                return "微信";
            case SinaWeiboId:
                return "新浪微博";
            case QZoneId:
                return "QQ空间";
            case WeChatMomentsId:
                return "微信朋友圈";
            case FacebookId:
                return "Facebook";
            case TwitterId:
                return "Twitter";
            case DoubanId:
                return "豆瓣";
            case LinkedInId:
                return "linkedIn";
            case WeChatFavId:
                return "微信收藏";
            case MOMO:
                return "陌陌";
            case TANTAN:
                return "探探";
            case CopyLinkId:
                return "复制链接";
            default:
                return null;
        }
    }
}
