/*
 * Int status codes: 10000 for success, the 20000s for account and session states, and the 90000s
 * for system, password, verify-code and parameter errors.
 */
package com.telrenix.Tool.Data;

public class RequestResponseStatus {
    public static final int Success = 10000;

    public static final int NotLogin = 20000;
    public static final int sFreeze = 20001;
    public static final int UserExists = 20002;
    public static final int MobileNotExist = 20003;

    public static final int SystemError = 90000;
    public static final int PasswordNotSame = 90001;
    public static final int PasswordError = 90002;
    public static final int VerifyCodeError = 90003;
    public static final int ParamError = 90004;
}
