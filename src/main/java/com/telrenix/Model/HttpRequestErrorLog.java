/*
 * Records one failed HTTP request, with status code, message and URL, together with the current
 * user id and the device IP, and sends it to the server. The only entry point is
 * UploadHttpRequestErrorLog: it builds the object, logs its text form, serializes it with
 * CommonFunction.toJson and posts it. The server's reply is only logged, and a failed upload is
 * ignored.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;

public class HttpRequestErrorLog
{
	/**
	 * HTTP请求的用户的Id
	 */
	protected int UserId;

	/**
	 * HTTP请求返回的状态码
	 */
	protected int StatusCode;

	/**
	 * HTTP请求返回的响应的信息
	 */
	protected String Message;

	/**
	 * HTTP请求的Url地址
	 */
	protected String RequestUrl;

	/**
	 * HTTP请求的用户的IP地址
	 */
	protected String IP;



	/**
	 * HttpRequestErrorLog类的构造函数
	 *
	 * @param statusCode  HTTP请求返回的状态码
	 * @param message     HTTP请求返回的响应的信息
	 * @param requestUrl  HTTP请求的Url地址
	 */
	private HttpRequestErrorLog(int statusCode, String message, String requestUrl)
	{
		// The user id and IP are taken when the object is built, not passed in by the caller.
		this.UserId = CommonFunction.getUserId();
		this.StatusCode = statusCode;
		this.Message = message;
		this.RequestUrl = requestUrl;
		this.IP = NetworkFunction.getIPAddress();
	}

	@Override
	public String toString()
	{
		// The text written to the log includes user id, status code, message and IP, but not
		// RequestUrl.
		return ("HttpRequestErrorLog" + '\n' + "用户Id:" + UserId + " 状态码:" + StatusCode + " 错误内容:" + Message + " 用户IP:" + IP);
	}



	/**
	 * 通过请求服务器，上传本次该用户的异常的HTTP请求
	 *
	 * @param statusCode  HTTP请求返回的状态码
	 * @param message     HTTP请求返回的响应的信息
	 * @param requestUrl  HTTP请求的Url地址
	 */
	public static void UploadHttpRequestErrorLog(int statusCode, String message, String requestUrl)
	{
		// 1. 生成一条HttpRequestErrorLog对象
		HttpRequestErrorLog httpRequestErrorLog = new HttpRequestErrorLog(statusCode, message, requestUrl);

		// 2. 在LogCat当中输出请求数据
		LogFunction.log("上传HttpRequestErrorLog", "请求数据" + httpRequestErrorLog.toString());

		// 3. 创建当前请求成功的回调函数
		Response.ResponseListener<String> uploadHttpRequestErrorLogResponseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// 1. 在LogCat当中输出服务器的响应
				LogFunction.log("上传HttpRequestErrorLog", "服务器返回" + response);
			}
		};

		// 4. 创建当前请求失败的回调函数
		Response.ErrorListener uploadHttpRequestErrorLogErrorListener = new Response.ErrorListener()
		{
			// The error listener is empty, so a failed upload leaves no trace, and reporting an
			// error cannot start another report.
			@Override
			public void onErrorResponse(VolleyError error)
			{

			}
		};

		// 5. 进行Http请求
		NetworkFunction.postRequest("http://api2.server.example/api/AppErrorLog/Post", CommonFunction.toJson(httpRequestErrorLog), uploadHttpRequestErrorLogResponseListener, uploadHttpRequestErrorLogErrorListener);
	}
}
