/*
 * Fills the share grid with one cell per platform id, each showing that platform's icon and name
 * from ThirdPlatformData. A tap re-reads the id at the cell's position, and share either copies a
 * record link to the clipboard or hands the behavior to ThirdPlatformFunction.ManualShareBehavior,
 * which reports back through this adapter's ThirdPlatformInterface methods. Those methods log, and
 * three of them also show a toast. Ids held as keys in synchronizeSharePlatformSparseArray draw
 * their name in theme red, and getChoosePlatformId returns those keys.
 */
package com.telrenix.Control.GenerateBehavior;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;
import java.util.List;

public class SynchronizeShareAdapter extends BaseArrayAdapter<Integer>
		implements ThirdPlatformInterface {

	/* ResourceId */
	private final static int adapterViewResourceId = R.layout.row_synchronize_share_platform;

	/* TelreNixSparseArray */
	private TelreNixSparseArray<Integer> synchronizeSharePlatformSparseArray;

	/* AdapterData */
	private Behavior behavior;

	public SynchronizeShareAdapter(BaseActivity activityContext,
			List<Integer> objects, Behavior behavior) {

		super(activityContext, adapterViewResourceId, objects);

		this.behavior = behavior;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#initAdapterData()
	 */
	@Override
	public void initAdapterData() {
		// Key set of platform ids drawn as chosen; getView tests it with containsKey and
		// getChoosePlatformId reads its keys.
		synchronizeSharePlatformSparseArray = new TelreNixSparseArray<Integer>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#bindViewHolder(android.view.View)
	 */
	@Override
	protected Object bindViewHolder(View convertView) {
		// Collects the row's three views into one holder, which getView reads back with
		// convertView.getTag().
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.sharePlatformText = (TextView) convertView
				.findViewById(R.id.sharePlatformText);
		viewHolder.sharePlatformImage = (ImageView) convertView
				.findViewById(R.id.sharePlatformImage);
		viewHolder.sharePlatformLayout = (RelativeLayout) convertView
				.findViewById(R.id.sharePlatformLayout);

		return viewHolder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#initViewHolder(java.lang.
	 * Object)
	 */
	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder;

		int sharePlatformLayoutWidth, sharePlatformLayoutHeight, sharePlatformImageSize, sharePlatformImageTopMargin;

		viewHolder = (ViewHolder) object;

		// Cell size follows screen width: with width 1080 a cell is 270 x 243 px, the icon 108 px
		// square, and the name sits 10 px lower (10.8 truncated); the margin cast needs the text's
		// parent to be a RelativeLayout.
		sharePlatformLayoutWidth = (int) (width * 0.25);
		sharePlatformLayoutHeight = (int) (width * 0.225);
		sharePlatformImageSize = (int) (width * 0.1);
		sharePlatformImageTopMargin = (int) (width * 0.01);

		viewHolder.sharePlatformLayout.getLayoutParams().width = sharePlatformLayoutWidth;
		viewHolder.sharePlatformLayout.getLayoutParams().height = sharePlatformLayoutHeight;
		viewHolder.sharePlatformImage.getLayoutParams().width = sharePlatformImageSize;
		viewHolder.sharePlatformImage.getLayoutParams().height = sharePlatformImageSize;
		((android.widget.RelativeLayout.LayoutParams) viewHolder.sharePlatformText
				.getLayoutParams()).topMargin = sharePlatformImageTopMargin;
		viewHolder.sharePlatformText.setTextSize(12f);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a missing view is inflated; a recycled one is refilled below.
		if (null == convertView) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		final Integer platformId = getItem(position);

		viewHolder.sharePlatformImage.setImageResource(ThirdPlatformData
				.GetImageSourceId(platformId));
		viewHolder.sharePlatformText.setText(ThirdPlatformData
				.GetPlatformName(platformId));

		// Both branches set a color, so a recycled cell never keeps the red of a chosen platform
		// it showed before.
		if (synchronizeSharePlatformSparseArray.containsKey(platformId)) {
			viewHolder.sharePlatformText
					.setTextColor(CommonFunction
							.getColorByResourceId(R.color.theme_red));
		} else {
			viewHolder.sharePlatformText
					.setTextColor(CommonFunction
							.getColorByResourceId(R.color.white));
		}

		// The listener is replaced on every bind so a recycled cell acts on its current position,
		// not the one it was first made for.
		viewHolder.sharePlatformLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the item at click time rather than using the bound platformId; the two
				// differ only if the list changes between bind and click.
				Integer platformId = SynchronizeShareAdapter.this
						.getItem(position);
				share(platformId);
			}
		});

		return convertView;
	}

	/* ViewHolder */
	private class ViewHolder {
		private TextView sharePlatformText;
		private ImageView sharePlatformImage;
		private RelativeLayout sharePlatformLayout;
	}

	/* 分享 */
	private void share(int platformId) {
		// MOMO and TANTAN copy the link with a hint to share it elsewhere, and CopyLinkId only
		// copies it. Every other id goes to ThirdPlatformFunction, with this adapter as the
		// result callback.
		switch (platformId) {
		// Case labels need compile-time constants, so MOMO, TANTAN and CopyLinkId must be constant
		// ints in ThirdPlatformData.
		case ThirdPlatformData.MOMO:
		case ThirdPlatformData.TANTAN:
			copy("链接已复制，可前往分享");
			break;
		case ThirdPlatformData.CopyLinkId:
			copy("已复制链接");
			break;
		default:
			ThirdPlatformFunction.ManualShareBehavior(behavior, platformId,
					SynchronizeShareAdapter.this);
			break;
		}
	}

	/* 复制链接到剪贴板 */
	public void copy(String context) {

		// The link ends with the behavior's record id, e.g. record id 42 gives a link ending in
		// id=42; a null behavior throws NullPointerException here.
		String shareUrl = "http://api.example/?c=h5Record&m=recordInfo&id="
				+ behavior.getRecordId();

		ClipboardManager cm = (ClipboardManager) activityContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		cm.setText(shareUrl);
		// The toast shows the caller's message; the parameter named context is that text, not an
		// Android Context.
		CommonFunction.showToast(context, "SynchronizeShareAdapter");
	}
	
	public int[] getChoosePlatformId(){
		
		// Copies the sparse array's keys in keyAt order, e.g. keys 3 and 7 give {3, 7}; with no
		// keys it returns an empty array, not null.
		int synchronizeSharePlatformSparseArrayLength = synchronizeSharePlatformSparseArray.size(), choosePlatformId[];
		choosePlatformId = new int[synchronizeSharePlatformSparseArrayLength];
		for(int i=0;i<synchronizeSharePlatformSparseArrayLength;i++){
			choosePlatformId[i] = synchronizeSharePlatformSparseArray.keyAt(i);
		}
		return choosePlatformId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.ThirdPlatformInterface#authorizeSuccess(cn.
	 * sharesdk.framework.Platform, java.util.HashMap)
	 */
	@Override
	public void authorizeSuccess(Platform platform,
			HashMap<String, Object> informationMap) {
		// Authorization results are only logged; the user sees no toast for either.
		LogFunction.log("分享成功！", "authorizeSuccess");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.ThirdPlatformInterface#authorizeFail(java.lang
	 * .String)
	 */
	@Override
	public void authorizeFail(String failMessage) {
		LogFunction.log("分享失败！", "authorizeFail");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.ThirdPlatformInterface#cancelAction(java.lang
	 * .String)
	 */
	@Override
	public void cancelAction(String cancelMessage) {
		LogFunction.log("分享取消……", "cancelAction");
		// Cancel, like shareSuccess and shareFail, also tells the user with a toast.
		CommonFunction.showToast("分享取消", "shareSuccess");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.ThirdPlatformInterface#followingUserSuccess()
	 */
	@Override
	public void followingUserSuccess() {
		LogFunction.log("分享成功！", "followingUserSuccess");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.ThirdPlatformInterface#shareSuccess()
	 */
	@Override
	public void shareSuccess() {
		LogFunction.log("分享！", "shareSuccess");
		CommonFunction.showToast("分享成功", "shareSuccess");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.ThirdPlatformInterface#shareFail(java.lang.String
	 * )
	 */
	@Override
	public void shareFail(String failMessage) {
		LogFunction.log("分享！", "shareFail");
		CommonFunction.showToast("分享失败", "shareSuccess");
	}

}
