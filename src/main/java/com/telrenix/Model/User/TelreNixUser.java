/*
 * Holds the app's single current user account, with its session token, chat password and cached
 * per-user lists. The account moves between a logged-out state (user id -1) and a logged-in one.
 * Static request methods for login, registration, verify codes, password change and profile update
 * each send one GET request through NetworkFunction and route every result to a private Success or
 * Fail helper, which signals the waiting screen through UpdateFunction. After login or
 * registration, the response fields are copied into the shared instance and initialize() rebuilds
 * the cached data. destroy() clears the session and calls initialize() again to restore the
 * logged-out state.
 */
package com.telrenix.Model.User;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.telrenix.Control.User.SetPassword.SetPasswordActivity;
import com.telrenix.Control.User.Start.Login.LoginActivity;
import com.telrenix.Control.User.Start.Register.RegisterActivity;
import com.telrenix.Model.BaseInformation;
import com.telrenix.Model.Behavior.DraftBehavior;
import com.telrenix.Model.Category;
import com.telrenix.Model.FoundFriend;
import com.telrenix.Model.Helper.CollectMusicHelper;
import com.telrenix.Model.Helper.DownloadMusicHelper;
import com.telrenix.Model.SearchHistory;
import com.telrenix.Model.SystemMessage;
import com.telrenix.Model.UploadFile;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Model.VoiceSkin;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.UploadFileData;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.PostData.ThirdLoginData;
import com.telrenix.Tool.Response.Data.Analysis.LoginResponseData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.ArrayList;

// iGene软件用户
public class TelreNixUser extends BaseUser
{
    /**
     * Eagerly created singleton that every static method below reads and writes, so login,
     * registration and logout all change this one shared instance instead of making new users.
     */
    private static TelreNixUser user = new TelreNixUser();

    /**
     * Set from the login or registration response and reset to null by destroy(); a null value
     * means no session token is held.
     */
    private String Token = null;// 连接服务器唯一token

    private String huanxinPasswd = null;// 环信密码

    /**
     * Recreated as an empty list on every initialize(), so entries never carry over from one
     * session to the next.
     */
    private ArrayList<BaseUser> blacklistList;// 黑名单用户列表

    private ArrayList<FoundFriend> foundSongFriendList;// 寻歌任务列表

    private ArrayList<SearchHistory> searchHistoryList;// 搜索历史

    private ArrayList<UserDefineFolder> userDefineFolderList;// 用户文件夹列表

    private ArrayList<DraftBehavior> draftBehaviorList;// 发布草稿箱

    /**
     * Starts as the default skin and is not reset by initialize() or destroy(), so a chosen skin
     * survives logout unless setVoiceSkin is called again.
     */
    private VoiceSkin voiceSkin = VoiceSkin.GetDefaultVoiceSkin();// 语音皮肤

    public static TelreNixUser getUser()
    {
        return user;
    }

    public VoiceSkin getVoiceSkin()
    {
        return voiceSkin;
    }

    public void setVoiceSkin(VoiceSkin voiceSkin)
    {
        this.voiceSkin = voiceSkin;
    }

    /**
     * Rebuilds all cached per-user data for whichever state the user id currently shows; it runs
     * at startup, after login or registration, and again at the end of destroy().
     */
    @Override
    public void initialize()
    {
        super.initialize();
        // Global and audio state is cleared before the fetches below, so no list loaded for a
        // previous account stays visible to this one.
        CommonFunction.clearGlobalData();// 清除全局静态变量存储的数据
        MusicFunction.reset();// 重置音频数据
        blacklistList = new ArrayList<BaseUser>();
        // Each Fetch call is handed this instance, and the lists it loads are reached later
        // through this class's getters; these calls run in both the logged-in and logged-out
        // states.
        UserDefineFolder.FetchUserDefineFolderList(this);
        DownloadMusicHelper.FetchDownloadMusicList(this);
        FoundFriend.FetchFoundSongFriendList(this);
        SearchHistory.FetchSearchHistoryList(this);
        DraftBehavior.FetchDraftBehaviorList(this);
        SystemMessage.FetchSystemMessage(this);
        CollectMusicHelper.GetLatestPageUserCollectMusic(false);
        Category.GetChooseCategory();
        // Checked after the fetches, so a logged-out user still gets local data but never uploads
        // a device token or logs into the chat server.
        if (IsLogin())
        {
            // Copies the id into the global variable so code that reads Variable.currentUserId
            // sees the same user as this instance.
            Variable.currentUserId = user.getUserId();
            uploadUmengDeviceToken();// 向服务端上传友盟device token
            ThirdServiceFunction.LoginInChatServer();
        }
    }

    /**
     * Ends the session: it closes the chat login, resets identity and token, clears cached lists
     * and state, and then rebuilds logged-out data.
     */
    @Override
    public void destroy()
    {
        super.destroy();
        // Must be checked before setUserId(-1) below; once the id is reset, IsLogin() returns
        // false and the chat logout would be skipped.
        if (IsLogin())
        {
            // 注销环信账号
            EMChatManager.getInstance().logout();
        }
        // Resetting the id to -1 is what makes IsLogin() false from here on, including inside the
        // initialize() call at the end.
        setUserId(-1);
        // Sends the logout request without waiting for or checking a reply, so local cleanup goes
        // on even if the request fails.
        Logout();
        Token = null;
        huanxinPasswd = null;
        blacklistList.clear();
        foundSongFriendList.clear();
        searchHistoryList.clear();
        State.DestroyState();
        // IsLogin() is false by now, so initialize() takes only its logged-out path and leaves
        // fresh empty lists in place of the cleared ones.
        initialize();// 重新初始化为未登录状态的数据
    }

    public String getToken()
    {
        return Token;
    }

    public void setToken(String token)
    {
        Token = token;
    }

    public String getHuanxinPasswd()
    {
        return huanxinPasswd;
    }

    public void setHuanxinPasswd(String huanxinPasswd)
    {
        this.huanxinPasswd = huanxinPasswd;
    }

    public ArrayList<BaseUser> getBlacklistList()
    {
        return blacklistList;
    }

    public void setFoundSongFriendList(ArrayList<FoundFriend> foundSongFriendList)
    {
        this.foundSongFriendList = foundSongFriendList;
    }

    public ArrayList<FoundFriend> getFoundSongFriendList()
    {
        return foundSongFriendList;
    }

    public void setSearchHistoryList(ArrayList<SearchHistory> searchHistoryList)
    {
        this.searchHistoryList = searchHistoryList;
    }

    public ArrayList<SearchHistory> getSearchHistoryList()
    {
        return searchHistoryList;
    }

    public ArrayList<UserDefineFolder> getUserDefineFolderList()
    {
        return userDefineFolderList;
    }

    public void setUserDefineFolderList(ArrayList<UserDefineFolder> userDefineFolderList)
    {
        this.userDefineFolderList = userDefineFolderList;
    }

    public ArrayList<DraftBehavior> getDraftBehaviorList()
    {
        return draftBehaviorList;
    }

    public void setDraftBehaviorList(ArrayList<DraftBehavior> draftBehaviorList)
    {
        this.draftBehaviorList = draftBehaviorList;
    }

    // 本地发送网络语音消息url地址
    public String getChatMessageUrl()
    {
        return Variable.UserRecordDirectoryPath + String.valueOf(getUserId()) + "chatMessage"
                + System.currentTimeMillis() + ".mp3";
    }

    /**
     * Gives one fixed path per user (directory + "42.jpg" for user 42), so each new photo taken
     * overwrites the previous one.
     */
    public String takePhotoUrl()
    {
        return Variable.CameraFileDirectoryPath + String.valueOf(getUserId())
                + ".jpg";
    }

    /**
     * Unlike takePhotoUrl, appends the current time in milliseconds, so files made in different
     * milliseconds get different names; user 42 at time 1000 gives directory + "421000.jpg".
     */
    public String cameraFileUrl()
    {
        return Variable.CameraFileDirectoryPath + String.valueOf(getUserId())
                + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns the stored nickname field as the display nick for the current user.
     */
    @Override
    public String getNick()
    {// 当前用户的昵称
        return getNickname();
    }

    @Override
    public void setNick(String NickName)
    {
        super.setNick(NickName);
    }

    /**
     * Uses the same username field that equals() compares, so two users that are equal always hash
     * to the same value, as hash-based collections require.
     */
    @Override
    public int hashCode()
    {// 以用户名判断是否相等
        return ((getUsername().hashCode() * 17));
    }

    /**
     * Only another TelreNixUser with an equal username matches; a null argument or any other type
     * returns false before the username is read.
     */
    @Override
    public boolean equals(Object object)
    {// 以用户名判断是否相等
        if (object == null || (!(object instanceof TelreNixUser)))
        {
            return false;
        }
        return getUsername().equals(((TelreNixUser) object).getUsername());
    }

    // 上传友盟device token，成功后不再重复上传
    public void uploadUmengDeviceToken()
    {
        if (NetworkFunction.isNetworkConnected() && !Variable.uploadUmengDeviceTokenSuccess
                && !CommonFunction.isEmpty(Variable.umengDeviceToken))
        {
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(
                            response, false);
                    // Only a parsed, successful reply sets the global flag; any other outcome
                    // leaves it false, so the next initialize() of a logged-in user tries the
                    // upload again.
                    if ((requestResponse != null) && requestResponse.success)
                    {
                        Variable.uploadUmengDeviceTokenSuccess = true;
                    }
                }
            };
            // No error listener is passed, so a failed request leaves the success flag unchanged.
            NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=setUmeng&umengDevice="
                    + Variable.umengDeviceToken, responseListener);
        }
    }

    /**
     * Writes the bitmap to the local upload path first, because the upload that follows reads from
     * that same path.
     */
    public void uploadUserPhoto(Bitmap userPhoto, UploadFileInterface uploadOSSFileInterface)
    {
        ImageFunction.saveImageToSdcard(getLocalUploadPhotoUrl(), userPhoto,
                0, true);
        UploadFile.UploadStartFile(getLocalUploadPhotoUrl(), getPhotoFileName(),
                UploadFileData.UploadFileType.UserPhoto, uploadOSSFileInterface);
    }

    /**
     * Stores the new bitmap in the image cache under the key built from the avatar, then deletes
     * the local upload copy.
     */
    public void saveUserPhoto(Bitmap userPhoto)
    {
        String imageCacheKey = ImageFunction.GetImageCacheKey(getAvatar(), 0,
                0);
        ImageFunction.CacheBitmap(imageCacheKey, userPhoto);
        FileFunction.DeleteFile(getLocalUploadPhotoUrl());
    }

    /**
     * Uploads whatever file is at the local upload path for the voice introduction; the recording
     * must already be written there.
     */
    public void uploadVoiceIntroduction(UploadFileInterface uploadOSSFileInterface)
    {
        UploadFile.UploadStartFile(getLocalUploadVoiceIntroductionUrl(),
                getVoiceIntroductionFileName(), UploadFileData.UploadFileType.UserVoiceIntroduction,
                uploadOSSFileInterface);
    }

    /**
     * Moves the uploaded recording from its upload path to the permanent local path, so after this
     * call the upload path no longer has the file.
     */
    public void saveVoiceIntroduction()
    {
        FileFunction.RenameFile(getLocalUploadVoiceIntroductionUrl(),
                getLocalVoiceIntroductionUrl());
    }

    /**
     * Copies every profile field of a login or registration response into the shared user; setting
     * the user id here is what turns IsLogin() true.
     */
    private void getDataFromLoginResponse(LoginResponseData loginResponseData)
    {
        // Creates the user's directory before anything else, so per-user file paths for this id
        // exist before any later step in login or registration writes files.
        FileFunction.CreateUserDirectory(loginResponseData.getUserId());
        setIsVerify(loginResponseData.isVerify());
        setUserId(loginResponseData.getUserId());
        setHeardCount(loginResponseData.getHeardCount());
        setRecordFileLen(loginResponseData.getRecordFileLen());
        setToken(loginResponseData.getToken());
        setNickname(loginResponseData.getNickname());
        setBirthday(loginResponseData.getBirthday());
        setGender(loginResponseData.getGender());
        setAvatar(loginResponseData.getAvatar());
        setRecordFileUrl(loginResponseData.getRecordFileUrl());
        setJob(loginResponseData.getJob());
        setSign(loginResponseData.getSign());
        setRelationshipStatus(loginResponseData.getRelationshipStatus());
        setHometownCity(loginResponseData.getHometownCity());
        setLastPlace(loginResponseData.getLastPlace());
        setPics(loginResponseData.getPics());
        // Reads both chat credentials through getExtInfo(), so a response parsed by
        // LoginResponseData must include that extra-info block.
        setHuanxinUname(loginResponseData.getExtInfo().getHuanxinUname());
        setHuanxinPasswd(loginResponseData.getExtInfo().getHuanxinPasswd());
    }

    /**
     * A user id of -1 is the logged-out marker; destroy() and LoginFail both set it.
     */
    public static boolean IsLogin()
    {
        return getUser().getUserId() != -1;
    }

    /**
     * A logged-in account whose nickname is null or empty counts as not having completed its
     * profile yet.
     */
    public static boolean NotRegisterInformation()
    {
        // 昵称为空表示尚未完善资料
        return CommonFunction.isEmpty(user.getNickname());
    }

    /**
     * Opens the login screen from the activity stored in Variable.currentActivityContext, and does
     * nothing when CommonFunction.isActivityEnable returns false for it.
     */
    public static void IdentifyLogin()
    {
        Activity activityContext = Variable.currentActivityContext;
        if (CommonFunction.isActivityEnable(activityContext))
        {
            activityContext.startActivity(new Intent(activityContext, LoginActivity.class));
        }
    }

    /**
     * Shows an account-frozen dialog with the given message; the OK and cancel callbacks only
     * write a log line.
     */
    public static void ShowFrozenDialog(BaseActivity activityContext, String messageContent)
    {
        NormalDialog dialog = new NormalDialog(activityContext, new DialogCallbackInterface()
        {
            @Override
            public void sendDialogOkMessage(boolean dialogOptionChecked, String dialogMessage)
            {
                LogFunction.log("ShowFrozenDialog", "sendDialogOkMessage");
            }

            @Override
            public void sendDialogCancelMessage()
            {
                LogFunction.log("ShowFrozenDialog", "sendDialogCancelMessage");
            }

            // Dismissal is the only callback that acts, so the login screen opens once the dialog
            // closes, whichever way it was closed.
            @Override
            public void sendDialogDismissMessage()
            {
                LogFunction.log("ShowFrozenDialog", "sendDialogDismissMessage");
                activityContext.startActivity(new Intent(activityContext, LoginActivity.class));
            }
        });
        dialog.showText("冻结", messageContent, DialogData.DialogLevel.danger, true, true);
    }

    /**
     * Handles the same account logging in on another device: on dismissal it logs out at
     * application level and then opens the login screen.
     */
    public static void ShowConflictDialog(BaseActivity activityContext)
    {
        NormalDialog dialog = new NormalDialog(activityContext, new DialogCallbackInterface()
        {
            @Override
            public void sendDialogOkMessage(boolean dialogOptionChecked, String dialogMessage)
            {
            }

            @Override
            public void sendDialogCancelMessage()
            {
            }

            @Override
            public void sendDialogDismissMessage()
            {
                TelreNixApplication.getInstance().logout();
                activityContext.startActivity(new Intent(activityContext, LoginActivity.class));
            }
        });
        dialog.showText("下线通知", "同一帐号已在其他设备登录", DialogData.DialogLevel.danger, true, true);
    }

    /**
     * Asks the server to send a verification code to the given mobile number, with verifyCodeType
     * passed through as the request's type parameter.
     */
    public static void SendVerifyCode(BaseActivity activityContext, String mobile,
            int verifyCodeType)
    {
        // With no connection, the failure is reported right away on the calling thread and no
        // request is made.
        if (!NetworkFunction.isNetworkConnected())
        {
            SendVerifyCodeFail(activityContext,
                    CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(
                            response, false);
                    // A null result means the reply could not be parsed; a parsed reply with
                    // success false passes on the server's own message instead of a fixed one.
                    if (requestResponse == null)
                    {// 网络异常
                        SendVerifyCodeFail(activityContext, "发送验证码失败，请您再次尝试");
                    }
                    else
                    {
                        if (requestResponse.success)
                        {// 请求成功
                            SendVerifyCodeSuccess(activityContext);
                        }
                        else
                        {// 请求失败
                            SendVerifyCodeFail(activityContext, requestResponse.getMessage());
                        }
                    }
                }
            };
            // A transport error from the request library takes the same failure path, with a fixed
            // retry message.
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // 网络异常
                    SendVerifyCodeFail(activityContext, "网络不稳定，请您再次尝试");
                }
            };
            NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=checkMobile&mobile="
                    + mobile + "&type=" + verifyCodeType,
                    responseListener, errorListener);
        }
    }

    private static void SendVerifyCodeSuccess(BaseActivity activityContext)
    {
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.SendVerifyCodeSuccess);
    }

    /**
     * Shows the message as a toast, then tells the screen the send failed, so a screen can reset
     * its controls on the failure signal.
     */
    private static void SendVerifyCodeFail(BaseActivity activityContext, String failMessage)
    {
        UpdateFunction.ShowToastFromThread(failMessage);
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.SendVerifyCodeFail);
    }

    /**
     * Registers using the account and password held in the application's BaseInformation and the
     * verification code the user typed.
     */
    public static void Register(String verifyCode)
    {
        if (!NetworkFunction.isNetworkConnected())
        {
            RegisterFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            // The account and password are read here, when the request is built, so later changes
            // to BaseInformation do not change this request.
            BaseInformation baseInformation = TelreNixApplication.getInstance().getBaseInformation();
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    RequestResponse<LoginResponseData> requestResponse = LoginResponseData
                            .analysisResponse(response);
                    if (requestResponse == null)
                    {// 网络异常
                        RegisterFail("注册失败，请您再次尝试");
                    }
                    else
                    {
                        if (requestResponse.success)
                        {// 请求成功
                            RegisterSuccess(requestResponse.data);
                        }
                        else
                        {// 请求失败
                            RegisterFail(requestResponse.getMessage());
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    RegisterFail("注册失败，请您再次尝试");
                }
            };
            NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=register&mobile="
                    + baseInformation.getAccount() + "&password="
                    + baseInformation.getPassword() + "&code=" + verifyCode, responseListener,
                    errorListener);
        }
    }

    /**
     * Order matters: profile data, including the user id, is copied first so initialize() runs its
     * logged-in branch, then chat registration, state update and the welcome system message follow
     * before the register screen is told.
     */
    private static void RegisterSuccess(LoginResponseData loginResponseData)
    {
        user.getDataFromLoginResponse(loginResponseData);
        user.initialize();
        ThirdServiceFunction.RegisterInChatServer();
        State.UpdateState();
        SystemMessage.CreateRegisterSystemMessage();
        UpdateFunction.NotifyHandleUIOperate(RegisterActivity.getInstance(),
                RegisterActivity.RegisterSuccess);
    }

    /**
     * Unlike LoginFail, leaves the user id unchanged and shows a toast before telling the register
     * screen.
     */
    private static void RegisterFail(String failMessage)
    {
        UpdateFunction.ShowToastFromThread(failMessage);
        UpdateFunction.NotifyHandleUIOperate(RegisterActivity.getInstance(), RegisterActivity.RegisterFail);
    }

    /**
     * Password login: builds a query string beginning with "&" so it can be appended straight
     * after the login endpoint.
     */
    public static void Login()
    {
        BaseInformation baseInformation = TelreNixApplication.getInstance().getBaseInformation();
        LoginInServer("http://api2.app.example/index.php?c=user&m=login",
                "&mobile=" + baseInformation.getAccount() + "&password="
                        + baseInformation.getPassword());
    }

    /**
     * Third-party login sends to a separate endpoint, with its query parameters supplied by
     * ThirdLoginData.
     */
    public static void ThirdLogin(ThirdLoginData thirdLoginData)
    {
        LoginInServer("http://api2.app.example/index.php?c=user&m=loginThird",
                thirdLoginData.generateRequestData());
    }

    /**
     * Shared by both login kinds: the query is appended directly to the endpoint, so requestData
     * must start with its own separator.
     */
    private static void LoginInServer(String url, String requestData)
    {
        if (!NetworkFunction.isNetworkConnected())
        {
            LoginFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // Login and registration use the same response parser, so both results go
                    // through getDataFromLoginResponse.
                    RequestResponse<LoginResponseData> requestResponse = LoginResponseData
                            .analysisResponse(response);
                    if (requestResponse == null)
                    {// 网络异常
                        LoginFail("登陆失败，请您再次尝试");
                    }
                    else
                    {
                        if (requestResponse.success)
                        {// 请求成功
                            LoginSuccess(requestResponse.data);
                        }
                        else
                        {// 请求失败
                            LoginFail(requestResponse.getMessage());
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    LoginFail("登陆失败，请您再次尝试");
                }
            };
            NetworkFunction.getRequest(url + requestData, responseListener, errorListener);
        }
    }

    /**
     * Copies the response into the shared user before initialize(), so the rebuild sees the new id
     * and runs the device-token upload and chat login.
     */
    private static void LoginSuccess(LoginResponseData loginResponseData)
    {
        user.getDataFromLoginResponse(loginResponseData);
        user.initialize();
        State.UpdateState();
        UpdateFunction.NotifyHandleUIOperate(LoginActivity.getInstance(), LoginActivity.loginSuccess);
    }

    /**
     * Resets the user id to -1 so IsLogin() reports logged out, and passes the reason in the extra
     * data under "FailMessage" instead of showing a toast.
     */
    private static void LoginFail(String failMessage)
    {
        user.setUserId(-1);
        Bundle extraData = new Bundle();
        extraData.putString("FailMessage", failMessage);
        UpdateFunction.NotifyHandleUIOperate(LoginActivity.getInstance(), LoginActivity.loginFail,
                extraData);
    }

    /**
     * Changes the password using the account and new password from BaseInformation together with
     * the verification code.
     */
    public static void ChangePassword(String verifyCode)
    {
        // 答复给发起请求的界面（设置、找回或修改密码）
        final BaseActivity askingActivity = Variable.currentActivityContext;
        if (!NetworkFunction.isNetworkConnected())
        {
            ChangePasswordFail(
                    CommonFunction.getStringByResourceId(R.string.not_connect_network),
                    askingActivity);
        }
        else
        {
            BaseInformation baseInformation = TelreNixApplication.getInstance().getBaseInformation();
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The reply is parsed as a login response, but only its success flag and
                    // message are used; the user's stored profile is not changed.
                    RequestResponse<LoginResponseData> requestResponse = LoginResponseData
                            .analysisResponse(response);
                    BaseActivity activityContext = askingActivity;
                    if (requestResponse == null)
                    {// 网络异常
                        ChangePasswordFail("修改密码失败，请您检查网络连接后再次尝试", activityContext);
                    }
                    else
                    {
                        if (requestResponse.success)
                        {// 请求成功
                            ChangePasswordSuccess(activityContext);
                        }
                        else
                        {// 请求失败
                            ChangePasswordFail(requestResponse.getMessage(), activityContext);
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    BaseActivity activityContext = askingActivity;
                    ChangePasswordFail("修改密码失败，请您检查网络连接后再次尝试", activityContext);
                }
            };
            NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=passwdModify&mobile="
                    + baseInformation.getAccount() + "&passwdNew="
                    + baseInformation.getPassword() + "&mobileCode=" + verifyCode, responseListener,
                    errorListener);
        }
    }

    private static void ChangePasswordSuccess(BaseActivity activityContext)
    {
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.ChangePasswordSuccess);
    }

    /**
     * Shows the message as a toast and also passes it to the screen under "FailMessage", so both
     * the toast and the screen see the same text.
     */
    private static void ChangePasswordFail(String failMessage, BaseActivity activityContext)
    {
        UpdateFunction.ShowToastFromThread(failMessage);
        Bundle extraData = new Bundle();
        extraData.putString("FailMessage", failMessage);
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.ChangePasswordFail, extraData);
    }

    /**
     * Saves profile changes; requestString is appended directly to the update endpoint, so it must
     * start with "&" and carry already-formatted parameters.
     */
    public static void UploadUserInformation(String requestString, BaseActivity activityContext)
    {
        if (!NetworkFunction.isNetworkConnected())
        {
            UploadUserInformationFail(activityContext,
                    CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // Parsed with true as the second argument, unlike the false used for the
                    // verify-code and device-token replies.
                    BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(
                            response, true);
                    if (requestResponse == null)
                    {// 网络异常
                        UploadUserInformationFail(activityContext, "保存信息失败");
                    }
                    else
                    {
                        if (requestResponse.success)
                        {// 请求成功
                            UploadUserInformationSuccess(activityContext);
                        }
                        else
                        {// 请求失败
                            UploadUserInformationFail(activityContext, requestResponse.getMessage());
                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    UploadUserInformationFail(activityContext, "保存信息失败");
                }
            };
            NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=update"
                    + requestString, responseListener, errorListener);
        }
    }

    private static void UploadUserInformationSuccess(BaseActivity activityContext)
    {
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.UploadUserInformationSuccess);
    }

    /**
     * Reports only through the screen callback with the message under "FailMessage"; no toast is
     * shown here.
     */
    private static void UploadUserInformationFail(BaseActivity activityContext, String failMessage)
    {
        Bundle extraData = new Bundle();
        extraData.putString("FailMessage", failMessage);
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.UploadUserInformationFail, extraData);
    }

    /**
     * Sends the logout request with no listener, so neither success nor failure is reported back.
     */
    public static void Logout()
    {
        NetworkFunction.getRequest("http://api2.app.example/index.php?c=user&m=logout");// 发送注销请求
    }
}
