/*
 * Second registration step: the user picks a sex by tapping one of two square images, and the
 * choice is kept in sexPosition, where 1 is male and 2 is female. initData starts at male and
 * attaches the tap handlers. showUserSexState marks the chosen image selected and colours its
 * caption with the theme colour, while the other caption turns grey. Callers read the choice
 * through getSexPosition.
 */
package com.telrenix.Control.User.Start.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.Material.MaterialTextView;

/**
 * 功能描述：注册设置用户信息的第二个界面的碎片
 */
public class RegisterInformationSecondFragment extends BaseFragment
{
    // 注册选择性别的文字
    private MaterialTextView registerSexText;

    // 选择性别为男的文字
    private MaterialTextView sexManText;

    // 选择性别为女的文字
    private MaterialTextView sexWomanText;

    // 性别为男的图片
    private ImageView sexManImage;

    // 性别为女的图片
    private ImageView sexWomanImage;

    // 选择的性别位置（1代表男，2代表女）
    private int sexPosition;

    /**
     * Replaced in onActivityCreated by the fragment whose views were bound, so from then on
     * getInstance returns that one.
     */
    private static RegisterInformationSecondFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_information_second, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        instance = this;
    }

    @Override
    protected void bindView() {
        registerSexText = (MaterialTextView)getView().findViewById(R.id.registerSexText);
        sexManText = (MaterialTextView)getView().findViewById(R.id.sexManText);
        sexWomanText = (MaterialTextView)getView().findViewById(R.id.sexWomanText);
        sexManImage = (ImageView)getView().findViewById(R.id.sexManImage);
        sexWomanImage = (ImageView)getView().findViewById(R.id.sexWomanImage);
    }

    @Override
    protected void initView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)registerSexText.getLayoutParams();
        params.topMargin = (int)(height * 0.027);

        // Both images are square at 42.5% of width, 425 by 425 when width is 1000; the woman image
        // copies the man image's size.
        sexManImage.getLayoutParams().width = (int)(width * 0.425);
        sexManImage.getLayoutParams().height = sexManImage.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)sexManImage.getLayoutParams();
        params.topMargin = (int)(height * 0.025);

        sexWomanImage.getLayoutParams().width = sexManImage.getLayoutParams().width;
        sexWomanImage.getLayoutParams().height = sexManImage.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)sexWomanImage.getLayoutParams();
        params.topMargin = (int)(height * 0.02);

        params = (RelativeLayout.LayoutParams)sexManText.getLayoutParams();
        params.topMargin = (int)(height * 0.001);

        params = (RelativeLayout.LayoutParams)sexWomanText.getLayoutParams();
        // Both captions share one top margin so they line up.
        params.topMargin = ((RelativeLayout.LayoutParams)sexManText.getLayoutParams()).topMargin;

        registerSexText.setTextSize(19.5f);
        sexManText.setTextSize(17.5f);
        sexWomanText.setTextSize(17.5f);
    }

    @Override
    public void initData() {
        // initData always resets the choice to male before showing it.
        sexPosition = 1;
        showUserSexState();

        sexManImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image that is already chosen changes nothing, so the views are not
                // redrawn.
                if (sexPosition != 1)
                {
                    sexPosition = 1;
                    showUserSexState();
                }
            }
        });

        sexWomanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexPosition != 2)
                {
                    sexPosition = 2;
                    showUserSexState();
                }
            }
        });
    }

    /**
     * 获得注册界面第二个fragment的实例
     * @return 注册界面第二个fragment的实例
     */
    public static RegisterInformationSecondFragment getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterInformationSecondFragment();
        }

        return instance;
    }

    /**
     * 显示用户性别的选择状态
     */
    private void showUserSexState()
    {
        // Any value other than 1 or 2 leaves both images and captions as they are.
        switch (sexPosition)
        {
            // 男
            case 1:
                sexManImage.setSelected(true);
                sexManText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
                sexWomanImage.setSelected(false);
                sexWomanText.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
                break;
            // 女
            case 2:
                sexManImage.setSelected(false);
                sexManText.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
                sexWomanImage.setSelected(true);
                sexWomanText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0, the int default, until initData has set the first choice.
     */
    public int getSexPosition()
    {
        return sexPosition;
    }
}
