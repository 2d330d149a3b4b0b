/*
 * Int codes for one user's relation to another: none, followed, or blacklisted.
 */
package com.telrenix.Tool.Data;

public class Relation {

    public static final int noRelation = 0;//无关系
    public static final int concerned = 1;//已关注
    public static final int blacklist = 2;//在黑名单内
}
