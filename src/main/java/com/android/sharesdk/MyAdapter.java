/*
 * Restyles the sharing SDK's authorization page on creation: hides the SDK logo, themes and
 * resizes the title bar from the screen dimensions in Variable, and slides the page body in from
 * the left.
 */
package com.android.sharesdk;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

public class MyAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		hideShareSDKLogo();
		TitleLayout llTitle = getTitleLayout();
		llTitle.getTvTitle().setText("击音第三方授权");
		llTitle.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.theme_black));
        llTitle.getLayoutParams().height = (int) (Variable.height * 0.072F);
        llTitle.getTvTitle().setGravity(Gravity.CENTER);
        llTitle.getChildAt(1).setVisibility(View.GONE);
		llTitle.getBtnBack().setImageResource(R.drawable.g_icon_back);
        llTitle.getBtnBack().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		llTitle.getBtnBack().getLayoutParams().width = (int) (Variable.width * 0.09);
		// The back button is square, and its top margin set next centers it in the bar: a 1080 px
		// width gives 97 px, and on a 1920 px height the bar is 138 px, so the margin is (138.24 -
		// 97) / 2, about 20 px.
		llTitle.getBtnBack().getLayoutParams().height = llTitle.getBtnBack().getLayoutParams().width;
		((LinearLayout.LayoutParams) (llTitle.getBtnBack().getLayoutParams())).topMargin = (int) ((Variable.height * 0.072F - llTitle.getBtnBack().getLayoutParams().height) / 2F);
		((LinearLayout.LayoutParams) (llTitle.getTvTitle().getLayoutParams())).rightMargin = llTitle.getBtnBack().getLayoutParams().width;
        llTitle.getBtnBack().setVisibility(View.VISIBLE);

        View bodyView = (View) getBodyView().getParent();
        // The body's parent starts one full own-width to the left and ends in place, over 100 ms.
        TranslateAnimation animation =new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        bodyView.setAnimation(animation);
	}
}
