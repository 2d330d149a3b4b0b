/*
 * Static helpers for user actions: blocking and unblocking a user, paging the blacklist, opening
 * chat or report screens, and resolving a user from a HuanxinUname. A block or unblock starts in a
 * confirmation dialog whose OK handler checks connectivity, shows a progress dialog and sends a
 * GET request. The request's response or error listener then ends in a Success or Fail method that
 * shows a toast and notifies the UI through UpdateFunction. Blacklist paging reads and changes the
 * shared list held by TelreNixUser.getUser(), and the user lookup scans the global
 * Variable.userSparseArray. User id -2 marks the customer-service user built by getCustom, and -1
 * marks a user whose information is not loaded yet.
 */
package com.telrenix.Model.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.Control.Report.ReportActivity;
import com.telrenix.Control.Setting.Blacklist.BlacklistActivity;
import com.telrenix.Model.Message;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Response.Data.Analysis.UserEntryDataArray;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

//  一些关于用户的操作
public class TelreNixUserHelper
{
 /* Black list操作相关
    ------------------------------------------------------------------------- */
    //  黑名单操作相关
    public static void AddToBlackList (final BaseActivity activityContext, final BaseUser addToBlacklistUser)
    {
        // A reply that fails to parse is treated like a transport error, so every outcome of the
        // request ends in exactly one of AddToBlackListSuccess or AddToBlackListFail.
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse (String response)
            {
                BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, true);
                if (requestResponse == null)
                {
                    TelreNixUserHelper.AddToBlackListFail(activityContext, "拉黑此用户失败");
                    return;
                }
                // A refusal from the server passes the server's own message on to the failure
                // toast.
                if (requestResponse.success)
                {TelreNixUserHelper.AddToBlackListSuccess(activityContext);}
                else
                {TelreNixUserHelper.AddToBlackListFail(activityContext, requestResponse.getMessage());}
            }
        };

        // Transport errors use the same fixed failure text as a reply that cannot be parsed.
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse (VolleyError error)
            {TelreNixUserHelper.AddToBlackListFail(activityContext, "拉黑此用户失败");}
        };

        //  发送拉黑用户请求
        NetworkFunction.getRequest("http://api2.service.example/index.php?c=user&m=addBlack&blackId=" + addToBlacklistUser.getUserId(), responseListener, errorListener);
    }
    //  拉黑用户成功的操作
    public static void AddToBlackListSuccess (BaseActivity activityContext)
    {
        CommonFunction.showToast("已拉黑此用户", "TelreNixUserHelper");
        //  通知聊天界面,更新用户信息界面,黑名单界面 - UI 更新
        Bundle extraData = new Bundle();
        // The Bundle stays empty here, unlike the unblock path, which puts the user id under
        // ExtraData. The local blacklist list is not changed either; it is rebuilt only by the
        // paging methods below.
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.OperateUserRelationSuccess, extraData);
    }
    //  拉黑用户操作失败
    public static void AddToBlackListFail (BaseActivity activityContext, String failMessage)
    {
        CommonFunction.showToast(failMessage, "TelreNixUserHelper");
        //  通知聊天界面,更新用户信息界面,黑名单界面 - UI 更新
        Bundle extraData = new Bundle();
        // Uses the same empty Bundle as success and differs only in the operate type, so receivers
        // tell the outcomes apart by type alone.
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.OperateUserRelationFail, extraData);
    }
 //  ^^^ [自定义方法]

    //  移出黑名单 相关操作
    public static void RemoveOutBlackList (final BaseActivity activityContext, final BaseUser removeOutUser)
    {
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse (String response)
            {
                // A reply that cannot be parsed, and a transport error below, both reach the fail
                // path with an empty message, unlike the block path's fixed text.
                BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, true);
                if (requestResponse == null)
                {
                    TelreNixUserHelper.RemoveOutBlacklistFail(activityContext, removeOutUser, "");
                    return;
                }
                if (requestResponse.success)
                {TelreNixUserHelper.RemoveOutBlacklistSuccess(activityContext, removeOutUser);}
                else
                {TelreNixUserHelper.RemoveOutBlacklistFail(activityContext, removeOutUser, requestResponse.getMessage());}
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse (VolleyError error)
            {TelreNixUserHelper.RemoveOutBlacklistFail(activityContext, removeOutUser, "");}
        };

        //  生成移出黑名单请求
        NetworkFunction.getRequest("http://api2.service.example/index.php?c=user&m=rmBlack&blackId=" + removeOutUser.getUserId(), responseListener, errorListener);
    }
    //  移出黑名单成功
    public static void RemoveOutBlacklistSuccess (BaseActivity activityContext, BaseUser removeOutUser)
    {
        //  移出成功
        CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.remove_out) + CommonFunction.getStringByResourceId(R.string.success), "TelreNixUserHelper");
        //  在本地数据中移出
        TelreNixUser.getUser().getBlacklistList().remove(removeOutUser);
        //  通知更新UI
        Bundle extraData = new Bundle();
        // The removed user's id goes under the key ExtraData so the receiving screens get the id
        // of the affected user.
        extraData.putInt("ExtraData", removeOutUser.getUserId());
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.OperateUserRelationSuccess, extraData);
    }
    //  移出黑名单失败
    public static void RemoveOutBlacklistFail (BaseActivity activityContext, BaseUser removeOutUser, String failMessage)
    {
        //  移出失败
        CommonFunction.showToast(failMessage, "TelreNixUserHelper");
        //  通知更新UI
        Bundle extraData = new Bundle();
        // A failure carries the same key and id as success, so both outcomes name the user the
        // action was about.
        extraData.putInt("ExtraData", removeOutUser.getUserId());
        UpdateFunction.NotifyHandleUIOperate(activityContext, NotifyUIOperateType.OperateUserRelationFail, extraData);
    }
 //  ^^^ [自定义方法]


 /* 客服的处理
    ------------------------------------------------------------------------- */
   //  获得客服用户
    public static BaseUser getCustom ()
    {
        // A new object is built on every call and is not placed in Variable.userSparseArray. Id -2
        // is the value that GoReport and ShowAddToBlackListDialog check to refuse reporting or
        // blocking this user.
        BaseUser customUser = new BaseUser();
        customUser.setUserId(-2);
        customUser.setNickname("击音客服");
        customUser.setGender("f");
        // This HuanxinUname is the value GetUserByHuanxinUname checks first, returning this user
        // without touching the cache or the network.
        customUser.setHuanxinUname("APPkefu");
        return customUser;
    }
 //  ^^^ [自定义方法]


 /* 前往聊天的处理
    ------------------------------------------------------------------------- */
    //  前往聊天页面
    public static void GoChat (Activity activityContext, int userId)
    {
        //  检查是否已登录
        if (!TelreNixUser.IsLogin()) {TelreNixUser.IdentifyLogin(); return;}
        //  检查 UserId
        switch (userId)
        {
            //  用户信息尚未获取
            case -1:
                // -1 means the partner's information has not arrived yet. Every other value,
                // including the service id -2, falls through to default.
                CommonFunction.showToast("正在获取用户信息,请稍后...", "TelreNixUserHelper");
                return;

            default:
                // Chatting with oneself is refused by comparing against the logged-in user's id
                // before any Activity starts.
                if (userId == CommonFunction.getUserId())
                {CommonFunction.showToast("不能和自己聊天", "TelreNixUserHelper"); return;}
                //  前往聊天页面
                Intent intent = new Intent(activityContext, ChatMessageActivity.class);
                // The partner's id is passed under the ChatUserId extra key.
                intent.putExtra("ChatUserId", userId);
                activityContext.startActivity(intent);
                break;
        }
    }
 //  ^^^ [自定义方法]


 /* 前往举报页面的处理
    ------------------------------------------------------------------------- */
    //  前往举报页面
    public static void GoReport (Activity activityContext, int userId)
    {
        // Only the service id -2 is rejected here; any other id, including -1, is passed on under
        // the UserId extra.
        if (userId == -2)
        {CommonFunction.showToast("客服无法被举报", "TelreNixUserHelper"); return;}

        //  前往举报页面
        Intent intent = new Intent(activityContext, ReportActivity.class);
        intent.putExtra("UserId", userId);
        activityContext.startActivity(intent);
    }
 //  ^^^ [自定义方法]


    /*  弹出拉黑通知对话框的处理
    ------------------------------------------------------------------------- */
    //  弹出通知拉黑对话框 (直接出)
    public static void ShowAddToBlackListDialog (final BaseActivity activityContext, final BaseUser addToBlackUser){ShowAddToBlackListDialog(activityContext, addToBlackUser, null);}
    //  弹出通知拉黑对话框 (消去消息)
    public static void ShowAddToBlackListDialog (final BaseActivity activityContext, final BaseUser addToBlackUser, final Message message)
    {
        // A null user is ignored: no dialog and no toast appear.
        if (addToBlackUser != null)
        {
            //  检查 UserId 没有初始化
            switch (addToBlackUser.getUserId())
            {
                //  客服
                case -2:
                    CommonFunction.showToast("击音客服无法拉黑", "TelreNixUserHelper"); return;

                //  检查 userId - 初始值
                case -1:
                    CommonFunction.showToast("正在获取用户信息,请稍后...", "TelreNixUserHelper"); return;

                default:
                    // Order in the OK handler matters. The network check comes first, so nothing
                    // is deleted while offline. Then the given message is deleted and the chat
                    // history and unread count are refreshed, then the progress dialog is shown
                    // and the request is sent. The message is deleted before the block result is
                    // known, so it stays deleted even when blocking later fails.
                    DialogCallbackInterface dialogCallbackInterface = new DialogCallbackInterface()
                    {
                        @Override
                        public void sendDialogOkMessage (boolean dialogOptionChecked, String dialogMessage)
                        {
                            //  没有网络
                            if (!NetworkFunction.isNetworkConnected())
                            {CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), "TelreNixFriend"); return;}

                            //  删除信件
                            if (message != null) {message.deleteMessage(); UpdateFunction.ReloadChatMessageHistory(); UpdateFunction.UpdateUnreadMessage();}

                            //  显示进度对话框
                            activityContext.showProgressDialog(CommonFunction.getStringByResourceId(R.string.add_user_to_blacklist));

                            //  发送拉黑请求
                            TelreNixUserHelper.AddToBlackList(activityContext, addToBlackUser);
                        }

                        @Override
                        public void sendDialogCancelMessage (){return;}

                        @Override
                        public void sendDialogDismissMessage (){return;}
                    };

                    NormalDialog normalDialog = new NormalDialog(activityContext, dialogCallbackInterface);
                    normalDialog.showText("通知", "被拉黑的用户将无法和你聊天，是否继续？", DialogData.DialogLevel.common, true, false, "继续", "取消");
                    break;
            }
        }
    }
 //  ^^^ [自定义方法]

    //  弹出通知移出黑名单的对话框
    public static void ShowMoveOutBlacklistDialog (final BaseActivity activityContext, final BaseUser removeOutUser)
    {
        // Unlike the block dialog, removeOutUser gets no null or sentinel checks. The OK handler
        // only checks connectivity, shows progress and sends the removal request.
        DialogCallbackInterface dialogCallbackInterface = new DialogCallbackInterface()
        {
            @Override
            public void sendDialogOkMessage (boolean dialogOptionChecked, String dialogMessage)
            {
                //  没有网络
                if (!NetworkFunction.isNetworkConnected())
                {CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), "TelreNixUserHelper"); return;}

                //  显示进度对话框
                activityContext.showProgressDialog(CommonFunction.getStringByResourceId(R.string.remove_user_from_blacklist));

                //  发送移出黑名单请求
                TelreNixUserHelper.RemoveOutBlackList(activityContext, removeOutUser);
            }

            @Override
            public void sendDialogCancelMessage (){return;}

            @Override
            public void sendDialogDismissMessage (){return;}
        };

        //  通知对话框
        NormalDialog normalDialog = new NormalDialog(activityContext, dialogCallbackInterface);
        normalDialog.showText("通知", "将用户移出黑名单", DialogData.DialogLevel.common, true);
    }
 //  ^^^ [自定义方法]


 /* Black list 的处理
------------------------------------------------------------------------- */
    //	拉取最近列表
    public static void GetLatestPageBlacklist (boolean fromHand)
    {
        // Connectivity is checked before the list is cleared, so an offline refresh keeps the
        // entries already shown and only sends the failure notice.
        if (!NetworkFunction.isNetworkConnected())
        {GetBlacklistFail(CommonFunction.getStringByResourceId(R.string.not_connect_network)); return;}

        //  清空黑名单列表
        TelreNixUser.getUser().getBlacklistList().clear();

        //  重新加载
        GetBlacklist(0, 20, fromHand);
    }
    //	拉取更新列表
    public static void GetNextPageBlacklist ()
    {
        if (!NetworkFunction.isNetworkConnected())
        {GetBlacklistFail(CommonFunction.getStringByResourceId(R.string.not_connect_network)); return;}

        // Integer division by the page size turns the current count into the next page index: 40
        // entries give page 2, and so do 45, so a partly filled last page is requested again. The
        // divisor has to match the page size passed to GetBlacklist.
        int pageIndex = TelreNixUser.getUser().getBlacklistList().size() / 20;
        // fromHand is always true here, so a next page that adds nothing shows the no-more toast.
        GetBlacklist(pageIndex, 20, true);
    }
    //	拉取黑名单列表
    private static void GetBlacklist (int pageIndex, int pageSize, final boolean fromHand)
    {
        //	接口回调
        Response.ResponseListener<String> getBlacklistResponseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse (String response)
            {
                // A reply that cannot be parsed ends in the fail path with fixed text, the same as
                // a transport error.
                RequestResponse<UserEntryDataArray> requestResponse = UserEntryDataArray.analysisResponse(response, true);
                if (requestResponse == null)
                {
                    TelreNixUserHelper.GetBlacklistFail("获取黑名单失败");
                    return;
                }

                if (requestResponse.success)
                {TelreNixUserHelper.GetBlacklistSuccess(requestResponse.data, fromHand);}
                else
                {TelreNixUserHelper.GetBlacklistFail(requestResponse.getMessage());}
            }
        };

        Response.ErrorListener getBlacklistErrorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse (VolleyError error)
            {TelreNixUserHelper.GetBlacklistFail("获取黑名单失败");}
        };

        //	发送获取黑名单请求
        NetworkFunction.getRequest("http://api2.service.example/index.php?c=user&m=BlackList&p=" + pageIndex + "&pLen=" + pageSize, getBlacklistResponseListener, getBlacklistErrorListener);
    }
    //  获取黑名单列表成功
    private static void GetBlacklistSuccess (UserEntryDataArray userEntryDataArray, boolean fromHand)
    {
        //	转换黑名单列表
        UserEntryData[] blacklistArray = userEntryDataArray.getUsers();

        //	转换存储
        TelreNixUser user = TelreNixUser.getUser();
        int blacklistArrayLength = blacklistArray.length;
        // The size before merging is kept so the code can tell afterwards whether this page added
        // any entries.
        int lastBlacklistListSize = user.getBlacklistList().size(); //  本次获取前的黑名单列表长度
        for (int index = 0; index < blacklistArrayLength; index++)
        {
            //  UserEntryData -> BaseUser - 加入全局Array
            UserEntryData blacklistUserEntryData = blacklistArray[index];
            // Each entry is first registered through TelreNixUser.AddUser, and the BaseUser it
            // returns is what goes into the blacklist list.
            BaseUser blacklistUser = TelreNixUser.AddUser(blacklistUserEntryData);

            //  加入黑名单列表
            BaseUser.AddUserInList(blacklistUser, user.getBlacklistList());
        }

        //  没有数据了
        if (lastBlacklistListSize != 0 && lastBlacklistListSize == user.getBlacklistList().size())
        {
            // The no-more toast appears only when the list was already non-empty, did not grow,
            // and the load came from the user. A first page that comes back empty shows nothing.
            // The UI notice below is sent in every case.
            if (fromHand)
            {CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");}
        }

        //  通知黑名单界面 - UI 更新
        UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(), BlacklistActivity.GetBlacklistSuccess);
    }
    //  获取黑名单失败
    private static void GetBlacklistFail (String failMessage)
    {
        // Failure notifies BlacklistActivity.getInstance() just as success does, so the screen is
        // told about both outcomes.
        UpdateFunction.ShowToastFromThread(failMessage);
        //  通知黑名单界面 - UI 更新
        UpdateFunction.NotifyHandleUIOperate(BlacklistActivity.getInstance(), BlacklistActivity.GetBlacklistFail);
    }
 //   ^^^ [自定义方法]


    /* 获取用户信息的处理
   ------------------------------------------------------------------------- */
    //  通过环信用户名获取用户
    public static BaseUser GetUserByHuanxinUname (String huanxinUname)
    {
        //	如果是客服
        if (huanxinUname.equals("APPkefu"))
        {return TelreNixUserHelper.getCustom();}

        //  先在已有用户中查找
        int userSparseArrayLength = Variable.userSparseArray.size();
        // huanxinUname must be non-null, because equals is called on it above. Each cached user is
        // scanned in turn. The stored name is lowercased before comparing while the argument is
        // compared as given, so a cache hit requires the argument to be lowercase already.
        for (int index = 0; index < userSparseArrayLength; index++)
        {
            BaseUser userTarget = Variable.userSparseArray.valueAt(index);
            //	判断环信用户名是否有内容, 并比较名字
            if (CommonFunction.notEmpty(userTarget.getHuanxinUname()) && CommonFunction.toLower(userTarget.getHuanxinUname()).equals(huanxinUname))
            {return userTarget;}
        }

        //	放一个空的对象
        BaseUser emptyUser = new BaseUser();
        // When nothing matches, this placeholder carrying only the name is returned at once, and
        // the request below fetches the real user. The placeholder itself is never updated
        // afterwards.
        emptyUser.setHuanxinUname(huanxinUname);
        //	获取用户信息
        GetUserInformationByHuanxinUname(huanxinUname);
        return emptyUser;
    }
    //  获取用户信息
    private static void GetUserInformationByHuanxinUname (String huanxinUname)
    {
        //  接口回调
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
        {
            @Override
            public void onResponse (String response)
            {
                RequestResponse<UserEntryData> requestResponse = UserEntryData.analysisResponse(response, true);
                // A reply that cannot be parsed, a refusal or null data are all dropped silently,
                // as is a transport error below. In those cases no user is stored and no chat view
                // is refreshed.
                if (requestResponse == null) return;

                //  获得用户数据成功
                if (requestResponse.success)
                {
                    UserEntryData user = requestResponse.data;
                    if (user != null)
                    {
                        //  存储用户
                        BaseUser.AddUser(user);
                        //  更新聊天信息
                        UpdateFunction.UpdateChatMessage();
                        //  更新聊天历史信息
                        UpdateFunction.UpdateChatMessageHistory();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener()
        {@Override public void onErrorResponse (VolleyError error){return;}};

        //  获取用户信息
        NetworkFunction.getRequest("http://api2.service.example/index.php?c=message&m=huanxinUname&huanxinUname=" + huanxinUname, responseListener, errorListener);
    }
 //  ^^^ [自定义方法]
}
