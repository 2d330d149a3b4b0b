/*
 * Shows the bitmaps in the shared Variable.previewImageArray as a swipeable pager of zoomable
 * PhotoView pages, under a title bar and beside an "n/total" counter. onCreate finishes at once
 * when the array is null and otherwise hands the layout to init. bindView looks up the views that
 * initView sizes and initData fills, so it has to come first. Bitmaps are attached lazily: the
 * first page once the helper view has been laid out, and the others as the pager selects them.
 * releaseMemory drops the shared array, so a later preview needs it set again before launch.
 */
package com.telrenix.Control.PreviewImage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.photoview.photoview.PhotoView;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseOnPageChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PreviewImageActivity extends BaseActivity {

	/**
	 * Holds the bitmap last shown; showPreviewImage overwrites it on each page selection.
	 */
	private Bitmap currentPreviewImage;
	private View imageScaleHelperView;
	private RelativeLayout titleLayout, backLayout, numberLayout;
	private ImageView backImage;
	private TextView titleView, numberView;
	private TelreNixViewPager previewImageViewPager;
	private BasePagerAdapter previewImagePagerAdapter;
	/**
	 * imageMaxHeight is the laid-out height of imageScaleHelperView, the tallest any page may be;
	 * it stays 0 until the first global layout.
	 */
	private int previewImageArraySize, imageMaxHeight;
	private ArrayList<View> viewList;
	/**
	 * Guards the global layout listener so that its setup runs only once; the listener is not
	 * removed and fires again on later layouts.
	 */
	private boolean init;
	/**
	 * imageMaxHeight divided by screen width; images whose height-width ratio is above it are
	 * fitted by height instead of by width.
	 */
	private float imageMaxHeightWidthRadio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Variable.previewImageArray == null) {
			finish();
		} else {
			init(R.layout.activity_preview_image);
		}
	}
	
	@Override
	protected void bindView() {
		titleView = (TextView) findViewById(R.id.titleView);
		numberView = (TextView) findViewById(R.id.numberView);
		backImage = (ImageView) findViewById(R.id.backImage);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		numberLayout = (RelativeLayout) findViewById(R.id.numberLayout);
		imageScaleHelperView = findViewById(R.id.imageScaleHelperView);
		previewImageViewPager = (TelreNixViewPager) findViewById(R.id.previewImageViewPager);
	}
	
	@Override
	protected void initView() {
		titleLayout.getLayoutParams().width = width;
		// Bars get 7.2% of screen height, e.g. 138 px on a 1920 px screen; the counter bar copies
		// the title bar's height.
		titleLayout.getLayoutParams().height = (int) (height * 0.072f);

		numberLayout.getLayoutParams().width = width;
		numberLayout.getLayoutParams().height = titleLayout.getLayoutParams().height;

		backLayout.getLayoutParams().width = (int) (width * 0.16f);
		backImage.getLayoutParams().width = (int) (width * 0.09f);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;

		titleView.setTextSize(18f);
		numberView.setTextSize(15f);
	}
	
	@Override
	protected void initData() {
		activityId = ActivityId.PreviewImage;
		titleView.setText(R.string.preview_image);
		
		init = false;		
		previewImageArraySize = Variable.previewImageArray.length;		
		viewList = new ArrayList<View>();

		// One empty PhotoView per bitmap, so an index in viewList matches the same index in
		// previewImageArray.
		for (int i = 0; i < previewImageArraySize; i++) {
			PhotoView imageView = new PhotoView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewList.add(imageView);
		}

		previewImagePagerAdapter = new BasePagerAdapter(viewList);
		previewImageViewPager.setAdapter(previewImagePagerAdapter);
		previewImageViewPager.setOnPageChangeListener(new BaseOnPageChangeListener() {
			@Override
			public void onPageSelected(int pageIndex) {
				showPreviewImage(pageIndex);
			}
		});

		// The helper view's height is only known after layout, so the first image is sized and
		// shown here, and only then is the pager made visible.
		imageScaleHelperView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!init) {
					init = true;
					initImagMaxHeightWidthRadio();
					showPreviewImage(0);
					previewImageViewPager.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initImagMaxHeightWidthRadio() {
		imageMaxHeight = imageScaleHelperView.getHeight();
		// E.g. a helper height of 1600 and a width of 1080 give about 1.48.
		imageMaxHeightWidthRadio = (float) imageMaxHeight / width;
	}
	
	/**
	 * Sizes the page at currentImageIndex to fit inside width by imageMaxHeight while keeping the
	 * bitmap's ratio, then attaches the bitmap and updates the counter.
	 */
	private void showPreviewImage(int currentImageIndex) {
		currentPreviewImage = Variable.previewImageArray[currentImageIndex];
		float heightWidthScale = CommonFunction.getBitmapHeightWidthRatio(currentPreviewImage);

		// With a max ratio of 1.48, a ratio of 2.0 is too tall and gets height 1600 and width 800;
		// a ratio of 0.75 fills width 1080 with height 810.
		if (heightWidthScale > imageMaxHeightWidthRadio) {
			viewList.get(currentImageIndex).getLayoutParams().height = imageMaxHeight;
			viewList.get(currentImageIndex).getLayoutParams().width = (int) (imageMaxHeight / heightWidthScale);
		} else {
			viewList.get(currentImageIndex).getLayoutParams().width = width;
			viewList.get(currentImageIndex).getLayoutParams().height = (int) (width * heightWidthScale);
		}

		((ImageView) viewList.get(currentImageIndex)).setImageBitmap(currentPreviewImage);
		// The index is zero-based, so page 0 of 5 shows "1/5".
		numberView.setText((currentImageIndex + 1) + "/" + previewImageArraySize);
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		// Cleared so that the static field no longer holds the bitmaps once this screen is
		// released.
		Variable.previewImageArray = null;
	}
}
