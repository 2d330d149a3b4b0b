/*
 * Maps the string ids "1" to "4" of a relationship status to Chinese display names and to
 * positions in a picker. The id array and the name array list the statuses in the same order, so
 * index i in one matches index i in the other. GetIndex turns an id into that index, and GetString
 * turns it into the name.
 */
package com.telrenix.Tool.Data;

import com.telrenix.Tool.Function.CommonFunction;

public class RelationshipStatus {

    //用户关系状态
    public static final String SingleId = "1";
    public static final String Single = "单身";

    public static final String LoveId = "2";
    public static final String Love = "恋爱中";

    public static final String MarriedId = "3";
    public static final String Married = "已婚";

    public static final String DivorceId = "4";
    public static final String Divorce = "离异";

    //依次的id用于查id
    public static final String[] RelationshipStatusIdArray = {
        SingleId,LoveId,MarriedId,DivorceId
    };

    //依次的名称用于选择
    public static final String[] RelationshipStatusNameArray = {
           Single,Love,Married,Divorce
    };

    //根据id查名称
    public static String GetString(String id) {
        // A switch on a null String throws NullPointerException, so the guard has to run first.
        // Both an id rejected by notEmpty and an id that matches no case reach the fallback label;
        // for example, GetString("5") returns it.
        if (CommonFunction.notEmpty(id)) {
            switch (id) {
                case SingleId:
                    return Single;
                case LoveId:
                    return Love;
                case MarriedId:
                    return Married;
                case DivorceId:
                    return Divorce;
            }
        }
        return "保密";
    }

    //根据id查名称数组下角标
    public static int GetIndex(String id) {
        // The index starts at 0, which is also Single's slot, so a Single id, an empty id and an
        // unknown id all give 0. For example, GetIndex("3") gives 2, the slot of Married in both
        // arrays.
        int index = 0;
        if (CommonFunction.notEmpty(id)) {
            switch (id) {
                case LoveId:
                    index = 1;
                    break;
                case MarriedId:
                    index = 2;
                    break;
                case DivorceId:
                    index = 3;
                    break;
            }
        }
        return index;
    }
}
