/*
 * Wraps a user as a song friend and handles the network work around that user: blacklisting,
 * removal from the blacklist, changing the friend relation, and resolving a user from a chat user
 * name. Each action sends an asynchronous request through NetworkFunction and reports back from
 * Volley listeners. Those listeners show toasts and send UIOperate codes to the screen involved,
 * with 1050 on success paths and 1051 on failure paths. The static helpers share two caches:
 * Variable.userSparseArray, keyed by user id, and the current user's blacklist list. Calls that
 * resolve later only update these caches and tell screens to refresh.
 */
package com.telrenix.Model.User;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.Control.Report.ReportActivity;
import com.telrenix.Control.Setting.Blacklist.BlacklistActivity;
import com.telrenix.Control.User.ConcernSongFriend.ConcernSongFriendActivity;
import com.telrenix.Control.User.FollowSongFriend.FollowSongFriendActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Control.WebSearch.Person.SearchPersonActivity;
import com.telrenix.Model.Message;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.Address;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.PostData.SongFriendData;
import com.telrenix.Tool.Response.Data.Analysis.UserEntryDataArray;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.ArrayList;

/**
 * 歌友封装类
 */
public class TelreNixFriend extends BaseUser implements Comparable<TelreNixFriend>
{

    /**
     * 服务器上歌友关系记录的编号
     */
    private int Id;

    /**
     * 歌友关系, 0 表示尚未建立关系
     */
    private int IsPass = 0;

    /**
     * Leaves every field at its default, so IsPass is 0 and the user id is unset until a setter or
     * initialize runs; GetSimpleSongFriend and getCustom build friends this way.
     */
    public TelreNixFriend()
    {

    }

    /**
     * @param baseUser 基础用户
     */
    public TelreNixFriend(BaseUser baseUser)
    {
        // Copies the base user's data into this object rather than keeping a reference to it. The
        // result has no server relation record, so IsPass stays 0 and Id stays 0.
        this.getDataFromBaseUser(baseUser);
    }

    @Override
    public void initialize()
    {
        // Runs the base initialization first, then loads the photo, so the photo load sees fully
        // initialized base data.
        super.initialize();
        this.getPhoto();
    }

    /**
     * Id is filled only by a successful upload, from the integer the server returns, and
     * updateSongFriendOnServer sends it back to address the same record.
     */
    public int getId()
    {
        return this.Id;
    }

    public void setId(int id)
    {
        Id = id;
    }

    // 家乡 "省 市"
    public String getDomicileString()
    {
        // Formats the hometown as province and city through Address, from the hometown city code
        // held by the base user.
        return Address.GetHometownCityString(getHometownCity());
    }

    /**
     * IsPass 0 means no relation record exists yet. changeSongFriendRelation uses it to choose
     * between creating a record and updating one.
     */
    public int getIsPass()
    {
        return this.IsPass;
    }

    public void setIsPass(int isPass)
    {
        IsPass = isPass;
    }

    /**
     * 实现Comparable<>接口的compareTo方法,按header比较
     *
     * @param anotherSongFriend 歌友
     * @return 大于时返回1,相等时返回0,小于时返回-1
     */
    @Override
    public int compareTo(TelreNixFriend anotherSongFriend)
    {
        // Reduces the header difference to its sign, giving 1, 0 or -1. For example, headers 'C'
        // and 'A' give a difference of 2 and return 1; equal headers give 0 and return 0.
        return (this.getHeader() - anotherSongFriend.getHeader() > 0) ? 1 : ((this.getHeader()
            - anotherSongFriend.getHeader() == 0) ? 0 : -1);
    }

    /**
     * 将此用户加入黑名单
     *
     * @param activityContext 发起操作的界面
     */
    public void addToBlackList(final BaseActivity activityContext)
    {
        // The response is parsed with BaseRequestResponse. A null parse result and a Volley error
        // both fall back to a fixed failure text; a server-side refusal shows the server's own
        // message instead.
        Response.ResponseListener<String> addToBlackresponseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(
                    response, true);
                if (baseRequestResponse == null)
                {
                    addToBlackListFail(activityContext, "拉黑此用户失败");
                }
                else if (baseRequestResponse.success)
                {
                    addToBlackListSuccess(activityContext);
                }
                else
                {
                    addToBlackListFail(activityContext, baseRequestResponse.getMessage());
                }
            }
        };
        Response.ErrorListener addToBlackerrorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                addToBlackListFail(activityContext, "拉黑此用户失败");
            }
        };
        // Sends this user's id as the blackId query value. The cached blacklist is not changed
        // here; it is refreshed by GetLatestPageBlacklist or GetNextPageBlacklist.
        String apiUrl = "http://service.example/index.php?c=user&m=addBlack&blackId=" + this.getUserId();
        // The request is asynchronous, so this method returns before either listener runs. Results
        // reach the screen only through the 1050 and 1051 notifications.
        NetworkFunction.getRequest(apiUrl, addToBlackresponseListener,
            addToBlackerrorListener);
    }

    /**
     * @param activityContext 发起操作的界面
     */
    public void addToBlackListSuccess(BaseActivity activityContext)
    {
        // Toasts the result, then sends 1050 with an empty bundle to the screen that started the
        // action, not to a fixed screen.
        CommonFunction.showToast("已拉黑此用户", "MessageHistoryAdapter");
        Bundle addToBlackListSuccessBundle = new Bundle();
        UpdateFunction.NotifyHandleUIOperate(activityContext, 1050,
            addToBlackListSuccessBundle);
    }

    /**
     * @param activityContext 发起操作的界面
     * @param failMessage 失败信息
     */
    public void addToBlackListFail(BaseActivity activityContext, String failMessage)
    {
        // Mirrors the success path but with code 1051. failMessage can be the server's own text or
        // the fixed fallback set by addToBlackList.
        CommonFunction.showToast(failMessage, "MessageHistoryAdapter");
        Bundle addToBlackListFailBundle = new Bundle();
        UpdateFunction.NotifyHandleUIOperate(activityContext, 1051,
            addToBlackListFailBundle);
    }

    /**
     * 将此用户移出黑名单
     *
     * @param activityContext 发起操作的界面
     */
    public void removeBlackList(final BaseActivity activityContext)
    {
        // Unlike addToBlackList, a parsed response is reduced to a single flag. A null parse and a
        // server refusal both count as failure and produce the same network-check text.
        Response.ResponseListener<String> addToBlackresponseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(
                    response, true);
                removeOutBlacklistFinish(baseRequestResponse != null
                    && baseRequestResponse.success);
            }
        };
        // On a transport error two notifications go out: the blacklist screen receives 1051
        // through removeOutBlacklistFinish, and then the initiating screen also receives 1051 with
        // an empty bundle.
        Response.ErrorListener addToBlackerrorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                removeOutBlacklistFinish(false);
                Bundle addToBlackListFailBundle = new Bundle();
                UpdateFunction.NotifyHandleUIOperate(activityContext, 1051,
                    addToBlackListFailBundle);
            }
        };
        // Uses the rmBlack method with the same blackId parameter as addToBlackList, so both calls
        // address the user by user id.
        String apiUrl = "http://service.example/index.php?c=user&m=rmBlack&blackId=" + this.getUserId();
        NetworkFunction.getRequest(apiUrl, addToBlackresponseListener,
            addToBlackerrorListener);
    }

    /**
     * @param success 是否移出成功
     */
    private void removeOutBlacklistFinish(boolean success)
    {
        // Results always go to BlacklistActivity's instance, whatever screen started the removal.
        // Both branches put the user id under ExtraData so that screen can find the affected row.
        Bundle removeFromBlacklistFinishBundle = new Bundle();
        if (success)
        {
            // Removal from the cached list happens only after the server confirms, so a failed
            // request leaves the local blacklist unchanged.
            TelreNixUser.getUser().getBlacklistList().remove(this);
            // Builds the message from resource strings with the nickname between them, separated
            // by three spaces. The success text is put under SuccessMessage with code 1050.
            String removeFromBlacklistResult = CommonFunction
                .getStringByResourceId(R.string.remove_out)
                + "   "
                + this.getNickname()
                + "   "
                + CommonFunction.getStringByResourceId(R.string.success);
            removeFromBlacklistFinishBundle.putInt("ExtraData", this.getUserId());
            removeFromBlacklistFinishBundle.putString("SuccessMessage", removeFromBlacklistResult);
            UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(),
                1050, removeFromBlacklistFinishBundle);
        }
        else
        {
            // The failure text adds the fail and check-network strings after the nickname and is
            // put under FailMessage with code 1051. It is the same whether the server refused or
            // the request failed.
            String removeFromBlacklistResult = CommonFunction
                .getStringByResourceId(R.string.remove_out)
                + "   "
                + this.getNickname()
                + "   "
                + CommonFunction.getStringByResourceId(R.string.fail)
                + ","
                + CommonFunction.getStringByResourceId(R.string.check_network);
            removeFromBlacklistFinishBundle.putInt("ExtraData", this.getUserId());
            removeFromBlacklistFinishBundle.putString("FailMessage", removeFromBlacklistResult);
            UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(),
                1051, removeFromBlacklistFinishBundle);
        }
    }

    /**
     * 修改歌友关系,尚未建立关系时上传,否则更新
     *
     * @param updateRelation 歌友关系
     * @param activityCode 需通知的界面编号
     */
    public void changeSongFriendRelation(int updateRelation, int activityCode)
    {
        // Dispatches on the relation held before this change. IsPass 0 means no server record yet,
        // so a POST creates one; any other value means a record with Id already exists and is
        // updated.
        int lastSongFriendRelation = this.getIsPass();
        switch (lastSongFriendRelation)
        {
            case 0 :
                {
                    // For example, with IsPass 0 and updateRelation 2, the upload runs. After it
                    // succeeds, Id holds the server's record number and IsPass becomes 2, so the
                    // next change takes the update path.
                    this.uploadSongFriend(updateRelation, activityCode);
                }
                break;
            default:
                {
                    this.updateSongFriendOnServer(updateRelation, activityCode);
                }
                break;
        }
    }

    /**
     * 上传歌友关系到服务器
     *
     * @param uploadRelation 歌友关系
     * @param activityCode 需通知的界面编号
     */
    public void uploadSongFriend(final int uploadRelation, final int activityCode)
    {
        // Record id 0 marks a new relation. The JSON body is built from this SongFriendData by
        // CommonFunction.toJson.
        SongFriendData songFriendData = new SongFriendData(0, this.getUserId(), uploadRelation);
        Response.ResponseListener<String> uploadSongFriendResponseListener = new Response.ResponseListener<String>()
        {
            /**
             * 上传歌友数据成功
             *
             * @param response 服务器返回数据
             */
            @Override
            public void onResponse(String response)
            {
                try
                {
                    LogFunction.log("上传歌友数据成功", response);
                    // The whole response body must parse as an integer record id. Any other body
                    // throws, and the catch below sends the failure path, so Id and IsPass stay as
                    // they were.
                    TelreNixFriend.this.Id = Integer.parseInt(response);
                    // Runs only after Id is set, so a later change made from the success
                    // notification already sees the new record id.
                    changeSongFriendRelationSuccess(uploadRelation, activityCode);
                }
                catch (Exception e)
                {
                    LogFunction.error("上传歌友数据异常", e);
                    changeSongFriendRelationFail(uploadRelation, activityCode);
                }
            }
        };
        Response.ErrorListener uploadSongFriendErrorListener = new Response.ErrorListener()
        {

            /**
             * 上传歌友数据失败
             *
             * @param error 错误对象
             */
            @Override
            public void onErrorResponse(VolleyError error)
            {
                changeSongFriendRelationFail(uploadRelation, activityCode);
            }

        };
        // Creation goes to the Post endpoint, and the request is sent with postRequest and the
        // JSON body.
        String apiUrl = "http://service.example/api/UsersFriends/Post";
        NetworkFunction.postRequest(apiUrl, CommonFunction.toJson(songFriendData),
            uploadSongFriendResponseListener, uploadSongFriendErrorListener);
    }

    /**
     * 更新歌友关系到服务器
     *
     * @param updateRelation 歌友关系
     * @param activityCode 需通知的界面编号
     */
    private void updateSongFriendOnServer(final int updateRelation, final int activityCode)
    {
        // Sends the stored record Id with the user id and the new relation, so the server updates
        // the existing record rather than creating a new one.
        SongFriendData songFriendData = new SongFriendData(this.Id, this.getUserId(),
            updateRelation);
        Response.ResponseListener<String> updateSongFriendResponseListener = new Response.ResponseListener<String>()
        {
            /**
             * 更新歌友数据成功
             *
             * @param response 服务器返回数据
             */
            @Override
            public void onResponse(String response)
            {
                // Any successful HTTP response counts as success here. The body is only logged and
                // never parsed or checked.
                LogFunction.log("更新歌友数据成功", response);
                changeSongFriendRelationSuccess(updateRelation, activityCode);
            }
        };
        Response.ErrorListener updateSongFriendErrorListener = new Response.ErrorListener()
        {

            /**
             * 更新歌友数据失败
             *
             * @param error 错误对象
             */
            @Override
            public void onErrorResponse(VolleyError error)
            {
                changeSongFriendRelationFail(updateRelation, activityCode);
            }

        };
        // The Put endpoint is still called with postRequest, the same method used for creation.
        String apiUrl = "http://service.example/api/UsersFriends/Put";
        NetworkFunction.postRequest(apiUrl, CommonFunction.toJson(songFriendData),
                updateSongFriendResponseListener, updateSongFriendErrorListener);
    }

    /**
     * 转换歌友关系成功后执行
     *
     * @param updateRelation 转换歌友关系
     * @param activityCode 需通知的界面编号
     */
    private void changeSongFriendRelationSuccess(int updateRelation, int activityCode)
    {
        // IsPass changes only on this success path, so a failed request leaves the earlier
        // relation in place and a retry takes the same branch.
        this.setIsPass(updateRelation);
        Bundle updateSongFriendRelationBundle = new Bundle();
        // The new relation is stored under the key FailMessage even on success. The failure path
        // uses the same key, so receivers read it from one key either way.
        updateSongFriendRelationBundle.putInt("FailMessage", updateRelation);
        // Picks the screen to notify from the caller's activity code; each target is reached
        // through its static getInstance. A code that matches no case notifies no screen, but the
        // refresh below still runs.
        switch (activityCode)
        {
            case ActivityId.Blacklist :
                {
                    UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(),
                        1050, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.ConcernSongFriend :
                {
                    UpdateFunction.NotifyHandleUIOperate(ConcernSongFriendActivity.getInstance(),
                        1050, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.FollowSongFriend :
                {
                    UpdateFunction.NotifyHandleUIOperate(FollowSongFriendActivity.getInstance(),
                        1050, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.Homepage :
                {
                    UpdateFunction.NotifyHandleUIOperate(HomepageActivity.getInstance(),
                        1050, updateSongFriendRelationBundle);
                }
                break;
            // Code 131 is a literal, not an ActivityId constant, and is routed to
            // SearchPersonActivity.
            case 131 :
                {
                    UpdateFunction.NotifyHandleUIOperate(SearchPersonActivity.getInstance(),
                        1050, updateSongFriendRelationBundle);
                }
                break;
            // This case has no break and continues into the empty default, so it ends after
            // notifying ReportActivity just as the other cases do.
            case ActivityId.Report:
                {
                    UpdateFunction.NotifyHandleUIOperate(ReportActivity.getInstance(),
                            1050, updateSongFriendRelationBundle);
                }
            default:
                {

                }
                break;
        }
        // Runs after the switch for every activity code, so friend information is refreshed even
        // when no screen matched.
        UpdateFunction.UpdateSongFriendInformation();
    }

    /**
     * 转换歌友关系失败后执行
     *
     * @param updateRelation 转换歌友关系
     * @param activityCode 需通知的界面编号
     */
    private void changeSongFriendRelationFail(int updateRelation, int activityCode)
    {
        // Uses the same routing as the success method but sends 1051 and never touches IsPass or
        // Id.
        Bundle updateSongFriendRelationBundle = new Bundle();
        // Carries the relation that was requested, not the one kept, so the screen can tell which
        // change failed.
        updateSongFriendRelationBundle.putInt("FailMessage", updateRelation);
        switch (activityCode)
        {
            case ActivityId.Blacklist :
                {
                    UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.ConcernSongFriend :
                {
                    UpdateFunction.NotifyHandleUIOperate(ConcernSongFriendActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.FollowSongFriend :
                {
                    UpdateFunction.NotifyHandleUIOperate(FollowSongFriendActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.Homepage :
                {
                    UpdateFunction.NotifyHandleUIOperate(HomepageActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
                }
                break;
            case 131 :
                {
                    UpdateFunction.NotifyHandleUIOperate(SearchPersonActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
                }
                break;
            case ActivityId.Report:
            {
                UpdateFunction.NotifyHandleUIOperate(ReportActivity.getInstance(),
                        1051, updateSongFriendRelationBundle);
            }
            default:
                {

                }
                break;
        }
    }

    /**
     * 添加到黑名单
     */
    public void addBlacklist()
    {
        // The logged-in user is never added to their own blacklist. Duplicates are not checked
        // here; GetBlacklistFromServerSuccess looks each user up by id before calling this.
        if (this.getUserId() != CommonFunction.getUserId())
        {
            TelreNixUser.getUser().getBlacklistList().add(this);
        }
    }

    /**
     * 更新歌友信息
     *
     * @param baseUser 用户
     */
    public void updateSongFriend(BaseUser baseUser)
    {
        // Copies only the listed profile fields from baseUser and leaves Id, IsPass and any
        // unlisted fields as they were.
        this.setUserId(baseUser.getUserId());
        this.setAge(baseUser.getAge());
        this.setHeardCount(baseUser.getHeardCount());
        this.setLongitude(baseUser.getLongitude());
        this.setLatitude(baseUser.getLatitude());
        this.setNickname(baseUser.getNickname());
        this.setBirthday(baseUser.getBirthday());
        this.setGender(baseUser.getGender());
        this.setAvatar(baseUser.getAvatar());
        this.setRecordFileUrl(baseUser.getRecordFileUrl());
        this.setHuanxinUname(baseUser.getHuanxinUname());
    }

    /**
     * 添加歌友
     *
     * @param baseUser 用户
     */
    public static void AddFriend(BaseUser baseUser)
    {
        // A null argument and the logged-in user's own id are both ignored, so the cache never
        // holds the current user through this method.
        if (baseUser != null)
        {
            int baseUserId = baseUser.getUserId();
            if (baseUserId != CommonFunction.getUserId())
            {
                // Looks up the shared cache by user id to decide between inserting a new entry and
                // refreshing the cached one.
                BaseUser updateFriend = Variable.userSparseArray.get(baseUser.getUserId());
                // A wrapper is built in both cases. When the user is already cached, it is only
                // the source for updateUser and is then dropped; the cached object keeps its
                // identity.
                TelreNixFriend songFriend = new TelreNixFriend(baseUser);
                if (updateFriend == null)
                {
                    // Initialization runs only for a new entry, before it is stored, so cached
                    // entries are always initialized ones.
                    songFriend.initialize();
                    Variable.userSparseArray.put(baseUserId, songFriend);
                }
                else
                {
                    // Refreshes the existing cached object in place, so other holders of that
                    // reference see the new data.
                    updateFriend.updateUser(songFriend);
                }
            }
        }
    }

    /**
     * 加入歌友列表
     *
     * @param telreNixFriend 歌友
     */
    public static void AddFriend(TelreNixFriend telreNixFriend)
    {
        // Same rules as the BaseUser overload, but here the given object itself is stored when the
        // id is new, so later changes made through that reference show up in the cache.
        if (telreNixFriend != null)
        {
            int songFriendUserId = telreNixFriend.getUserId();
            if (songFriendUserId != CommonFunction.getUserId())
            {
                BaseUser update = Variable.userSparseArray.get(telreNixFriend.getUserId());
                if (update == null)
                {
                    telreNixFriend.initialize();
                    Variable.userSparseArray.put(songFriendUserId, telreNixFriend);
                }
                else
                {
                    // When the id is already cached, the given friend only supplies data to
                    // updateUser and is not stored.
                    update.updateUser(telreNixFriend);
                }
            }
        }
    }

    /**
     * 显示拉黑确认对话框
     *
     * @param activityContext 发起操作的界面
     * @param addToBlackUser 要拉黑的用户
     */
    public static void ShowAddToBlackListDialog(final BaseActivity activityContext,
            final TelreNixFriend addToBlackUser)
    {
        // Passes null as the message, so confirming only blacklists the user and deletes no chat
        // message.
        ShowAddToBlackListDialog(activityContext, addToBlackUser, null);
    }

    /**
     * 显示拉黑确认对话框
     *
     * @param activityContext 发起操作的界面
     * @param addToBlackUser 要拉黑的用户
     * @param message 拉黑时一并删除的消息,可为null
     */
    public static void ShowAddToBlackListDialog(final BaseActivity activityContext,
            final TelreNixFriend addToBlackUser, final Message message)
    {
        // The title and message are fixed texts shown in the confirmation dialog.
        final String addToBlacklistDialogTitle = "通知";
        final String addToBlacklistDialogMessage = "拉黑该用户后，将无法向你发起会话，是否继续？";
        final NormalDialog addToBlacklistDialog = new NormalDialog(activityContext,
            new DialogCallbackInterface()
            {
                /**
                 * 点击OK按钮后执行
                 */
                @Override
                public void sendDialogOkMessage(boolean dialogOptionChecked, String dialogMessage)
                {
                    // The network check happens only when OK is pressed. Without a connection the
                    // user sees a toast and nothing is deleted or sent.
                    if (!NetworkFunction.isNetworkConnected())
                    {
                        CommonFunction.showToast(CommonFunction
                            .getStringByResourceId(R.string.not_connect_network),
                            "TelreNixFriend");
                    }
                    else
                    {
                        // When a message is given, it is deleted and the chat history and unread
                        // counts are refreshed before the blacklist request is sent. The deletion
                        // is not undone if that request fails.
                        if (message != null)
                        {
                            message.deleteMessage();
                            UpdateFunction.UpdateChatMessageHistory();
                            UpdateFunction.UpdateUnreadMessage();
                        }
                        // The progress dialog is shown before the asynchronous request starts, on
                        // the same activity whose screen later receives the 1050 or 1051 code.
                        activityContext.showProgressDialog(CommonFunction
                            .getStringByResourceId(R.string.add_user_to_blacklist));
                        addToBlackUser.addToBlackList(activityContext);
                    }
                }

                /**
                 * 点击Cancel按钮后执行
                 */
                @Override
                public void sendDialogCancelMessage()
                {

                }

                @Override
                public void sendDialogDismissMessage()
                {

                }

            });
        // Displays the dialog at common level. Cancel and dismiss do nothing, so only OK starts
        // any action.
        addToBlacklistDialog.showText(addToBlacklistDialogTitle, addToBlacklistDialogMessage,
            DialogData.DialogLevel.common, true);
    }

    /**
     * 显示移出黑名单确认对话框
     *
     * @param activityContext 发起操作的界面
     * @param removeOutUser 要移出黑名单的用户
     */
    public static void ShowMoveOutBlackListDialog(final BaseActivity activityContext,
            final TelreNixFriend removeOutUser)
    {
        final String removeFromBlacklistDialogTitle = "通知";
        final String removeFromBlacklistDialogMessage = "将用户移出黑名单";
        NormalDialog removeFromBlacklistDialog = new NormalDialog(activityContext,
            new DialogCallbackInterface()
            {
                /**
                 * 点击OK按钮后执行
                 */
                @Override
                public void sendDialogOkMessage(boolean dialogOptionChecked, String dialogMessage)
                {
                    // As with blacklisting, connectivity is checked only when OK is pressed, and
                    // no request is sent while offline.
                    if (!NetworkFunction.isNetworkConnected())
                    {
                        CommonFunction.showToast(CommonFunction
                            .getStringByResourceId(R.string.not_connect_network),
                            "TelreNixFriend");
                    }
                    else
                    {
                        // The progress dialog belongs to the calling activity, but
                        // removeOutBlacklistFinish reports to BlacklistActivity; only a transport
                        // error also sends 1051 to the caller.
                        activityContext.showProgressDialog(CommonFunction
                            .getStringByResourceId(R.string.remove_user_from_blacklist));
                        removeOutUser.removeBlackList(activityContext);
                    }
                }

                /**
                 * 点击Cancel按钮后执行
                 */
                @Override
                public void sendDialogCancelMessage()
                {

                }

                @Override
                public void sendDialogDismissMessage()
                {

                }

            });
        removeFromBlacklistDialog.showText(removeFromBlacklistDialogTitle,
            removeFromBlacklistDialogMessage, DialogData.DialogLevel.common, true);
    }

    /**
     * 跳转至歌友个人主页
     *
     * @param userId 歌友用户编号
     */
    public static void GoHomePage(Activity activity, int userId)
    {
        // The user id selects what happens. Id -2 is the one getCustom assigns to the customer
        // service user.
        switch (userId)
        {
            // Id -2 does nothing, so no homepage opens for the customer service user.
            case -2:
                {

                }
                break;

            // Id -1 shows a please-wait toast instead of opening a page.
            case -1:
                {
                    CommonFunction.showToast("正在获取用户信息,请稍后...", "MessageHistoryAdapter");
                }
                break;

            default:
                {
                    // Any other id, including 0, opens HomepageActivity with the id in the UserId
                    // extra.
                    Intent homepageIntent = new Intent(activity, HomepageActivity.class);
                    homepageIntent.putExtra("UserId", userId);
                    activity.startActivity(homepageIntent);
                }
                break;
        }
    }

    /**
     * 跳转聊天界面
     * @param activity 当前界面
     * @param userId 聊天对象的用户编号
     */
    public static void GoChat(Activity activity, int userId)
    {
        // The login check comes first, so a logged-out user is sent to identification whatever
        // userId is passed.
        if (!TelreNixUser.IsLogin())
        {
            TelreNixUser.IdentifyLogin();
        }
        else
        {
            switch (userId)
            {
                // Id -1 gets the same please-wait toast as in GoHomePage. Id -2 is not special
                // here, so chatting with the customer service user is allowed.
                case -1:
                    {
                        CommonFunction.showToast("正在获取用户信息,请稍后...", "MessageHistoryAdapter");
                    }
                    break;
                default:
                {
                    // Opening a chat with the logged-in user's own id is refused with a toast.
                    if(userId == CommonFunction.getUserId())
                    {
                        CommonFunction.showToast("不能和自己聊天", "MessageHistoryAdapter");
                    }
                    else
                    {
                        Intent chatIntent = new Intent(activity, ChatMessageActivity.class);
                        // The peer id is passed in the ChatUserId extra, a different key from the
                        // UserId extra used for the homepage and report screens.
                        chatIntent.putExtra("ChatUserId", userId);
                        activity.startActivity(chatIntent);
                    }
                }
                    break;
            }
        }
    }

    /**
     * 跳转举报界面
     * @param activity 当前界面
     * @param userId 被举报的用户编号
     */
    public static void GoReport(Activity activity, int userId)
    {
        // Only -2, the customer service id, is refused. Any other id, including -1, opens the
        // report screen.
        switch (userId)
        {
            case -2:
            {
                CommonFunction.showToast("客服无法被举报", "TelreNixFriend");
            }
            break;
            default:
            {
                Intent reportIntent = new Intent(activity, ReportActivity.class);
                reportIntent.putExtra("UserId", userId);
                activity.startActivity(reportIntent);
            }
            break;
        }
    }

    /**
     * 根据用户编号,获取简单的用户
     *
     * @param userId 用户编号
     * @return 简单的歌友
     */
    public static TelreNixFriend GetSimpleSongFriend(int userId)
    {
        // Delegates with -1 as the activity code.
        return TelreNixFriend.GetSimpleSongFriend(-1, userId);
    }

    /**
     * 根据用户编号,获取简单的用户
     *
     * @param userId 用户编号
     * @return 简单的歌友
     */
    public static TelreNixFriend GetSimpleSongFriend(int acitivityCode, int userId)
    {
        // The friend has only its user id set before initialize runs, so the base initialization
        // and getPhoto work from that id alone. IsPass stays 0.
        TelreNixFriend songFriend = new TelreNixFriend();
        songFriend.setUserId(userId);
        songFriend.initialize();
        return songFriend;
    }

    /**
     * 获取最新一页黑名单歌友
     */
    public static void GetLatestPageBlacklist()
    {
        // Without a network connection the failure path runs at once, and the cached blacklist is
        // left untouched.
        if (!NetworkFunction.isNetworkConnected())
        {
            GetBlacklistFromServerFail(
                CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            // The cache is cleared before the request, so if the request then fails the screen
            // sees an empty list rather than the old one.
            TelreNixUser.getUser().getBlacklistList().clear();
            int blacklistPage = 0;
            // Page indexes start at 0 and pages hold 20 entries, matching the divisor in
            // GetNextPageBlacklist.
            GetBlacklistFromServer(blacklistPage, 20);
        }
    }

    /**
     * 获取下一页黑名单歌友
     */
    public static void GetNextPageBlacklist()
    {
        if (!NetworkFunction.isNetworkConnected())
        {
            GetBlacklistFromServerFail(
                CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }
        else
        {
            // The page is the number of cached entries divided by 20, rounded down. For example,
            // 40 entries give page 2 and 45 also give page 2, so a partial page is fetched again;
            // the entries already cached are updated rather than added twice.
            int blacklistPage = TelreNixUser.getUser().getBlacklistList().size() / 20;
            GetBlacklistFromServer(blacklistPage, 20);
        }
    }

    /**
     * 从服务器获取黑名单歌友
     */
    private static void GetBlacklistFromServer(int pageIndex, int pageSize)
    {
        Response.ResponseListener<String> getBlacklistResponseListener = new Response.ResponseListener<String>()
        {
            /**
             * 获取黑名单成功
             *
             * @param response 服务器返回数据
             */
            @Override
            public void onResponse(String response)
            {
                // Parses the response as a user array with the same three-way rule as the other
                // requests: a null result gives the fixed failure text, success goes to the
                // success path, and a refusal shows the server's message.
                RequestResponse<UserEntryDataArray> blacklistEntryDataResponse = UserEntryDataArray
                    .analysisResponse(response, true);
                if (blacklistEntryDataResponse == null)
                {
                    GetBlacklistFromServerFail("获取黑名单失败");
                }
                else if (blacklistEntryDataResponse.success)
                {
                    GetBlacklistFromServerSuccess(blacklistEntryDataResponse.data);
                }
                else
                {
                    GetBlacklistFromServerFail(blacklistEntryDataResponse.getMessage());
                }
            }
        };
        Response.ErrorListener getBlacklistErrorListener = new Response.ErrorListener()
        {
            /**
             * 获取黑名单失败
             *
             * @param error 错误对象
             */
            @Override
            public void onErrorResponse(VolleyError error)
            {
                GetBlacklistFromServerFail("获取黑名单失败");
            }

        };
        // Page index and page size go in the p and pLen query parameters.
        String apiUrl = "http://service.example/index.php?c=user&m=BlackList&p=" + pageIndex
                + "&pLen=" + pageSize;
        NetworkFunction.getRequest(apiUrl, getBlacklistResponseListener,
                getBlacklistErrorListener);
    }

    /**
     * 从服务器获取黑名单歌友成功后执行
     *
     * @param blacklistEntryDataArray 从服务器获取的歌友列表数据
     */
    private static void GetBlacklistFromServerSuccess(
            UserEntryDataArray blacklistEntryDataArray)
    {
        // Entries are merged into the current user's blacklist by user id. Nothing is removed
        // here; only GetLatestPageBlacklist clears the list first.
        UserEntryData[] blacklistArray = blacklistEntryDataArray.getUsers();
        TelreNixUser curUser = TelreNixUser.getUser();

        for (UserEntryData blacklistEntryData : blacklistArray)
        {
            // A linear search by id. A user already listed is updated in place, which keeps
            // repeated pages from adding duplicates.
            BaseUser existBlacklistSongFriend = TelreNixFriend
                    .getFriendByUserId(curUser.getBlacklistList(),
                            blacklistEntryData.getId());
            if (existBlacklistSongFriend == null)
            {
                TelreNixFriend blacklistSongFriend = new TelreNixFriend(
                        new BaseUser(blacklistEntryData));
                // The new entry is initialized before it is added. addBlacklist then skips it if
                // the id belongs to the logged-in user.
                blacklistSongFriend.initialize();
                blacklistSongFriend.addBlacklist();
            }
            else
            {
                existBlacklistSongFriend.updateUser(new BaseUser(
                        blacklistEntryData));
            }
        }

        // Code 1 tells the blacklist screen that the cached list has changed. The failure path
        // below sends 2.
        UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(), 1);
    }

    /**
     * 从服务器获取黑名单歌友失败后执行
     *
     * @param message 错误消息
     */
    private static void GetBlacklistFromServerFail(String message)
    {
        // Failure shows a toast and sends 2 without changing the cached list. That list may
        // already be empty, because GetLatestPageBlacklist clears it before requesting.
        CommonFunction.showToast(message, "ChatConversation");
        UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(), 2);
    }

    /**
     * 通过用户编号,获取用户
     *
     * @param songFriendList 歌友列表
     * @param songFriendUserId 用户编号
     * @return 查找的歌友
     */
    public static BaseUser getFriendByUserId(
            ArrayList<BaseUser> songFriendList, int songFriendUserId)
    {
        // Returns the first entry whose user id matches, or null for an empty list or no match, in
        // the list's order.
        int songFriendListLength = songFriendList.size();
        for (int index = 0; index < songFriendListLength; index++)
        {
            if (songFriendList.get(index).getUserId() == songFriendUserId)
            {
                return songFriendList.get(index);
            }
        }
        return null;
    }

    /**
     * 根据环信用户名获取用户,本地没有时先返回占位用户并从服务器获取
     *
     * @param huanxinUname 环信用户名
     * @return 对应的歌友
     */
    public static TelreNixFriend getUserInformationByHuanxinUname(final String huanxinUname)
    {
        // The customer service name is handled without any cache lookup or request, and each call
        // returns a new object built by getCustom.
        if(huanxinUname.equals("APPkefu"))
        {
            return TelreNixFriend.getCustom();
        }
        else
        {
            // Each cached user is wrapped in a new TelreNixFriend before comparison, so the
            // returned friend is a copy and not the cached object.
            int userSparseArrayLength = Variable.userSparseArray.size();
            for (int index = 0; index < userSparseArrayLength; index++)
            {
                TelreNixFriend songFriend = new TelreNixFriend(Variable.userSparseArray.valueAt(index));
                if (CommonFunction.notEmpty(songFriend.getHuanxinUname()))
                {
                    // Only the stored name is lowercased before the equals check, so a match needs
                    // the argument already in lowercase; entries with an empty name are skipped.
                    if (CommonFunction.toLower(songFriend.getHuanxinUname()).equals(huanxinUname))
                    {
                        return songFriend;
                    }
                }
            }
            // When nothing matches, this placeholder, with only the chat user name set, is
            // returned at once, while the request below fetches the real user in the background.
            TelreNixFriend baseUser = new TelreNixFriend();
            baseUser.setHuanxinUname(huanxinUname);
            Response.ResponseListener<String> getUserByHuanxinUnameResponseListener = new Response.ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        // On a parsed user, AddFriend puts the user in the shared cache, so a
                        // later call finds it in the scan above instead of returning a
                        // placeholder.
                        UserEntryData userEntryData = UserEntryData.analysisResponseData(response);
                        if (userEntryData != null)
                        {
                            TelreNixFriend updateSongFriend = new TelreNixFriend(new BaseUser(userEntryData));
                            updateSongFriend.setHuanxinUname(huanxinUname);
                            TelreNixFriend.AddFriend(updateSongFriend);
                        }
                        // The chat views are refreshed even when parsing returned null, so they
                        // can ask again and pick up the cached user when there is one.
                        UpdateFunction.UpdateChatMessage();
                        UpdateFunction.UpdateChatMessageHistory();
                    } catch (Exception exception)
                    {
                        LogFunction.error("解析歌友数据异常", exception);
                    }
                }
            };
            // Transport errors are ignored. The caller keeps the placeholder, and no screen is
            // told that the request failed.
            Response.ErrorListener getUserByHuanxinUnameErrorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            };
            // The name is passed through Uri.encode before it goes into the query string, so
            // reserved characters in it are escaped.
            String apiUrl = "http://service.example/index.php?c=message&m=huanxinUname&huanxinUname="
                    + Uri.encode(huanxinUname);
            NetworkFunction.getRequest(apiUrl, getUserByHuanxinUnameResponseListener,
                    getUserByHuanxinUnameErrorListener);
            // The placeholder is returned before the request completes. Its user id is never set,
            // and the cache later holds a different object, not this one.
            return baseUser;
        }
    }

    /**
     * 获取客服用户
     * @return 客服
     */
    public static TelreNixFriend getCustom()
    {
        // Id -2 is the value that GoHomePage and GoReport treat as customer service, and APPkefu
        // is the name getUserInformationByHuanxinUname checks first.
        TelreNixFriend kefu = new TelreNixFriend();
        kefu.setUserId(-2);
        kefu.setNickname("击音客服");
        kefu.setGender("f");
        kefu.setHuanxinUname("APPkefu");
        return kefu;
    }
}
