/*
 * Shows a three-page swipeable guide built in code, with a start button on the last page. init
 * reads the screen size before bindView because generateGuidePage sizes the button from it, and
 * initData needs the pages that bindView produced. The boolean extra FromSetting decides whether
 * leaving the guide opens MainActivity or just closes it, and whether Back also sends the task to
 * the background. onDestroy releases the page views once the list has been built.
 */
package com.telrenix.Control.Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GuideActivity extends Activity {

    private ViewPager guideViewPager;
    private View beginExperienceButton;

    private View guidePageFirst;
    private View guidePageSecond;
    private View guidePageThird;

    private ArrayList<View> guidePageViewList;
    private BasePagerAdapter guidePagerAdapter;

    private int width;
    private int height;

    private boolean fromSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFunction.HandleWindow(getWindow(), R.style.ActivitySlideAnimation);
        init(R.layout.activity_guide_page);
    }

    /**
     * The order matters: metrics first, then layout, then views, pages and adapter, which use the
     * earlier steps.
     */
    private void init(int layoutResourceId) {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        setContentView(layoutResourceId);
        bindView();
        initView();
        initData();
    }

    /**
     * Each page is a full-screen RelativeLayout whose background is one of the three guide images;
     * only the third receives the button.
     */
    private void generateGuidePage() {

        RelativeLayout guidePageFirstLayout = new RelativeLayout(this);
        RelativeLayout guidePageSecondLayout = new RelativeLayout(this);
        RelativeLayout guidePageThirdLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams guidePageFirstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams guidePageSecondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams guidePageThirdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams beginExperienceButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        beginExperienceButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        beginExperienceButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        guidePageFirstLayout.setLayoutParams(guidePageFirstLayoutParams);
        guidePageSecondLayout.setLayoutParams(guidePageSecondLayoutParams);
        guidePageThirdLayout.setLayoutParams(guidePageThirdLayoutParams);

        // 添加背景
        guidePageFirstLayout.setBackgroundResource(R.drawable.guide_page_01);
        guidePageSecondLayout.setBackgroundResource(R.drawable.guide_page_02);
        guidePageThirdLayout.setBackgroundResource(R.drawable.guide_page_03);

        // 添加开始体验按钮
        beginExperienceButton = new View(this);
        // The params are set on the button before their size fields are assigned; because it is
        // the same object, the values below still take effect at layout.
        beginExperienceButton.setLayoutParams(beginExperienceButtonParams);
        (beginExperienceButtonParams).width = (int) (width * 0.375);
        (beginExperienceButtonParams).height = (int) ((beginExperienceButtonParams.width) * 88f / 320f);
        (beginExperienceButtonParams).bottomMargin = (int) (height * 0.108);
        beginExperienceButton.setBackgroundResource(R.drawable.selector_guide_page_btn);
        // The button is 37.5% of the screen width, keeps an 88:320 height-to-width ratio and sits
        // 10.8% of the height above the bottom. With 1080x1920 that gives 405 by 111 px and a
        // margin of 207 px.
        guidePageThirdLayout.addView(beginExperienceButton);

        guidePageFirst = guidePageFirstLayout;
        guidePageSecond = guidePageSecondLayout;
        guidePageThird = guidePageThirdLayout;
    }

    private void bindView() {
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        generateGuidePage();
    }

    private void initView() {
    }

    private void initData() {
        // A missing extra reads as false, which is the first-launch path.
        fromSetting = getIntent().getBooleanExtra("FromSetting", false);

        guidePageViewList = new ArrayList<View>();
        guidePageViewList.add(guidePageFirst);
        guidePageViewList.add(guidePageSecond);
        guidePageViewList.add(guidePageThird);
        guidePagerAdapter = new BasePagerAdapter(guidePageViewList);
        guideViewPager.setAdapter(guidePagerAdapter);

        beginExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                begin(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the first-launch path Back sends the whole task to the background before the guide
        // finishes, instead of dropping back to what lies beneath.
        if (!fromSetting) {
            moveTaskToBack(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is only null if initData never ran, so the views are only cleared once set up.
        if (guidePageViewList != null) {
            guideViewPager.removeAllViewsInLayout();
            guidePageViewList.clear();
            guidePageFirst = null;
            guidePageSecond = null;
            guidePageThird = null;
        }
    }

    /**
     * From settings this just closes and returns to the previous screen; otherwise it opens the
     * main screen first.
     */
    public void begin(View v) {
        if (!fromSetting) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

}
