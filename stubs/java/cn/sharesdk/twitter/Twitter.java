// Stand-in for ShareSDK (cn.sharesdk.twitter): the Twitter platform, known by its NAME.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
