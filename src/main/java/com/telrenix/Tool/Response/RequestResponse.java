/*
 * Generic envelope that adds one payload of type T to the fields inherited from
 * BaseRequestResponse. Gson fills data with the concrete type given through a TypeToken.
 */
package com.telrenix.Tool.Response;

import com.telrenix.Tool.BaseClass.BaseRequestResponse;

/**
 * 类 ： RequestResponse
 * <p>
 * 请求回复类
 */

public class RequestResponse<T> extends BaseRequestResponse {
    public T data;
}
