/*
 * Draws each bitmap in a list onto a background at the matching left and top offsets, then resizes
 * the result and caches it under the key "CombineBitmap", all on a fixed-pool task. The three
 * lists are read by the same index, so they must be the same length. run recycles every overlay
 * bitmap and empties all three lists, so callers must not reuse them. Each startThread call
 * schedules a new task without checking whether one is running.
 */
package com.telrenix.Tool.Thread;

import android.graphics.Bitmap;

import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.util.ArrayList;

/*
 * 将多张图片合成到一张背景图片上的线程
 */
public class CombineBitmapThread implements Runnable{
	private static CombineBitmapThread instance = null;
	private Bitmap combineBitmapBackground;
	private ArrayList<Bitmap> bitmapList;
	private ArrayList<Integer> leftList;
	private ArrayList<Integer> topList;
	private CombineBitmapThread(Bitmap background, ArrayList<Bitmap> _bitmapList, ArrayList<Integer> _leftList, ArrayList<Integer> _topList){
		combineBitmapBackground = background;
		bitmapList = _bitmapList;
		leftList = _leftList;
		topList = _topList;
	}
	
	public static void startThread(Bitmap background, ArrayList<Bitmap> _bitmapList, ArrayList<Integer> _leftList, ArrayList<Integer> _topList){
		instance = new CombineBitmapThread(background, _bitmapList, _leftList, _topList);
		TelreNixThreadPool.getThreadPool().addFixedTask(instance);
	}
	
	@Override
	public void run() {
		int bitmapListLength = bitmapList.size();
		for(int i = 0; i<bitmapListLength; ++i){
			// The background is replaced by each returned composite, so later bitmaps are drawn
			// over earlier ones.
			combineBitmapBackground = ImageFunction.combineBitmap(combineBitmapBackground, bitmapList.get(i), leftList.get(i), topList.get(i));
			bitmapList.get(i).recycle();
		}
		combineBitmapBackground = ImageFunction.resizeImage(combineBitmapBackground, 1000);
		ImageFunction.CacheBitmap("CombineBitmap", combineBitmapBackground);
		bitmapList.clear();
		leftList.clear();
		topList.clear();
		instance = null;
	}

}
