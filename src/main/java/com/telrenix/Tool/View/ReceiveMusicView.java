/*
 * Shows up to nine received songs as tiles scattered over a 3 by 3 grid; each tile carries the
 * song's image and name and plays the song when tapped. addReceiveMusic reconciles the tiles with
 * a new song list. It removes the tiles whose song id is gone, then picks a free grid cell for
 * each new id through getReceiveMusicLayout and places the tile at a random spot inside that cell.
 * Tiles live in receiveMusicLayoutArray, one per cell, and are reused: isShowing marks a taken
 * cell, and receiveMusicLayoutSparseArray maps each shown song id to its tile. Cell sizes come
 * from the view's current width and height, so the view must be laid out before songs are added.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixLongSparseArray;
import com.telrenix.Tool.Interface.ReceiveMusicContainerInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class ReceiveMusicView extends RelativeLayout
{
	private final int sectionNumber=3;
	/**
	 * Nine cells, which is also the length of receiveMusicLayoutArray, so no more than nine songs
	 * can be shown at once.
	 */
	private final int receiveMusicMaxNumber=sectionNumber*sectionNumber;
	private int viewWidth;
	private int viewHeight;
	private int receiveMusicLayoutSize;
	private int rectangleWidth;
	private int rectangleHeight;
	private int widthDeviation;
	private int heightDeviation;
	private Paint starPaint;
	private Paint starEdgePaint;
	private Context context;
	private ReceiveMusicLayout[] receiveMusicLayoutArray;
	/**
	 * Scratch set of the song ids in the latest list, cleared and rebuilt on every addReceiveMusic
	 * call.
	 */
	private TelreNixLongSparseArray<Boolean> existSparseArray;
	/**
	 * Maps a song id to the tile currently showing that song; a song whose tile could not be
	 * placed is absent here and is tried again on the next call.
	 */
	private TelreNixLongSparseArray<ReceiveMusicLayout> receiveMusicLayoutSparseArray;
	private ReceiveMusicContainerInterface receiveMusicContainerInterface;
	
	public ReceiveMusicView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ReceiveMusicView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public ReceiveMusicView(Context context) 
	{
		super(context);
		init(context);
	}
	
	public void setContainerInterface(ReceiveMusicContainerInterface receiveMusicContainerInterface)
	{
		this.receiveMusicContainerInterface=receiveMusicContainerInterface;
	}
	
	private void init(Context context)
	{
		this.context=context;
		starPaint=new Paint();
		starPaint.setAntiAlias(true);
		starPaint.setColor(0xC0E0E0E0);
		starEdgePaint=new Paint();
		starEdgePaint.setAntiAlias(true);
		starEdgePaint.setColor(0xA028232A);
		starEdgePaint.setStrokeWidth(5);
		starEdgePaint.setStyle(Paint.Style.STROKE);
		existSparseArray=new TelreNixLongSparseArray<Boolean>();
		receiveMusicLayoutSparseArray=new TelreNixLongSparseArray<ReceiveMusicLayout>();
		receiveMusicLayoutArray=new ReceiveMusicLayout[receiveMusicMaxNumber];
	}

	private void updateViewData()
	{
		viewWidth=getWidth();
		viewHeight=getHeight();
		rectangleWidth=viewWidth/sectionNumber;
		rectangleHeight=viewHeight/sectionNumber;
		// Tile side is 64% of the smaller cell side: a 900 by 600 view gives 300 by 200 cells, a
		// 128 tile and deviations of 172 and 72, the free room used to jitter the tile inside its
		// cell.
		receiveMusicLayoutSize=(int)(Math.min(rectangleWidth, rectangleHeight)*0.64);
		widthDeviation=rectangleWidth-receiveMusicLayoutSize;
		heightDeviation=rectangleHeight-receiveMusicLayoutSize;
	}
	
	/**
	 * Runs three passes: collect the new ids, drop tiles whose id is gone, then add tiles for
	 * unseen ids. A song id repeated in the list gets one tile, because its second occurrence
	 * already finds the id in the map.
	 */
	public synchronized void addReceiveMusic(ArrayList<TelreNixMusic> receiveMusicList)
	{
		updateViewData();
		existSparseArray.clear();
		TelreNixMusic receiveMusic;
		int index;
		int receiveMusicListLength=receiveMusicList.size();
		for(index=0;index<receiveMusicListLength;++index)
		{
			receiveMusic=receiveMusicList.get(index);
			existSparseArray.put(receiveMusic.getSongId(), true);
		}
		int receiveMusicLayoutSparseArrayLength=receiveMusicLayoutSparseArray.size();
		// Removing at index shifts later entries left, so index and length are stepped back to
		// visit the entry that moved into this slot.
		for(index=0;index<receiveMusicLayoutSparseArrayLength;++index)
		{
			if(!existSparseArray.containsKey(receiveMusicLayoutSparseArray.keyAt(index)))
			{
				deleteReceiveMusicLayout(receiveMusicLayoutSparseArray.valueAt(index));
				receiveMusicLayoutSparseArray.removeAt(index);
				--index;
				--receiveMusicLayoutSparseArrayLength;
			}
		}

		for(index=0;index<receiveMusicListLength;++index)
		{
			receiveMusic=receiveMusicList.get(index);
			if(!receiveMusicLayoutSparseArray.containsKey(receiveMusic.getSongId()))
			{
				addReceiveMusicLayout(receiveMusic);
			}
		}
	}
	
	/**
	 * The tile stays in receiveMusicLayoutArray; clearing isShowing frees its cell for reuse by
	 * getReceiveMusicLayout.
	 */
	private void deleteReceiveMusicLayout(ReceiveMusicLayout receiveMusicLayout)
	{
		removeView(receiveMusicLayout);
		receiveMusicLayout.stopShowing();
	}
	
	/**
	 * Sizes the tile from the current receiveMusicLayoutSize; a reused tile keeps the size it was
	 * given when first created.
	 */
	private ReceiveMusicLayout initReceiveMusicLayout()
	{
		ReceiveMusicLayout receiveMusicLayout=new ReceiveMusicLayout(context);
		RelativeLayout.LayoutParams receiveMusicLayoutLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		receiveMusicLayoutLayoutParams.width=receiveMusicLayoutSize;
		receiveMusicLayoutLayoutParams.height=receiveMusicLayoutSize;
		receiveMusicLayout.setLayoutParams(receiveMusicLayoutLayoutParams);
		return receiveMusicLayout;
	}
	
	private ReceiveMusicLayout getReceiveMusicLayout()
	{
		// Tries a random cell first. Cells are flattened as x*3+y, so cell (2,1) is index 7, and
		// the fallback loop recovers 7/3=2 and 7%3=1.
		int xSection=CommonFunction.getRandomNumber(sectionNumber);
		int ySection=CommonFunction.getRandomNumber(sectionNumber);
		int index=xSection*sectionNumber+ySection;
		ReceiveMusicLayout receiveMusicLayout=receiveMusicLayoutArray[index];
		// A new tile is already marked showing by its constructor, so no startShowing call is
		// needed on this path.
		if(receiveMusicLayout==null)
		{
			receiveMusicLayout=initReceiveMusicLayout();
			receiveMusicLayout.setXSection(xSection);
			receiveMusicLayout.setYSection(ySection);
			receiveMusicLayoutArray[index]=receiveMusicLayout;
		}
		else
		{
			if(receiveMusicLayout.isShowing)
			{
				// The random cell is taken, so cells are scanned in index order for the first
				// empty or freed one; null means all nine are showing and the song is skipped.
				for(index=0;index<receiveMusicMaxNumber;++index)
				{
					receiveMusicLayout=receiveMusicLayoutArray[index];
					xSection=index/sectionNumber;
					ySection=index%sectionNumber;
					if(receiveMusicLayout==null)
					{
						receiveMusicLayout=initReceiveMusicLayout();
						receiveMusicLayout.setXSection(xSection);
						receiveMusicLayout.setYSection(ySection);
						receiveMusicLayoutArray[index]=receiveMusicLayout;
						return receiveMusicLayout;
					}
					else if(!receiveMusicLayout.isShowing)
					{
						receiveMusicLayout.startShowing();
						return receiveMusicLayout;
					}
				}
				return null;
			}
			else
			{
				receiveMusicLayout.startShowing();
				return receiveMusicLayout;
			}
		}
		return receiveMusicLayout;
	}
	
	private void addReceiveMusicLayout(final TelreNixMusic receiveMusic)
	{
		ReceiveMusicLayout receiveMusicLayout=getReceiveMusicLayout();
		if(receiveMusicLayout!=null)
		{
			// Order matters: the tile gets its song, is attached, then is positioned from the cell
			// stored in it, and only a placed tile is recorded under the song id.
			receiveMusicLayout.showMusicInformation(receiveMusic);
			addView(receiveMusicLayout);
			receiveMusicLayout.randomLocation();
			receiveMusicLayoutSparseArray.put(receiveMusic.getSongId(), receiveMusicLayout);
		}
	}
	
	public void showMusicImage()
	{
		
	}
	
	/**
	 * Asks the container to stop its own received-music playback before starting the audition of
	 * this song.
	 */
	private void playReceiveMusic(TelreNixMusic receiveMusic)
	{
		if(receiveMusicContainerInterface!=null)
		{
			receiveMusicContainerInterface.stopReceiveMusic();
		}
		MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.ReceiveMusic, receiveMusic);
	}
	
	/**
	 * One tile: a square image at the top with the song name in a strip below it, bound to a grid
	 * cell and to the song it currently shows.
	 */
	private class ReceiveMusicLayout extends RelativeLayout
	{
		private boolean isShowing;
		private TelreNixMusic receiveMusic;
		private int xSection;
		private int ySection;
		private TextView musicNameView;
		private MaterialImageView musicImageView;

		public ReceiveMusicLayout(Context context)
		{
			super(context);
			init(context);
		}
		
		private void init(Context context)
		{
			musicNameView=new TextView(context);
			musicImageView=new MaterialImageView(context);
			initView();
			musicNameView.setGravity(Gravity.CENTER);
			startShowing();
			// Both listeners read the receiveMusic field at click time, so a reused tile plays
			// whichever song it was last given.
			musicImageView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					playReceiveMusic(receiveMusic);
				}
			});
			setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					playReceiveMusic(receiveMusic);
				}
			});
		}
		
		private void initView()
		{
			RelativeLayout.LayoutParams musicImageLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams musicNameLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Image takes 75% of the tile side and the name the remaining 25% at the bottom; for a
			// 128 tile the image is 96 square and the name is 32 high with a 96 top margin, so
			// they do not overlap.
			musicImageLayoutParams.width=(int)(receiveMusicLayoutSize*0.75);
			musicImageLayoutParams.height=musicImageLayoutParams.width;
			musicImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			musicNameLayoutParams.width=receiveMusicLayoutSize;
			musicNameLayoutParams.height=(int)(receiveMusicLayoutSize*0.25);
			musicNameLayoutParams.topMargin=receiveMusicLayoutSize-musicNameLayoutParams.height;
			musicNameView.setLayoutParams(musicNameLayoutParams);
			musicImageView.setLayoutParams(musicImageLayoutParams);
			addView(musicNameView);
			addView(musicImageView);
			musicNameView.setGravity(Gravity.CENTER);
			musicNameView.setTextSize(10.5f);
			musicNameView.setSingleLine(true);
			musicNameView.setEllipsize(TextUtils.TruncateAt.END);
			musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
			musicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			musicImageView.setShowType(2);
		}
		
		public void setXSection(int xSection)
		{
			this.xSection=xSection;
		}
		
		public void setYSection(int ySection)
		{
			this.ySection=ySection;
		}
		
		private void randomLocation()
		{
			// Cell origin plus a random offset, with the deviation passed as the bound; cell (1,0)
			// in the example above starts at x 300, y 0.
			setX(xSection*rectangleWidth+CommonFunction.getRandomNumber(widthDeviation));
			setY(ySection*rectangleHeight+CommonFunction.getRandomNumber(heightDeviation));
		}
		
		public void showMusicInformation(TelreNixMusic receiveMusic)
		{
			this.receiveMusic=receiveMusic;
			showMusicName();
			showMusicImage();
		}
		
		private void showMusicName()
		{
			if(receiveMusic!=null)
			{
				musicNameView.setText(receiveMusic.getSongName());
			}
		}
		
		private void showMusicImage()
		{
			if(receiveMusic!=null)
			{
				receiveMusic.getImage(musicImageView);
			}
		}
		
		public void startShowing()
		{
			isShowing=true;
		}
		
		public void stopShowing()
		{
			isShowing=false;
		}
	}
}
