/*
 * Describes a music gene the user can choose, with its id, name, user count and image URL. The
 * image is cached on the device under a file name derived from the id, and getMusicGeneImage asks
 * ImageFunction to resolve it from the local path or the remote URL. GetMusicGeneFromServer sends
 * a request for the list of genes and, if the request fails, notifies ChooseMusicGeneActivity.
 */
package com.telrenix.Model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.ChooseMusicGene.ChooseMusicGeneActivity;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * MusicGene类用于存储可供用户选择的音乐基因信息
 */
public class MusicGene
{
	/**
	 * 本条MusicGene的Id
	 */
	private int MusicGeneId;
	public int getMusicGeneId()
	{
		return MusicGeneId;
	}
	public void setMusicGeneId(int musicGeneId)
	{
		MusicGeneId = musicGeneId;
	}

	/**
	 * 本条MusicGene的用户总数
	 */
	private int UserCount;
	public int getUserCount()
	{
		return UserCount;
	}
	public void setUserCount(int userCount)
	{
		UserCount = userCount;
	}

	/**
	 * 本条MusicGene的组名
	 */
	private String Name;
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		Name = name;
	}

	/**
	 * 本条MusicGene的基因圖片Url地址
	 */
	private String ImageUrl;
	public String getImageUrl()
	{
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}

	/**
	 * 此MusicGene的基因的缓存在图片设备上的名字
	 */
	public String getImageCacheName()
	{
		// The cache name depends only on the id, for example id 3 gives "MusicGeneImage3", so
		// genes with equal ids share one cached image.
		return "MusicGeneImage" + this.getMusicGeneId();
	}

	/**
	 * 获取此MusicGene基因图片在当前图片设备中的地址
	 *
	 * @return 此MusicGene基因图片在当前图片设备中的地址
	 */
	public String getLocalImageUrl()
	{
		// The local path is the configured image directory plus the cache name plus ".ipg".
		return Variable.ConfigureImageDirectoryPath + this.getImageCacheName() + ".ipg";
	}

	/**
	 * 传给图片加载函数的异步下载标记
	 */
	private boolean getImage = false;

	/**
	 * 获取当前MusicGene对象的基因对象的图片在当前手机中的存储
	 * @return 当前MusicGene对象的基因对象的图片在当前手机中的存储
	 */
	public Bitmap getMusicGeneImage(ImageView imageView)
	{
		// 1. 首先已给定的2种地址中获取图片
		Bitmap image = ImageFunction.getImage(imageView, this.getImageCacheName(), this.getLocalImageUrl(), this.getImageUrl(), 5, getImage);

		// 2. 重置异步下载标记
		getImage = false;
		// The flag is set back to false before returning, so the next call passes false again.
		return image;
	}

	/**
	 * 即时从服务器拿到所有可以为用户进行选择的基因数据
	 */
	public static void GetMusicGeneFromServer()
	{
		// 1. 拼装此条Http请求的Url地址
		String getMusicGeneUrl = "http://api2.server.example/api/MusicGene/GetList?";

		// 2. 创建当前请求成功的回调函数
		Response.ResponseListener<String> getMusicGeneResponseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
			}
		};

		// 3. 创建当前请求失败的回调函数
		Response.ErrorListener getMusicGeneErrorListener = new Response.ErrorListener()
		{
			// A failed request notifies ChooseMusicGeneActivity with GetMusicGeneFail.
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// 1. 通知ChooseMusicGeneActivity当前请求失败
				UpdateFunction.NotifyHandleUIOperate(ChooseMusicGeneActivity.getInstance(), ChooseMusicGeneActivity.GetMusicGeneFail);
			}
		};

		// 4. 进行Http请求
		NetworkFunction.getRequest(getMusicGeneUrl, getMusicGeneResponseListener, getMusicGeneErrorListener);
	}
}
