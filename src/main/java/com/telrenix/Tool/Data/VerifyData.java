/*
 * Holds string codes for a user's verify type and a method that maps such a code to an int image
 * resource value.
 */
package com.telrenix.Tool.Data;

import com.telrenix.Tool.Function.CommonFunction;

public class VerifyData {
    //验证类型
    public class VerifyType{
        /**
         * These codes are Strings, so the switch below matches them by string equality.
         */
        public static final String no = "0";
        public static final String yellow = "1";
    }

    public static int GetImageResourceByType(String verifyType){
        if (CommonFunction.notEmpty(verifyType)){
            switch (verifyType){
                case VerifyType.no:
                case VerifyType.yellow:
            }
            return 0;
        }
        return 0;
    }
}
