/*
 * Fetches the list of popular search words from the music server and reports the outcome to the
 * search screen. Without a network connection it fails at once. Otherwise a GET goes out through
 * NetworkFunction, and a parsed reply, a parse failure or a transport error each end in one of the
 * success or fail paths. Both paths post an operation code to SearchMusicActivity.getInstance()
 * through UpdateFunction.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.HotWordData;
import com.telrenix.Tool.Response.RequestResponseArray;

public class HotWord
{
	public static void GetHotWord()
	{
		if (!NetworkFunction.isNetworkConnected())
		{
			String failMessage = CommonFunction.getStringByResourceId(R.string.not_connect_network);
			GetHotWordFail(failMessage);
		}
		else
		{
			Response.ResponseListener<String> listener = new Response.ResponseListener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					// A null result from analysisResponse means the reply could not be parsed; a
					// parsed reply with success false carries the server's own message instead.
					RequestResponseArray<HotWordData> requestResponse = HotWordData.analysisResponse(response);
					if (requestResponse == null)
					{
						String failMessage = "获取热门搜索失败";
						GetHotWordFail(failMessage);
					}
					else if (requestResponse.success)
					{
						HotWordData[] hotWordArray = requestResponse.data;
						GetHotWordSuccess(hotWordArray);
					}
					else
					{
						String failMessage = requestResponse.getMessage();
						GetHotWordFail(failMessage);
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					String failMessage = "获取热门搜索失败";
					GetHotWordFail(failMessage);
				}
			};
			String requestUrl = "http://api.music-server.example/index.php?c=search&m=hotWords";
			NetworkFunction.getRequest(requestUrl, listener, errorListener);
		}
	}

	private static void GetHotWordSuccess(HotWordData[] hotWordArray)
	{
		// The array is stored before the UI is notified, so the screen can read the new value when
		// it handles the success code.
		Variable.musicHotWordArray = hotWordArray;
		// GetHotWordSuccess tells the search screen that the hot word array in Variable is ready.
		// The fail path sends GetHotWordFail.
		UpdateFunction.NotifyHandleUIOperate(SearchMusicActivity.getInstance(), SearchMusicActivity.GetHotWordSuccess);
	}

	private static void GetHotWordFail(String failMessage)
	{
		UpdateFunction.NotifyHandleUIOperate(SearchMusicActivity.getInstance(), SearchMusicActivity.GetHotWordFail);
	}
}
