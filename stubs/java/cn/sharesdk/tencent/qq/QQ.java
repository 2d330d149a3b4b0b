// Stand-in for ShareSDK (cn.sharesdk.tencent.qq): the QQ platform, known by its NAME.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
