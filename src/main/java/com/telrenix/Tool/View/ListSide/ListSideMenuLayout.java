/*
 * Hosts the row's menu buttons: addSlideMenu builds one SlideMenuLayout per ListSideMenu, with a
 * centered TextView when the menu has text, and tags it with that menu. onLayout ignores measured
 * sizes and places each child by its tag, stacking it from the left edge or the right edge by its
 * direction and menuWidth.
 */
package com.telrenix.Tool.View.ListSide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * ListSideMenuLayout 是 MainLayout 的 child 包含菜单子项
 */
public class ListSideMenuLayout extends FrameLayout {
    private int marginLeft = 0;
    private int marginRight = 0;
    /**
     * Every created item in the order added; it is only appended to.
     */
    private List<View> viewList = new ArrayList<View>();

    public ListSideMenuLayout(Context context) {
        this(context, null);
    }

    public ListSideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSideMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideMenuLayout addSlideMenu(ListSideMenu listSideMenu) {
        // The child count is the index at the end, so the new item is appended.
        int position = getChildCount();

        SlideMenuLayout slideMenuLayout = new SlideMenuLayout(getContext());
        slideMenuLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // With empty text no TextView is created; the item is still added as a blank area of
        // menuWidth.
        if (CommonFunction.notEmpty(listSideMenu.text)) {
            slideMenuLayout.textView = new TextView(getContext());
            slideMenuLayout.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            slideMenuLayout.textView.setBackgroundResource(listSideMenu.backgroundResource);
            // a Builder.setBackground drawable (one copy per row) takes the place of the resource
            if (listSideMenu.background != null) {
                slideMenuLayout.textView.setBackground(listSideMenu.background.getConstantState().newDrawable());
            }
            slideMenuLayout.textView.setText(listSideMenu.text);
            slideMenuLayout.textView.setTextSize(listSideMenu.textSize);
            slideMenuLayout.textView.setTextColor(listSideMenu.textColor);
            slideMenuLayout.textView.setGravity(Gravity.CENTER);
            slideMenuLayout.addView(slideMenuLayout.textView);
        }
        // onLayout casts this tag back, so every child must be added through this method.
        slideMenuLayout.setTag(listSideMenu);
        viewList.add(slideMenuLayout);

        // These params carry menuWidth and replace the wrap-content params set above.
        addView(slideMenuLayout, position, new ViewGroup.LayoutParams(listSideMenu.menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return slideMenuLayout;
    }

    /**
     * With a 300 px width and two right-direction menus of 100 px each, the first child spans
     * 200..300 and the second 100..200.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        marginLeft = 0;
        marginRight = getMeasuredWidth();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ListSideMenu menu = (ListSideMenu) child.getTag();
            // direction 1: laid out from the left edge, otherwise from the right edge
            if (menu.direction == 1) {
                child.layout(marginLeft, 0, marginLeft + menu.menuWidth, b - t);
                marginLeft += menu.menuWidth;
            } else {
                child.layout(marginRight - menu.menuWidth, 0, marginRight, b - t);
                marginRight -= menu.menuWidth;
            }
        }
    }

    public class SlideMenuLayout extends RelativeLayout {
        TextView textView;

        public SlideMenuLayout(Context context) {
            super(context);
        }

        /**
         * Does nothing when the item was created without text.
         */
        public void changeTextViewText(String changedText) {
            if (textView != null) {
                textView.setText(changedText);
            }
        }
    }
}
