/*
 * Bottom-anchored picker with one, two or three side-by-side ListViews that behave like wheels.
 * After a scroll settles, the row nearest the list's top edge is snapped into place and marked
 * chosen through InformationAdapter.chooseItem. Each showList overload hides the lists it does not
 * use, sets the adapters, clamps negative start positions to 0, preselects them, installs scroll
 * listeners and then shows the dialog. In the two- and three-list forms, settled scrolls of the
 * first and second lists are reported through firstChoose and secondChoose. OK and Cancel dismiss
 * and then send a message that carries no positions.
 */
package com.telrenix.Tool.Dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.BaseOnScrollListener;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Interface.ListDialogCallbackInterface;

public class ListDialog extends BaseDialog
{
    /**
     * Each list is this many item heights tall. The highlight lines mark the middle row, which is
     * 7 / 2 = 3 rows down.
     */
    private static final int listDialogLineNumber = 7;
    /**
     * Equals listDialogLineNumber / 2 in integer math. It is public and is not read in this class.
     */
    public static final int blankInformationDataNumber = 3;

    private ListDialogCallbackInterface listDialogOperateInterface;

    private RelativeLayout listDialogLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout operateLayout;
    private LinearLayout listLayout;

    private Button okButton;
    private Button cancelButton;

    private View upLine;
    private View downLine;

    private ListView firstInformationListView;
    private ListView secondInformationListView;
    private ListView thirdInformationListView;

    private TextView titleView;

    /**
     * Count of the first adapter, cached when a showList overload runs. The first list's listeners
     * compare against it, while the other lists read their adapter's count at scroll time.
     */
    private int firstInformationListCount;
    /**
     * One chosen row per list. Each overload sets these from its arguments and the scroll
     * listeners rewrite them, so they keep values between showList calls.
     */
    private int firstPosition;
    private int secondPosition;
    private int thirdPosition;

    /**
     * Item height in pixels, 5.6% of the inherited height. It sets the list heights, the line
     * margins and the half-item snap test.
     */
    private double listDialogItemHeight;

    public ListDialog(BaseActivity activityContext, ListDialogCallbackInterface listDialogOperateInterface)
    {
        // Bottom gravity pins the dialog to the screen's bottom edge. initView then gives it the
        // full inherited width.
        super(activityContext, R.style.TelreNixListDialog, Gravity.BOTTOM, 1.0f);

        getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
        this.listDialogOperateInterface = listDialogOperateInterface;

        init(R.layout.dialog_list);
    }

    protected void bindView()
    {
        okButton = (Button) findViewById(R.id.okButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        upLine = findViewById(R.id.upLine);
        downLine = findViewById(R.id.downLine);

        titleView = (TextView) findViewById(R.id.titleView);
        listDialogLayout = (RelativeLayout) findViewById(R.id.listDialogLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        firstInformationListView = (ListView) findViewById(R.id.firstInformationListView);
        secondInformationListView = (ListView) findViewById(R.id.secondInformationListView);
        thirdInformationListView = (ListView) findViewById(R.id.thirdInformationListView);
    }

    protected void initView()
    {

        listDialogLayout.getLayoutParams().width = width;

        // The title bar and the button bar share one height, 8% of the screen height.
        titleLayout.getLayoutParams().height = (int) (height * 0.08f);
        operateLayout.getLayoutParams().height = titleLayout.getLayoutParams().height;
        // Both buttons get 30% of the width, and the list area gets 80%.
        okButton.getLayoutParams().width = (int) (width * 0.3f);
        cancelButton.getLayoutParams().width = okButton.getLayoutParams().width;

        listLayout.getLayoutParams().width = (int) (width * 0.8);
        listDialogItemHeight = height * 0.056f;
        // With a height of 1000 px, each item is about 56 px and each list is 392 px tall (7 ×
        // 56).
        firstInformationListView.getLayoutParams().height = (int) (listDialogItemHeight * listDialogLineNumber);
        secondInformationListView.getLayoutParams().height = firstInformationListView.getLayoutParams().height;
        // The margins set next place upLine three item heights below the top of the list area
        // (title height added) and downLine one item lower, framing the fourth of seven rows. With
        // height 1000 that is 3 × 56 + 80 = 248 px and 304 px.
        thirdInformationListView.getLayoutParams().height = firstInformationListView.getLayoutParams().height;

        ((RelativeLayout.LayoutParams) upLine.getLayoutParams()).topMargin = (int) (listDialogItemHeight * ((double) (listDialogLineNumber / 2)) + (double) titleLayout.getLayoutParams().height);
        ((RelativeLayout.LayoutParams) downLine.getLayoutParams()).topMargin = (int) (((RelativeLayout.LayoutParams) upLine.getLayoutParams()).topMargin + listDialogItemHeight);

        titleView.setTextSize(20);
        okButton.setTextSize(17.5f);
        cancelButton.setTextSize(17.5f);
    }

    protected void initData()
    {
        // Both buttons are wired once here, so every showList call reuses the same handlers.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ok();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancel();
            }
        });
    }

    /**
     * 显示一维列表选择Dialog。
     *
     * @param firstAdapter
     * @param titleViewText
     * @param userDefineFirstPosition
     */
    public void showList(final InformationAdapter firstAdapter, String titleViewText, int userDefineFirstPosition)
    {
        // Only the first list is used; the other two are set to GONE.
        titleView.setText(titleViewText);
        firstInformationListCount = firstAdapter.getCount();
        firstPosition = userDefineFirstPosition;

        secondInformationListView.setVisibility(View.GONE);
        thirdInformationListView.setVisibility(View.GONE);

        firstInformationListView.setAdapter(firstAdapter);

        // A negative start is clamped to 0. A start at or past the adapter's count skips
        // preselection, so this call chooses no row.
        if (firstPosition < 0)
        {
            firstPosition = 0;
        }

        if (firstPosition < firstInformationListView.getAdapter().getCount())
        {
            firstInformationListView.setSelection(firstPosition);
            firstAdapter.chooseItem(firstPosition);
            firstAdapter.notifyDataSetChanged();
        }

        // Snap rule: when scrolling stops, take the first visible row and step one further if more
        // than half of it is scrolled off. With 56 px items, a top of -30 gives 30 > 28, so the
        // next row is chosen, and setSelection aligns it to the top.
        firstInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    firstPosition = firstInformationListView.getFirstVisiblePosition();

                    View itemView = firstInformationListView.getChildAt(0);
                    // An empty list has no child, so the offset counts as 0 and the first visible
                    // position is kept.
                    int itemTop = itemView == null ? 0 : itemView.getTop();

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        firstPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (firstPosition < firstInformationListCount)
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        firstAdapter.chooseItem(firstPosition);
                        // This one-list form sends no firstChoose; the choice is recorded only in
                        // the adapter through chooseItem.
                        firstAdapter.notifyDataSetChanged();
                        firstInformationListView.setSelection(firstPosition);
                    }
                }
            }
        });

        // show runs last, after the adapters, selections and listeners are all in place.
        show();
    }

    /**
     * 显示二维列表选择Dialog。
     *
     * @param firstAdapter
     * @param secondAdapter
     * @param titleViewText
     * @param userDefineFirstPosition
     * @param userDefineSecondPosition
     */
    public void showList(final InformationAdapter firstAdapter, final InformationAdapter secondAdapter, String titleViewText, int userDefineFirstPosition, int userDefineSecondPosition)
    {
        titleView.setText(titleViewText);
        firstPosition = userDefineFirstPosition;
        secondPosition = userDefineSecondPosition;
        firstInformationListCount = firstAdapter.getCount();
        // Only the second list is made visible here. The third list is hidden, as in the
        // one-level form.
        secondInformationListView.setVisibility(View.VISIBLE);
        thirdInformationListView.setVisibility(View.GONE);

        // Adapters are attached first, because the count checks below and setSelection read them
        // through the ListViews.
        firstInformationListView.setAdapter(firstAdapter);
        secondInformationListView.setAdapter(secondAdapter);

        // Negative starts clamp to 0, and a start past an adapter's count skips that list's
        // preselection.
        if (firstPosition < 0)
        {
            firstPosition = 0;
        }

        if (secondPosition < 0)
        {
            secondPosition = 0;
        }

        if (thirdPosition < 0)
        {
            thirdPosition = 0;
        }

        if (firstPosition < firstInformationListView.getAdapter().getCount())
        {
            firstInformationListView.setSelection(firstPosition);
            firstAdapter.chooseItem(firstPosition);
            firstAdapter.notifyDataSetChanged();
        }

        if (secondPosition < secondInformationListView.getAdapter().getCount())
        {
            secondInformationListView.setSelection(secondPosition);
            secondAdapter.chooseItem(secondPosition);
            secondAdapter.notifyDataSetChanged();
        }

        firstInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    firstPosition = firstInformationListView.getFirstVisiblePosition();
                    View itemView = firstInformationListView.getChildAt(0);
                    int itemTop = itemView == null ? 0 : itemView.getTop();

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        firstPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (firstPosition < firstInformationListCount)
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        firstAdapter.chooseItem(firstPosition);
                        firstAdapter.notifyDataSetChanged();
                        firstInformationListView.setSelection(firstPosition);
                        // Every settled scroll of the first list is forwarded through firstChoose,
                        // even when the position did not change.
                        firstChoose(firstPosition);
                    }
                }
            }
        });

        secondInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // Same snap rule as the first list, but the bound is secondAdapter.getCount()
                    // read at scroll time, so it follows the adapter's current contents.
                    secondPosition = secondInformationListView.getFirstVisiblePosition();
                    View itemView = secondInformationListView.getChildAt(0);
                    int itemTop = itemView == null ? 0 : itemView.getTop();

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        secondPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (secondPosition < secondAdapter.getCount())
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        secondAdapter.chooseItem(secondPosition);
                        secondAdapter.notifyDataSetChanged();
                        secondInformationListView.setSelection(secondPosition);
                        // secondChoose forwards the settled second position to the callback.
                        secondChoose(secondPosition);
                    }
                }
            }
        });

        show();
    }

    /**
     * 显示三维列表选择Dialog。
     *
     * @param firstAdapter
     * @param secondAdapter
     * @param thirdAdapter
     * @param titleViewText
     * @param userDefineFirstPosition
     * @param userDefineSecondPosition
     * @param userDefineThirdPosition
     */
    public void showList(final InformationAdapter firstAdapter, final InformationAdapter secondAdapter, final InformationAdapter thirdAdapter, String titleViewText,
                         int userDefineFirstPosition, int userDefineSecondPosition, int userDefineThirdPosition)
    {
        titleView.setText(titleViewText);
        firstPosition = userDefineFirstPosition;
        secondPosition = userDefineSecondPosition;
        thirdPosition = userDefineThirdPosition;
        // The first list's bound is cached here, as in the other forms. The second and third
        // listeners read their counts live.
        firstInformationListCount = firstAdapter.getCount();
        // Both extra lists are shown. The one- and two-level forms hide the ones they do not use.
        secondInformationListView.setVisibility(View.VISIBLE);
        thirdInformationListView.setVisibility(View.VISIBLE);

        firstInformationListView.setAdapter(firstAdapter);
        secondInformationListView.setAdapter(secondAdapter);
        thirdInformationListView.setAdapter(thirdAdapter);

        if (firstPosition < 0)
        {
            firstPosition = 0;
        }

        if (secondPosition < 0)
        {
            secondPosition = 0;
        }

        if (thirdPosition < 0)
        {
            thirdPosition = 0;
        }

        if (firstPosition < firstInformationListView.getAdapter().getCount())
        {
            firstInformationListView.setSelection(firstPosition);
            firstAdapter.chooseItem(firstPosition);
            firstAdapter.notifyDataSetChanged();
        }

        if (secondPosition < secondInformationListView.getAdapter().getCount())
        {
            secondInformationListView.setSelection(secondPosition);
            secondAdapter.chooseItem(secondPosition);
            secondAdapter.notifyDataSetChanged();
        }

        // The third list is preselected only when its start fits thirdAdapter.
        if (thirdPosition < thirdInformationListView.getAdapter().getCount())
        {
            thirdInformationListView.setSelection(thirdPosition);
            thirdAdapter.chooseItem(thirdPosition);
            thirdAdapter.notifyDataSetChanged();
        }

        firstInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    firstPosition = firstInformationListView.getFirstVisiblePosition();
                    View itemView = firstInformationListView.getChildAt(0);
                    int itemTop = itemView == null ? 0 : itemView.getTop();

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        firstPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (firstPosition < firstInformationListCount)
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        firstAdapter.chooseItem(firstPosition);
                        firstAdapter.notifyDataSetChanged();
                        firstInformationListView.setSelection(firstPosition);
                        firstChoose(firstPosition);
                    }
                }
            }
        });

        secondInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    secondPosition = secondInformationListView.getFirstVisiblePosition();
                    View itemView = secondInformationListView.getChildAt(0);
                    int itemTop = itemView == null ? 0 : itemView.getTop();

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        secondPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (secondPosition < secondAdapter.getCount())
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        secondAdapter.chooseItem(secondPosition);
                        secondAdapter.notifyDataSetChanged();
                        secondInformationListView.setSelection(secondPosition);
                        secondChoose(secondPosition);
                    }
                }
            }
        });

        thirdInformationListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                // 当不滚动时。
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    thirdPosition = thirdInformationListView.getFirstVisiblePosition();
                    View itemView = thirdInformationListView.getChildAt(0);
                    // Same null fallback as the other lists, written as an if: the offset stays 0
                    // for an empty list.
                    int itemTop = 0;

                    if (itemView != null)
                    {
                        itemTop = itemView.getTop();
                    }

                    // 判断滚动到顶部的Item高度是否已经大于其Item的一半，如若大于，将其Item位置+1。
                    if (Math.abs(itemTop) > listDialogItemHeight / 2)
                    {
                        thirdPosition++;
                    }

                    // 判断列表是否未超过最后一个Item。
                    if (thirdPosition < thirdAdapter.getCount())
                    {
                        // 设置滚动后最上方的Item位置为选中状态。
                        thirdAdapter.chooseItem(thirdPosition);
                        thirdAdapter.notifyDataSetChanged();
                        // The third list only marks its adapter; no callback is sent for it.
                        thirdInformationListView.setSelection(thirdPosition);
                    }
                }
            }
        });

        show();
    }

    /**
     * Public pass-throughs, so the scroll listeners and outside callers reach the callback the
     * same way.
     */
    public void firstChoose(int choosePosition)
    {
        listDialogOperateInterface.firstChoose(choosePosition);
    }

    public void secondChoose(int choosePosition)
    {
        listDialogOperateInterface.secondChoose(choosePosition);
    }

    /**
     * dismiss runs before sendDialogOkMessage, which receives no positions. The choices were given
     * to the adapters through chooseItem and to the callback through firstChoose and secondChoose.
     */
    public void ok()
    {
        dismiss();
        listDialogOperateInterface.sendDialogOkMessage();
    }

    @Override
    public void cancel()
    {
        dismiss();
        listDialogOperateInterface.sendDialogCancelMessage();
    }
}
