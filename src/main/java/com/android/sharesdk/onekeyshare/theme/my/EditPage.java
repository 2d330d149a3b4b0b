/*
 * Builds the share editing screen on top of EditPageFakeActivity: a title bar with close and share
 * buttons, an optional title field, a content field with a remaining-character counter, and a
 * strip of removable share images. View sizes are fractions of the screen size captured in
 * onCreate, which therefore runs before the init methods. Pressing share writes the trimmed title
 * and text back into shareParamMap and passes them on through setResultAndFinish; close finishes
 * without doing so. Users selected on a follow list page come back through onResult and are
 * appended to the content.
 */
package com.android.sharesdk.onekeyshare.theme.my;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.sharesdk.onekeyshare.EditPageFakeActivity;
import com.android.sharesdk.onekeyshare.PicViewer;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class EditPage extends EditPageFakeActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Used only to compute the remaining count shown in textCounterTextView.
	 */
	private static final int maxTextCount = 140;

	private int width;
	private int height;

	private TextView textCounterTextView;

	private EditText shareContentEditText;

	private EditText shareTitleEditText;

	@Override
	public void onCreate() {
		// Without share parameters and platforms there is nothing to edit, so the page closes at
		// once instead of building its views.
		if (shareParamMap != null && platforms != null) {
			activity.setContentView(R.layout.activity_edit_share);
			this.width = activity.getResources().getDisplayMetrics().widthPixels;
			this.height = activity.getResources().getDisplayMetrics().heightPixels;
			initView();
		} else {
			finish();
		}
	}

	private void initView() {
		if (!dialogMode) {
			// Outside dialog mode the main card gets 7.5% side margins, 2% top and 10% bottom; on
			// a 1080x1920 screen that is 81 px at each side, 38 px on top and 192 px below.
			int mainLayoutWidthMargin = (int) (width * 0.075);
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			layoutParams.setMargins(mainLayoutWidthMargin, (int) (height * 0.02), mainLayoutWidthMargin, (int) (height * 0.1));
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			mainLayout.setLayoutParams(layoutParams);
		}

		initTitleView();
		initBodyView();
		initImageListView();
	}

	private void initTitleView() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		View backImage = findViewById(R.id.backImage);
		View shareImage = findViewById(R.id.shareImage);

		// The title bar is 7.2% of screen height (138 px on a 1920 px screen); the back and share
		// tap areas are 16% and 18% of the width, each with a square icon inside.
		titleLayout.getLayoutParams().height = (int) (height * 0.072F);

		backLayout.getLayoutParams().width = (int) (width * 0.16F);
		backImage.getLayoutParams().width = (int) (width * 0.09F);
		backImage.getLayoutParams().height = (int) (width * 0.09F);

		shareLayout.getLayoutParams().width = (int) (width * 0.18F);
		shareImage.getLayoutParams().width = (int) (width * 0.08F);
        shareImage.getLayoutParams().height = shareImage.getLayoutParams().width;

		((TextView) findViewById(R.id.titleView)).setTextSize(18F);

		// onClick tells the two buttons apart by these string tags.
		backLayout.setTag("close");
		backLayout.setOnClickListener(this);
		shareLayout.setTag("share");
		shareLayout.setOnClickListener(this);
	}

	private void initBodyView() {
		// The title field is bound only when the parameters carry a title; otherwise
		// shareTitleEditText stays null, and onShareButtonClick skips it by the same key test.
		if (shareParamMap.containsKey("title")) {
			shareTitleEditText = (EditText) findViewById(R.id.shareTitleEditText);
			shareTitleEditText.setText(String.valueOf(shareParamMap.get("title")));
		}

		// The counter must be bound before the watcher is attached, because setText below fires
		// onTextChanged, which at once replaces the plain 140 with the formatted remaining count.
		textCounterTextView = (TextView) findViewById(R.id.textCounterTextView);
		textCounterTextView.setText(String.valueOf(maxTextCount));

		shareContentEditText = (EditText) findViewById(R.id.shareContentEditText);
		shareContentEditText.addTextChangedListener(this);
		// A missing text becomes an empty string rather than the text "null".
		shareContentEditText.setText(shareParamMap.get("text") == null ? "" : String.valueOf(shareParamMap.get("text")));

		// the title field is only bound when the share parameters contain a title
		if (shareTitleEditText != null) {
			shareTitleEditText.setTextSize(16F);
		}
		shareContentEditText.setTextSize(14F);
		textCounterTextView.setTextSize(13F);
	}

	private void initAtUserView() {
		LinearLayout atLayout = (LinearLayout) findViewById(R.id.atLayout);
		for (Platform platform : platforms) {
			String platformName = platform.getName();
			if (isShowAtUserLayout(platformName)) {
				View view = LayoutInflater.from(activity).inflate(R.layout.layout_editpage_at, null);
				TextView atDescText = (TextView) view.findViewById(R.id.atDescText);
				TextView atText = (TextView) view.findViewById(R.id.atText);

				View.OnClickListener atBtnClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						FollowListPage subPage = new FollowListPage();
						subPage.setPlatform((Platform) v.getTag());
						subPage.showForResult(activity, null, EditPage.this);
					}
				};
				atText.setTag(platform);
				atText.setOnClickListener(atBtnClickListener);
				atDescText.setTag(platform);
				atDescText.setOnClickListener(atBtnClickListener);

				atText.setText(getAtUserButtonText(platformName));
				atDescText.setText(getLogoName(platformName) + "的朋友");
				atText.setTextSize(13F);
				atDescText.setTextSize(12F);
				atLayout.addView(view);
			}
		}
	}

	private void initImageListView() {
		// When initImageList returns false the whole image strip is hidden; otherwise the callback
		// adds a tile for each result that has a bitmap and skips the rest.
		HorizontalScrollView shareImageScrollView = (HorizontalScrollView) findViewById(R.id.shareImageScrollView);
		ImageListResultsCallback callback = new ImageListResultsCallback() {
			public void onFinish(ArrayList<ImageInfo> results) {
				if (results != null) {
					LinearLayout shareImageLinearLayout = (LinearLayout) findViewById(R.id.shareImageLinearLayout);
					for (ImageInfo imageInfo : results) {
						if (imageInfo.bitmap != null) {
							shareImageLinearLayout.addView(makeImageItemView(imageInfo));
						}
					}
				}
			}
		};
		if (!initImageList(callback)) {
			shareImageScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Tapping the image opens it in PicViewer; the remove button hides the tile and drops its
	 * ImageInfo through removeImage.
	 */
	private View makeImageItemView(final ImageInfo imageInfo) {
		final View view = LayoutInflater.from(activity).inflate(R.layout.layout_editpage_share_image, null);
		ImageView shareImage = (ImageView) view.findViewById(R.id.shareImage);
		shareImage.setImageBitmap(imageInfo.bitmap);
		shareImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PicViewer picViewer = new PicViewer();
				picViewer.setImageBitmap(imageInfo.bitmap);
				picViewer.show(activity, null);
			}
		});
		View removeShareImageButton = view.findViewById(R.id.removeShareImageButton);
		removeShareImageButton.setTag(imageInfo);
		removeShareImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				removeImage((ImageInfo) v.getTag());
			}
		});

		// On a 1080 px wide screen the image is 345 px wide and the remove button 38 px square,
		// with a -19 px left margin shifting it left by half its width.
		shareImage.getLayoutParams().width = (int) (width * 0.32);

		removeShareImageButton.getLayoutParams().width = (int) (width * 0.036);
		removeShareImageButton.getLayoutParams().height = removeShareImageButton.getLayoutParams().width;
		((RelativeLayout.LayoutParams) removeShareImageButton.getLayoutParams()).leftMargin = removeShareImageButton
				.getLayoutParams().width / -2;

		return view;
	}

	/**
	 * Views without a tag are ignored; close logs an event for each platform before finishing.
	 */
	public void onClick(View v) {
		if (v.getTag() != null) {
			final String tag = (String) v.getTag();
			if (tag.equals("close")) {
				for (Platform plat : platforms) {
					ShareSDK.logDemoEvent(5, plat);
				}
				finish();
			} else if (tag.equals("share")) {
				onShareButtonClick(v);
			}
		}
	}

	/**
	 * The same title key test that made initBodyView bind shareTitleEditText guards its use here;
	 * both values are trimmed before they replace the originals.
	 */
	private void onShareButtonClick(View v) {
		if (shareParamMap.containsKey("title")) {
			String title = shareTitleEditText.getText().toString().trim();
			shareParamMap.put("title", title);
		}
		
		String text = shareContentEditText.getText().toString().trim();
		shareParamMap.put("text", text);
		
		setResultAndFinish();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * remain can fall below zero: at 150 characters it is -10 and the counter takes the theme
	 * color; at 100 characters it shows 40 in theme_less_gray.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int remain = maxTextCount - shareContentEditText.length();
		textCounterTextView.setText("还可输入"+String.valueOf(remain)+"个字");
		textCounterTextView.setTextColor(remain > 0 ? CommonFunction.getColorByResourceId(R.color.theme_less_gray) : CommonFunction.getColorByResourceId(R.color.theme));
	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * A null joined string means nothing was selected; otherwise the mentions go after the current
	 * content.
	 */
	public void onResult(HashMap<String, Object> data) {
		String atText = getJoinSelectedUser(data);
		if (atText != null) {
			shareContentEditText.append(atText);
		}
	}

	/**
	 * Drops the view references before the base class finishes the page.
	 */
	public boolean onFinish() {
		textCounterTextView = null;
		shareContentEditText = null;
		shareTitleEditText = null;
		return super.onFinish();
	}

}
