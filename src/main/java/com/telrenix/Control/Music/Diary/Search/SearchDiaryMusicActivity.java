/*
 * A date-filtered search screen for music diary entries. It lays out its bars as fractions of the
 * screen, offers a long-press delete option, a multiple-choice mode and a three-column
 * year/month/day picker. The picker works in two phases: while the dialog is open, firstChoose and
 * secondChoose rebuild the month and day columns from provisional positions. sendDialogOkMessage
 * then commits the adapters' positions into year, month, day and the displayed date. Work that
 * must touch the UI is posted as a Message to musicDiaryHandler, and a static instance lets other
 * code ask this screen to refresh.
 */
package com.telrenix.Control.Music.Diary.Search;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.Information;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Dialog.ListDialog;
import com.telrenix.Tool.Dialog.OptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Interface.ListDialogCallbackInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDiaryMusicActivity extends BaseActivity implements OptionInterface, ThirdPlatformInterface, ListDialogCallbackInterface
{

    private ImageView backImage, checkboxImage, clearSearchImage, deleteImage;
    private TextView title, cancelText, deleteText, searchDateText, searchDateView;
    private RelativeLayout titleLayout, backLayout, searchBarLayout, checkBoxLayout, cancelLayout, searchDateLayout,
            multipleChooseControlLayout;
    private LinearLayout multipleOperationLayout;
    private EditText searchContent;

    private ListView searchMusicDiaryList;

    private BaseHandler musicDiaryHandler;

    /**
     * Set in onResume and cleared in releaseMemory; notifyUpdateSearchMusicDiary and the
     * long-press dialog reach the activity through it.
     */
    private static SearchDiaryMusicActivity instance;

    /**
     * Two of these constants share the value 0 without clashing, because message codes are matched
     * against msg.what and deleteOperateOption is matched against dialog option indices.
     */
    private final int updateSearchMusicDiary = 0, thirdAuthorizeFail = 1, deleteOperateOption = 0;

    private final String[] operateOption = {"删除"};

    private OptionDialog optionDialog;
    /**
     * Records the long-pressed row; chooseOption does not read it.
     */
    private int choosePosition;
    private String failMessage;

    private ListDialog listDialog;

    private ArrayList<Information> yearList, monthList, dayList;
    private String[] yearChoose, monthChoose, dayChoose;
    private InformationAdapter yearAdapter, monthAdapter, dayAdapter;

    /**
     * An empty year, month or day string stands for no limit; date holds the slash-joined text
     * shown in searchDateView.
     */
    private String year, month, day, date;
    /**
     * The first three are the committed picker positions, reopened by changeSearchDate; the
     * choose* values are the provisional positions used while the dialog is open to rebuild the
     * month and day columns.
     */
    private int yearPosition = 0, monthPosition = 0, dayPosition = 0, chooseYearPosition = 0, chooseMonthPosition = 0,
            chooseDayPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_search_music_diary);
    }

    @Override
    protected void bindView()
    {
        backImage = (ImageView) findViewById(R.id.backImage);

        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        clearSearchImage = (ImageView) findViewById(R.id.clearSearchImage);
        deleteImage = (ImageView) findViewById(R.id.deleteImage);

        title = (TextView) findViewById(R.id.title);
        cancelText = (TextView) findViewById(R.id.cancelText);
        deleteText = (TextView) findViewById(R.id.deleteText);
        searchDateText = (TextView) findViewById(R.id.searchDateText);
        searchDateView = (TextView) findViewById(R.id.searchDateView);

        searchMusicDiaryList = (ListView) findViewById(R.id.musicDiaryListView);
        searchContent = (EditText) findViewById(R.id.searchContentEditText);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        searchBarLayout = (RelativeLayout) findViewById(R.id.searchBarLayout);
        checkBoxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        searchDateLayout = (RelativeLayout) findViewById(R.id.searchDateLayout);

        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);
    }

    @Override
    protected void initView()
    {
        // Sizes are fractions of the width and height fields, e.g. a height of 1920 gives a title
        // bar of (int)(138.24) = 138 px.
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int) (height * 0.072);

        backLayout.getLayoutParams().width = (int) (width * 0.16);

        backImage.getLayoutParams().width = (int) (width * 0.09);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;

        searchDateLayout.getLayoutParams().height = (int) (height * 0.08);
        ((RelativeLayout.LayoutParams) searchDateLayout.getLayoutParams()).topMargin = (int) (height * 0.01);
        ((RelativeLayout.LayoutParams) searchDateLayout.getLayoutParams()).bottomMargin = (int) (height * 0.01);

        ((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).topMargin = (int) (height * 0.01);
        ((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).bottomMargin = (int) (height * 0.01);

        multipleOperationLayout.getLayoutParams().width = width;
        multipleOperationLayout.getLayoutParams().height = (int) (height * 0.075);

        multipleChooseControlLayout.getLayoutParams().width = width;
        // Copies the operation bar's height so the two bars switched together in multiple-choice
        // mode are the same size.
        multipleChooseControlLayout.getLayoutParams().height = multipleOperationLayout.getLayoutParams().height;

        ((RelativeLayout.LayoutParams) cancelLayout.getLayoutParams()).rightMargin = (int) (width * 0.04);
        ((RelativeLayout.LayoutParams) cancelLayout.getLayoutParams()).leftMargin = (int) (width * 0.04);

        // Both sides are taken from height, so the checkbox area stays square whatever the
        // screen's aspect ratio.
        checkBoxLayout.getLayoutParams().width = (int) (height * 0.06);
        checkBoxLayout.getLayoutParams().height = (int) (height * 0.06);
        ((RelativeLayout.LayoutParams) checkBoxLayout.getLayoutParams()).leftMargin = (int) (width * 0.036);

        deleteImage.getLayoutParams().width = (int) (height * 0.06);
        deleteImage.getLayoutParams().height = deleteImage.getLayoutParams().width;

        title.setTextSize(20);
        cancelText.setTextSize(15);
        deleteText.setTextSize(16.5f);
        searchDateText.setTextSize(16);
        searchDateView.setTextSize(16);
    }

    @Override
    protected void initData()
    {
        activityId = 83;

        yearChoose = DateFunction.getYear();
        monthChoose = DateFunction.getMonthInThisYear();
        // This first day list is replaced by initDayList below, once the month column has been
        // rebuilt.
        dayChoose = DateFunction.getDay(Integer.parseInt(yearChoose[0]), Integer.parseInt(monthChoose[0]));

        year = "";
        month = "";
        day = "";

        // Matches the initial empty year, month and day, so the label and the filter agree before
        // the picker is used.
        date = "不限/不限/不限";
        searchDateView.setText(date);

        yearList = new ArrayList<Information>();
        monthList = new ArrayList<Information>();
        dayList = new ArrayList<Information>();

        listDialog = new ListDialog(this, this);

        // Order matters: initMonthList and initDayList build from chooseYearPosition and
        // chooseMonthPosition, both still 0 here.
        initYearList();
        initMonthList();
        initDayList();

        yearAdapter = new InformationAdapter(this, yearList, width, height);
        monthAdapter = new InformationAdapter(this, monthList, width, height);
        dayAdapter = new InformationAdapter(this, dayList, width, height);

        searchMusicDiaryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });

        searchMusicDiaryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long Id)
            {
                // Built through getInstance(), which onResume has set by the time the user can
                // long-press a row.
                optionDialog =
                        new OptionDialog(SearchDiaryMusicActivity.getInstance(), SearchDiaryMusicActivity.getInstance());
                optionDialog.showDialog(operateOption);

                choosePosition = position;
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        musicDiaryHandler = new BaseHandler(this)
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case thirdAuthorizeFail:
                        // failMessage is written by shareFail before this message is posted, so
                        // the dialog shows the latest text.
                        showTextDialog("通知", failMessage, 0, 0, false);
                        break;
                }
            }
        };

        clearSearchImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchContent.setText("");
            }
        });

        updateSearchMusicDiary();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshed on every resume so the static reference points at the visible instance.
        instance = this;
    }

    @Override
    public void chooseOption(int optionIndex)
    {
        switch (optionIndex)
        {
            case deleteOperateOption:
                updateSearchMusicDiary();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves multiple-choice mode, and only leaves the screen when that mode is
        // already closed.
        if (multipleChooseControlLayout.getVisibility() == View.VISIBLE)
        {
            finishMultipleChoice();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void releaseMemory()
    {
        super.releaseMemory();

        instance = null;
    }

    public static SearchDiaryMusicActivity getInstance()
    {
        return instance;
    }

    private void updateSearchMusicDiary()
    {
        // Posts rather than calls directly, so notifyUpdateSearchMusicDiary can be used from
        // outside the handler's thread.
        Message.obtain(musicDiaryHandler, updateSearchMusicDiary).sendToTarget();
    }

    public static void notifyUpdateSearchMusicDiary()
    {
        // Guards against a null or unusable instance after releaseMemory.
        if (CommonFunction.isActivityEnable(instance))
        {
            instance.updateSearchMusicDiary();
        }
    }

    public void more(View v)
    {
        // Toggles multiple-choice mode: both bars are shown together, and finishMultipleChoice
        // hides both.
        if (multipleChooseControlLayout.getVisibility() != View.VISIBLE)
        {
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            finishMultipleChoice();
        }
    }

    @Override
    public void chooseAll(View v)
    {
        // Only flips the checkbox's selected state.
        if (checkboxImage.isSelected())
        {
            checkboxImage.setSelected(false);
        }
        else
        {
            checkboxImage.setSelected(true);
        }
    }

    public void cancel(View v)
    {
        finishMultipleChoice();
    }

    public void delete(View v)
    {
        // Unticks select-all before posting the refresh.
        checkboxImage.setSelected(false);
        updateSearchMusicDiary();
    }

    public void finishMultipleChoice()
    {
        // Resets the select-all tick so reopening the mode starts unchecked.
        checkboxImage.setSelected(false);
        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);
    }

    @Override
    public void authorizeSuccess(Platform platform, HashMap<String, Object> informationMap)
    {

    }

    @Override
    public void authorizeFail(String failMessage)
    {

    }

    @Override
    public void followingUserSuccess()
    {

    }

    @Override
    public void shareSuccess()
    {

    }

    @Override
    public void shareFail(String failMessage)
    {
        LogFunction.log("第三方分享", failMessage + "失败");

        // A message ending in that exception name gets its own notice; every other failure gets
        // the generic one.
        if (failMessage.endsWith("WechatClientNotExistException"))
        {
            this.failMessage = "微信分享必须安装微信客户端";
        }
        else
        {
            this.failMessage = "分享失败";
        }

        // The handler only exists after initData, so a callback before then logs the failure
        // without showing a dialog.
        if (musicDiaryHandler != null)
        {
            Message.obtain(musicDiaryHandler, thirdAuthorizeFail).sendToTarget();
        }
    }

    @Override
    public void cancelAction(String cancelMessage)
    {

    }

    private void initYearList()
    {
        CommonFunction.getInformationList(yearList, yearChoose);
    }

    public void initMonthList()
    {
        // The year is the value from DateFunction.getYearNumber() minus the provisional year
        // position, e.g. position 2 yields the months of that value minus 2.
        monthChoose = DateFunction.getMonth(DateFunction.getYearNumber() - chooseYearPosition);
        CommonFunction.getInformationList(monthList, monthChoose);
    }

    private void initDayList()
    {
        // Months are passed as position + 1, so month position 0 asks for the days of month 1.
        dayChoose = DateFunction.getDay(DateFunction.getYearNumber() - chooseYearPosition, chooseMonthPosition + 1);
        CommonFunction.getInformationList(dayList, dayChoose);
    }

    public void changeSearchDate(View v)
    {
        // Opens at the committed positions, so a cancelled dialog leaves the last accepted choice
        // in place.
        listDialog
                .showList(yearAdapter, monthAdapter, dayAdapter, "搜索日期", yearPosition, monthPosition, dayPosition);
    }

    @Override
    public void sendDialogOkMessage()
    {
        // Adapter positions are shifted by one: position 0 means no limit, and position p maps to
        // entry p - 1 of the matching array.
        yearPosition = yearAdapter.getChooseItemPosition();
        monthPosition = monthAdapter.getChooseItemPosition();
        dayPosition = dayAdapter.getChooseItemPosition();

        // date is rebuilt from scratch here, and the month and day segments below are appended to
        // it.
        if (yearPosition == 0)
        {
            year = "";
            date = "不限";
        }
        else
        {
            // E.g. yearPosition 1 takes yearChoose[0].
            year = yearChoose[yearPosition - 1];
            date = year;
        }

        if (monthPosition == 0)
        {
            month = "";

            date += "/不限";
        }
        else
        {
            month = monthChoose[monthPosition - 1];

            // Padding depends on the position, not the string: positions 1 to 9 get a leading
            // zero, e.g. monthPosition 3 turns monthChoose[2] into "0" + monthChoose[2].
            if (monthPosition < 10)
            {
                month = "0" + month;
            }

            date += "/" + month;
        }

        if (dayPosition == 0)
        {
            day = "";

            date += "/不限";
        }
        else
        {
            day = dayChoose[dayPosition - 1];

            // Same rule as months, e.g. dayPosition 12 uses dayChoose[11] unpadded.
            if (dayPosition < 10)
            {
                day = "0" + day;
            }

            date += "/" + day;
        }

        // Only the label and the year, month and day fields change here; nothing in this method
        // starts a search.
        searchDateView.setText(date);
    }

    @Override
    public void sendDialogCancelMessage()
    {

    }

    @Override
    public void firstChoose(int choosePosition)
    {
        // Called while the dialog is open; this provisional value feeds initMonthList and
        // initDayList, not the committed yearPosition.
        chooseYearPosition = choosePosition;

        // Reads the current month and day selections before their lists are rebuilt, so they can
        // be carried over.
        chooseMonthPosition = monthAdapter.getChooseItemPosition();
        chooseDayPosition = dayAdapter.getChooseItemPosition();

        // Must run before the clamp and before initDayList, because both use the new monthChoose.
        initMonthList();

        // Clamps to the last entry when the new list is shorter, e.g. a month position of 11
        // against a list of 5 becomes 4.
        if (chooseMonthPosition >= monthChoose.length)
        {
            chooseMonthPosition = monthChoose.length - 1;
        }

        // Rebuilt after the month clamp so the day count comes from the month that will be shown
        // selected.
        initDayList();

        if (chooseDayPosition >= dayChoose.length)
        {
            chooseDayPosition = dayChoose.length - 1;
        }

        // Reapplies the clamped positions, then notifies both adapters so their rows redraw from
        // the refilled lists.
        monthAdapter.chooseItem(chooseMonthPosition);
        dayAdapter.chooseItem(chooseDayPosition);

        monthAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public void secondChoose(int choosePosition)
    {
        // Changing the month only affects the day column; the year and month lists stay as they
        // are.
        chooseMonthPosition = choosePosition;

        chooseDayPosition = dayAdapter.getChooseItemPosition();

        // Same clamp as in firstChoose, e.g. a day position of 30 against a 28-entry list becomes
        // 27.
        initDayList();

        if (chooseDayPosition >= dayChoose.length)
        {
            chooseDayPosition = dayChoose.length - 1;
        }

        dayAdapter.chooseItem(chooseDayPosition);

        dayAdapter.notifyDataSetChanged();
    }
}
