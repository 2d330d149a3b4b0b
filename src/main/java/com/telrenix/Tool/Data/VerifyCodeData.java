/*
 * Int codes for why a verification code is requested: registration (1) or any other purpose (2).
 */
package com.telrenix.Tool.Data;

public class VerifyCodeData {

    //验证码类型
    public class VerifyCodeType{

        public static final int Register = 1;//注册
        public static final int Other = 2;//其它
    }
}
