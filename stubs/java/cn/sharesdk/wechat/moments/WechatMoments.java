// Stand-in for ShareSDK (cn.sharesdk.wechat.moments): the WeChat moments platform, known by its NAME.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
