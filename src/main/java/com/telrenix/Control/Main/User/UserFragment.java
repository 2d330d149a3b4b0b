/*
 * Shows the signed-in user's photo, nickname and unread message count, and turns taps on its
 * entries into screen launches. bindView looks up the views that initView sizes and initData
 * fills, so it has to run before both; onActivityCreated starts this through init. Taps on the
 * seven entries in menuLayoutIdArray open their screen for anyone, while the remaining entries
 * first require a signed-in TelreNixUser. The photo, nickname and badge are drawn on first show
 * and redrawn by showFragmentData and by beginUIOperate when a photo or unread-message notice
 * arrives.
 */
package com.telrenix.Control.Main.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrenix.Control.Message.MessageHistoryActivity;
import com.telrenix.Control.Music.Download.DownloadMusicActivity;
import com.telrenix.Control.Music.Local.LocalMusicActivity;
import com.telrenix.Control.Music.PlayHistory.PlayHistoryActivity;
import com.telrenix.Control.Setting.KnockPhone.KnockPhoneSettingActivity;
import com.telrenix.Control.Setting.Preference.PreferenceSettingActivity;
import com.telrenix.Control.Setting.System.FeedbackActivity;
import com.telrenix.Control.Setting.System.SystemSettingActivity;
import com.telrenix.Control.User.DraftBehavior.DraftBehaviorActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Data.FolderData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.View.BorderView;
import com.telrenix.Tool.View.Material.MaterialImageView;

/**
 * The signed-in user's own tab: photo and nickname (opening the homepage), unread messages, and
 * entries to the user's behaviors, collected music, local music, history, downloads, drafts and
 * settings.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private View userPhotoLayout;
    private BorderView userPhotoBorderView;
    private MaterialImageView userPhotoView;
    private TextView nicknameView;
    private TextView unreadMessageView;

    // Entries opened whether signed in or not, in step with their screens below.
    private static final int[] menuLayoutIdArray = {R.id.localMusicLayout, R.id.playHistoryLayout, R.id.musicDownloadLayout,
            R.id.feedbackLayout, R.id.systemSettingLayout, R.id.preferenceSettingLayout, R.id.knockPhoneSettingLayout};
    /**
     * onClick reads this array with the index it found in menuLayoutIdArray, so the two arrays
     * must keep the same length and order.
     */
    private static final Class<?>[] menuActivityArray = {LocalMusicActivity.class, PlayHistoryActivity.class, DownloadMusicActivity.class,
            FeedbackActivity.class, SystemSettingActivity.class, PreferenceSettingActivity.class, KnockPhoneSettingActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_user_information, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init comes after super.onActivityCreated, once getView() holds the inflated layout that
        // bindView searches.
        init();
    }

    @Override
    protected void bindView() {
        userPhotoLayout = getView().findViewById(R.id.userPhotoLayout);
        userPhotoBorderView = (BorderView) getView().findViewById(R.id.userPhotoBorderView);
        userPhotoView = (MaterialImageView) getView().findViewById(R.id.userPhotoView);
        nicknameView = (TextView) getView().findViewById(R.id.nicknameView);
        unreadMessageView = (TextView) getView().findViewById(R.id.unreadMessageView);
    }

    @Override
    protected void initView() {
        // With width 1080 the photo layout is 194 px, its border 5 px and the photo 184 px.
        int photoLayoutSize = (int) (width * 0.18f);
        // With width 720 the layout is 129 px, the border 3 px and the photo 123 px; each cast
        // drops the fraction (129.6 and 3.225), so every size rounds down.
        int photoBorderSize = (int) (photoLayoutSize * 0.025f);
        userPhotoLayout.getLayoutParams().width = photoLayoutSize;
        userPhotoLayout.getLayoutParams().height = photoLayoutSize;
        userPhotoBorderView.getLayoutParams().width = photoLayoutSize;
        userPhotoBorderView.getLayoutParams().height = photoLayoutSize;
        userPhotoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.white));
        userPhotoBorderView.init(photoLayoutSize, photoBorderSize);
        // The photo fills the layout minus the border on both sides, so the ring stays visible
        // around it.
        userPhotoView.getLayoutParams().width = photoLayoutSize - 2 * photoBorderSize;
        // The height copies the width just set, which keeps the photo square.
        userPhotoView.getLayoutParams().height = userPhotoView.getLayoutParams().width;
        userPhotoView.setShowType(2);
        userPhotoView.disableTouch();
        nicknameView.setTextSize(17f);
        unreadMessageView.setTextSize(11f);
    }

    @Override
    protected void initData() {
        // Every entry sends its click to onClick, which tells them apart by view id.
        getView().findViewById(R.id.userInformationLayout).setOnClickListener(this);
        getView().findViewById(R.id.messageLayout).setOnClickListener(this);
        getView().findViewById(R.id.userBehaviorLayout).setOnClickListener(this);
        getView().findViewById(R.id.collectLayout).setOnClickListener(this);
        getView().findViewById(R.id.draftBehaviorLayout).setOnClickListener(this);
        for (int menuLayoutId : menuLayoutIdArray) {
            getView().findViewById(menuLayoutId).setOnClickListener(this);
        }
        showUserInformation();
        showUnreadMessage();
    }

    @Override
    public void onClick(View view) {
        // A linear search over the seven ids; a match opens the paired screen and returns before
        // the sign-in check.
        for (int index = 0; index < menuLayoutIdArray.length; index++) {
            if (view.getId() == menuLayoutIdArray[index]) {
                startActivity(new Intent(getActivity(), menuActivityArray[index]));
                return;
            }
        }
        // The other entries belong to the signed-in user.
        if (!TelreNixUser.IsLogin()) {
            // Without a signed-in user the tap goes to TelreNixUser.IdentifyLogin, and none of the
            // user's screens is opened.
            TelreNixUser.IdentifyLogin();
            return;
        }
        // The user is read after the check, so the user id and collect folder used below belong to
        // a signed-in user.
        TelreNixUser user = TelreNixUser.getUser();
        // Ids that appear neither in menuLayoutIdArray nor in these cases do nothing.
        switch (view.getId()) {
            case R.id.userInformationLayout:
                BaseUser.GoHomepage(getActivity(), user.getUserId());
                break;
            case R.id.messageLayout:
                startActivity(new Intent(getActivity(), MessageHistoryActivity.class));
                break;
            case R.id.userBehaviorLayout:
                BaseUser.GoBehavior(getActivity(), user.getUserId());
                break;
            case R.id.collectLayout:
                // The collect entry opens the user's own collect folder as a Collect-type folder.
                BaseUser.GoFolder(getActivity(), user.getCollectFolder(), user.getUserId(), FolderData.FolderType.Collect);
                break;
            case R.id.draftBehaviorLayout:
                startActivity(new Intent(getActivity(), DraftBehaviorActivity.class));
                break;
        }
    }

    @Override
    protected void showFragmentData() {
        // Both parts are read again from TelreNixUser and CommonFunction, so changes made
        // elsewhere since the last draw show up.
        showUserInformation();
        showUnreadMessage();
    }

    private void showUserInformation() {
        // When signed in, the user object loads its own photo into the view and supplies the
        // nickname. When signed out, the view gets the default photo and a tap-to-sign-in prompt,
        // which matches the sign-in path in onClick.
        if (TelreNixUser.IsLogin()) {
            TelreNixUser.getUser().getPhoto(userPhotoView);
            nicknameView.setText(TelreNixUser.getUser().getNickname());
        } else {
            userPhotoView.setImageBitmap(ImageFunction.GetDefaultUserPhoto());
            nicknameView.setText("点击登录");
        }
    }

    private void showUnreadMessage() {
        // For example, 3 gives a visible badge reading 3, while 0 or any negative count leaves the
        // view invisible. INVISIBLE rather than GONE keeps the view's space, so the row layout
        // does not shift.
        int unreadMessageNumber = CommonFunction.GetUnreadMessageNumber();
        unreadMessageView.setText(String.valueOf(unreadMessageNumber));
        unreadMessageView.setVisibility(unreadMessageNumber > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Only the photo and unread-message notices are handled; extraData is not read, and other
        // types are ignored.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateUserPhoto:
                showUserInformation();
                break;
            case NotifyUIOperateType.UpdateUnreadMessage:
                showUnreadMessage();
                break;
        }
    }
}
