// Stand-in for ShareSDK (cn.sharesdk.wechat.favorite): the WeChat favourites platform, known by its NAME.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
