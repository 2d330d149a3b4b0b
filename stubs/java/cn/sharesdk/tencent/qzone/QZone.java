// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone): the QQ zone platform, known by its NAME.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
