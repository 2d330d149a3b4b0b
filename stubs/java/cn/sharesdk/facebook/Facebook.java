// Stand-in for ShareSDK (cn.sharesdk.facebook): the Facebook platform, known by its NAME.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
