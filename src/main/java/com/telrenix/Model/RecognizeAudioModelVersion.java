/*
 * Asks the server for the current audio recognition model version. When it differs from
 * Variable.recognizeAudioModelVersion, the new value is stored and
 * RecognizeAudioRatio.GetRecognizeAudioRatio is called. The request goes out only with a network
 * connection; parse errors, server-reported failures and transport errors all go to the fail
 * handler.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.RecognizeAudioModelVersionData;
import com.telrenix.Tool.Response.RequestResponse;

public class RecognizeAudioModelVersion
{
	public static void GetRecognizeAudioModelVersion()
	{
		if (!NetworkFunction.isNetworkConnected())
		{
			String failMessage = "未连接网络";
			GetRecognizeAudioModelVersionFail(failMessage);
		}
		else
		{
			Response.ResponseListener<String> listener = new Response.ResponseListener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					RequestResponse<RecognizeAudioModelVersionData> requestResponse = RecognizeAudioModelVersionData
							.analysisResponse(response);
					// Null means the reply could not be parsed; a parsed reply can still report
					// failure with its own message.
					if (requestResponse == null)
					{
						String failMessage = "获取音频数据模型版本失败";
						GetRecognizeAudioModelVersionFail(failMessage);
					}
					else if (requestResponse.success)
					{
						GetRecognizeAudioModelVersionSuccess(requestResponse.data);
					}
					else
					{
						String failMessage = requestResponse.getMessage();
						GetRecognizeAudioModelVersionFail(failMessage);
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					String failMessage = "获取音频数据模型版本失败";
					GetRecognizeAudioModelVersionFail(failMessage);
				}
			};
			String requestUrl = "http://api.music-server.example/index.php?c=AI&m=ver";
			NetworkFunction.getRequest(requestUrl, listener, errorListener);
		}
	}

	private static void GetRecognizeAudioModelVersionSuccess(RecognizeAudioModelVersionData recognizeAudioModelVersionData)
	{
		int recognizeAudioModelVersion = recognizeAudioModelVersionData.getVer();
		// Equal versions end here, so the ratio request runs only on a change, including the first
		// successful check when the stored value starts different.
		if (Variable.recognizeAudioModelVersion != recognizeAudioModelVersionData.getVer())
		{
			Variable.recognizeAudioModelVersion = recognizeAudioModelVersion;
			RecognizeAudioRatio.GetRecognizeAudioRatio();
		}
	}

	private static void GetRecognizeAudioModelVersionFail(String failMessage)
	{

	}
}
