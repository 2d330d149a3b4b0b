/*
 * Third registration step: a form for nickname, career, birthday and domicile, laid out as four
 * rows of equal size. Nickname and career are typed into edit fields and read back live through
 * getNickName and getCareer. Birthday and domicile are shown as text and set from outside through
 * setBirthday and setDomicile. Values stored before the views exist are kept in plain fields and
 * copied into the views by initData, and hideSoftInputFromWindow lets callers close the keyboard
 * through the nickname field.
 */
package com.telrenix.Control.User.Start.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.Material.MaterialEditText;
import com.telrenix.Tool.View.Material.MaterialTextView;

/**
 * 功能描述：注册设置用户信息的第三个界面的碎片
 */
public class RegisterInformationThirdFragment extends BaseFragment
{
    // 注册基本信息的文字
    private MaterialTextView registerInformationText;

    // 注册昵称的文字
    private MaterialTextView registerNicknameText;

    // 注册职业的文字
    private MaterialTextView registerCareerText;

    // 注册生日的文字
    private MaterialTextView registerBirthdayText;

    // 注册所在地的文字
    private MaterialTextView registerDomicileText;

    // 选择生日的文字
    private MaterialTextView registerBirthdayView;

    // 选择所在地的文字
    private MaterialTextView registerDomicileView;

    // 输入昵称的文本框
    private MaterialEditText registerNicknameEditText;

    // 输入职业的文本框
    private MaterialEditText registerCareerEditText;

    // 昵称布局
    private RelativeLayout registerNickNameLayout;

    // 职业布局
    private RelativeLayout registerCareerLayout;

    // 生日布局
    private RelativeLayout registerBirthdayLayout;

    // 所在地布局
    private RelativeLayout registerDomicileLayout;

    /**
     * Pending values that initData copies into the views; setNickName only updates its field, so a
     * nickname set after initData is not shown until initData runs again.
     */
    private String nickname;
    private String career;
    private String birthday;
    private String domicile;

    /**
     * Replaced in onActivityCreated by the fragment whose views were bound, so getInstance then
     * returns that one.
     */
    private static RegisterInformationThirdFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_information_third, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        instance = this;
    }

    @Override
    public void bindView() {
        registerInformationText = (MaterialTextView)getView().findViewById(R.id.registerInformationText);
        registerNicknameText = (MaterialTextView)getView().findViewById(R.id.registerNicknameText);
        registerCareerText = (MaterialTextView)getView().findViewById(R.id.registerCareerText);
        registerBirthdayText = (MaterialTextView)getView().findViewById(R.id.registerBirthdayText);
        registerDomicileText = (MaterialTextView)getView().findViewById(R.id.registerDomicileText);
        registerBirthdayView = (MaterialTextView)getView().findViewById(R.id.registerBirthdayView);
        registerDomicileView = (MaterialTextView)getView().findViewById(R.id.registerDomicileView);
        registerNicknameEditText = (MaterialEditText)getView().findViewById(R.id.nicknameEditText);
        registerCareerEditText = (MaterialEditText)getView().findViewById(R.id.registerCareerEditText);
        registerNickNameLayout = (RelativeLayout)getView().findViewById(R.id.registerNicknameLayout);
        registerCareerLayout = (RelativeLayout)getView().findViewById(R.id.registerCareerLayout);
        registerBirthdayLayout = (RelativeLayout)getView().findViewById(R.id.registerBirthdayLayout);
        registerDomicileLayout = (RelativeLayout)getView().findViewById(R.id.registerDomicileLayout);
    }

    @Override
    public void initView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)registerInformationText.getLayoutParams();
        params.topMargin = (int)(height * 0.027);

        // All four rows share one size: with width 1000 and height 2000 each row is 825 by 150.
        registerNickNameLayout.getLayoutParams().width = (int)(width * 0.825);
        registerCareerLayout.getLayoutParams().width = registerNickNameLayout.getLayoutParams().width;
        registerBirthdayLayout.getLayoutParams().width = registerNickNameLayout.getLayoutParams().width;
        registerDomicileLayout.getLayoutParams().width = registerNickNameLayout.getLayoutParams().width;
        registerNickNameLayout.getLayoutParams().height = (int)(height * 0.075);
        registerCareerLayout.getLayoutParams().height = registerNickNameLayout.getLayoutParams().height;
        registerBirthdayLayout.getLayoutParams().height = registerNickNameLayout.getLayoutParams().height;
        registerDomicileLayout.getLayoutParams().height = registerNickNameLayout.getLayoutParams().height;

        params = (RelativeLayout.LayoutParams)registerNickNameLayout.getLayoutParams();
        // Only the first row has its own gap, 7.2% of height; the other three rows use 5%.
        params.topMargin = (int)(height * 0.072);

        params = (RelativeLayout.LayoutParams)registerCareerLayout.getLayoutParams();
        params.topMargin = (int)(height * 0.05);

        params = (RelativeLayout.LayoutParams)registerBirthdayLayout.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)registerCareerLayout.getLayoutParams()).topMargin;

        params = (RelativeLayout.LayoutParams)registerDomicileLayout.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)registerCareerLayout.getLayoutParams()).topMargin;

        // Every label gets the same width, 180 when width is 1000.
        registerNicknameText.getLayoutParams().width = (int)(width * 0.18);
        registerCareerText.getLayoutParams().width = registerNicknameText.getLayoutParams().width;
        registerBirthdayText.getLayoutParams().width = registerNicknameText.getLayoutParams().width;
        registerDomicileText.getLayoutParams().width = registerNicknameText.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)registerNicknameEditText.getLayoutParams();
        // All four inputs share this right margin, 10 when width is 1000.
        params.rightMargin = (int)(width * 0.01);

        params = (RelativeLayout.LayoutParams)registerCareerEditText.getLayoutParams();
        params.rightMargin = ((RelativeLayout.LayoutParams)registerNicknameEditText.getLayoutParams()).rightMargin;

        params = (RelativeLayout.LayoutParams)registerBirthdayView.getLayoutParams();
        params.rightMargin = ((RelativeLayout.LayoutParams)registerNicknameEditText.getLayoutParams()).rightMargin;

        params = (RelativeLayout.LayoutParams)registerDomicileView.getLayoutParams();
        params.rightMargin = ((RelativeLayout.LayoutParams)registerNicknameEditText.getLayoutParams()).rightMargin;

        registerInformationText.setTextSize(19.5f);
        registerNicknameText.setTextSize(17f);
        registerNicknameEditText.setTextSize(17f);
        registerCareerText.setTextSize(17f);
        registerCareerEditText.setTextSize(17f);
        registerBirthdayText.setTextSize(17f);
        registerBirthdayView.setTextSize(17f);
        registerDomicileText.setTextSize(17f);
        registerDomicileView.setTextSize(17f);
    }

    @Override
    public void initData()
    {
        // Copies the pending values into the views, so anything set before the views were bound
        // becomes visible here.
        registerNicknameEditText.setText(nickname);
        registerCareerEditText.setText(career);
        registerBirthdayView.setText(birthday);
        registerDomicileView.setText(domicile);
    }

    /**
     * 获得注册界面第三个fragment的实例
     * @return 注册界面第三个fragment的实例
     */
    public static RegisterInformationThirdFragment getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterInformationThirdFragment();
        }

        return instance;
    }

    /**
     * 获得用户输入的昵称
     * @return 用户输入的昵称
     */
    public String getNickName()
    {
        // Reads the edit field directly, so it returns what is typed now rather than the nickname
        // field; before bindView has run it returns an empty string.
        return registerNicknameEditText == null ? "" : registerNicknameEditText.getText().toString();
    }

    /**
     * 获得用户输入的职业
     * @return 用户输入的职业
     */
    public String getCareer()
    {
        // Same rule as getNickName: the live text of the career field, or an empty string before
        // it is bound.
        return registerCareerEditText == null ? "" : registerCareerEditText.getText().toString();
    }

    /**
     * 设置用户昵称
     * @param nickname 用户昵称
     */
    public void setNickName(String nickname)
    {
        // Unlike setBirthday, this does not touch the view; the value appears only when initData
        // copies it.
        this.nickname = nickname;
    }

    /**
     * 设置用户生日
     * @param birthday 用户生日
     */
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
        // Writes to the view at once, so this must be called only after bindView has bound
        // registerBirthdayView; before that the view field is null.
        registerBirthdayView.setText(birthday);
    }

    /**
     * 设置用户所在地
     * @param domicile 用户所在地
     */
    public void setDomicile(String domicile)
    {
        this.domicile = domicile;
        // Same rule as setBirthday: registerDomicileView must already be bound.
        registerDomicileView.setText(domicile);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow()
    {
        // Delegates to CommonFunction with the nickname field, so the field must already be bound.
        CommonFunction.hideSoftInputFromWindow(registerNicknameEditText);
    }
}
