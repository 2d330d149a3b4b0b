// Stand-in for ShareSDK (cn.sharesdk.linkedin): the LinkedIn platform, known by its NAME.
package cn.sharesdk.linkedin;

public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
