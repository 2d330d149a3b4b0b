// Stand-in for ShareSDK (cn.sharesdk.douban): the Douban platform, known by its NAME.
package cn.sharesdk.douban;

public class Douban {
    public static final String NAME = "Douban";
}
