/*
 * Describes a selectable voice skin with an id, a name and an image URL, and the image is cached
 * on the device under a name derived from the id. getVoiceSkinImage resolves the image through
 * ImageFunction and records that a first attempt has been made. GetVoiceSkin rebuilds the shared
 * Variable.voiceSkinList from fixed entries, with the default skin from GetDefaultVoiceSkin first.
 */
package com.telrenix.Model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * VoiceSkin类用于存储可供用户选择的语音皮肤信息
 */
public class VoiceSkin
{
	/**
	 * 本条VoiceSkin的Id
	 */
	private int VoiceSkinId;
	public int getVoiceSkinId()
	{
		return VoiceSkinId;
	}
	public void setVoiceSkinId(int voiceSkinId)
	{
		VoiceSkinId = voiceSkinId;
	}

	/**
	 * 本条VoiceSkin的名字
	 */
	private String VoiceSkinName;
	public String getVoiceSkinName()
	{
		return VoiceSkinName;
	}
	public void setVoiceSkinName(String voiceSkinName)
	{
		VoiceSkinName = voiceSkinName;
	}

	/**
	 * 本条VoiceSkin的圖片Url地址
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
	 * 此VoiceSkin的图片缓存在设备上的名字
	 */
	public String getImageCacheName()
	{
		// For id 1 the cache name is "VoiceSkinImage1"; this name is also part of the local path
		// below.
		return "VoiceSkinImage" + this.getVoiceSkinId();
	}

	/**
	 * 获取此VoiceSkin图片在当前设备中的地址
	 *
	 * @return 此VoiceSkin图片在当前设备中的地址
	 */
	public String getLocalImageUrl()
	{
		return Variable.ConfigureImageDirectoryPath + this.getImageCacheName() + ".ipg";
	}

	/**
	 * 标记是否已经对当前的图片进行过异步下载
	 */
	private boolean getImage = false;

	/**
	 * 获取当前VoiceSkin对象的图片在当前手机中的存储
	 * @return 当前VoiceSkin对象的图片在当前手机中的存储
	 */
	public Bitmap getVoiceSkinImage(ImageView imageView)
	{
		// 1. 首先已给定的2种地址中获取图片
		Bitmap image = ImageFunction.getImage(imageView, this.getImageCacheName(), this.getLocalImageUrl(), this.getImageUrl(), 6, getImage);

		// 2. 标记已经对当前的图片进行过一次异步图片下载
		getImage = true;
		// The first call on an object passes false to ImageFunction.getImage, and every later call
		// on the same object passes true.
		return image;
	}



	/**
	 * VoiceSkin类的默认构造函数
	 */
	public VoiceSkin()
	{

	}

	/**
	 * 获取默认的VoiceSkin
	 *
	 * @return 默认的VoiceSkin
	 */
	public static VoiceSkin GetDefaultVoiceSkin()
	{
		// 1. 默认VoiceSkin对象的生成
		VoiceSkin voiceSkin = new VoiceSkin();

		// 2. 默认VoiceSkin的设定
		voiceSkin.setVoiceSkinId(0);
		// The default skin uses id 0, which GetVoiceSkin places first in the list.
		voiceSkin.setVoiceSkinName("示例耳机原配语音");
		voiceSkin.setImageUrl("http://www.server.example/logo.png");

		return voiceSkin;
	}

	/**
	 * 生成所有可以为用户进行选择的VoiceSkin列表
	 */
	public static void GetVoiceSkin()
	{
		// 1. 清空VoiceSkin列表
		Variable.voiceSkinList.clear();

		// 2. 创建VoiceSkin列表起始的初始值，该值对应的就是系统内置的原生VoiceSkin配置
		VoiceSkin voiceSkin = VoiceSkin.GetDefaultVoiceSkin();
		// Since the list is cleared first and filled in id order, each skin's list position equals
		// its id: the default at index 0 and the next skin at index 1.
		Variable.voiceSkinList.add(voiceSkin);

		// 3. 添加默认VoiceSkin以外的配置
		VoiceSkin voiceSkin1 = new VoiceSkin();
		voiceSkin1.setVoiceSkinId(1);
		voiceSkin1.setVoiceSkinName("示例乐队定制语音");
		voiceSkin1.setImageUrl("http://e.hiphotos.baidu.com/baike/c0%3Dbaike72%2C5%2C5%2C72%2C24/sign=0481100aafc3793169658e7b8aaddc20/c75c10385343fbf2ce60742fb07eca8065388f6a.jpg");
		Variable.voiceSkinList.add(voiceSkin1);
	}
}
