/*
 * Same envelope, but data is an array of T, so the JSON data value must be an array whose elements
 * each become one T.
 */
package com.telrenix.Tool.Response;

import com.telrenix.Tool.BaseClass.BaseRequestResponse;

/**
 * 类 ： RequestResponseArray
 * <p>
 * 请求回复类
 */

public class RequestResponseArray<T> extends BaseRequestResponse {
    public T[] data;
}
