/*
 * Asks the server for the latest app version and offers an upgrade when it is newer than the
 * installed build. A static requesting flag stops a second request while one is open; the success
 * and failure paths reset it. On success the dialog is shown if the current activity is usable;
 * otherwise the data is kept in Variable.versionUpgradeData. Confirming the dialog starts a
 * download thread, and InstallPackage later opens the system installer for the fixed package path.
 */
package com.telrenix.Model;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Notification.DownloadNotification;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Response.Data.Analysis.VersionUpgradeData;
import com.telrenix.Tool.Thread.DownloadInstallPackageThread;

import java.io.File;

/** 版本信息类 */

public class VersionUpgrade {

    /**
     * True from the moment a request is sent until a listener reaches the success or failure
     * handler.
     */
    private static boolean requesting = false;

    /** 获取版本最新信息 */
    public static void GetVersionUpgrade() {
        if (requesting) {
            // Drops repeated calls while a request is still pending.
            return;
        }

        if (!NetworkFunction.isNetworkConnected()) {
            // Returns before requesting is set, so with no network the flag stays false.
            GetVersionUpgradeFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        requesting = true;

        Response.ResponseListener<String> getVersionUpgradeResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                final VersionUpgradeData requestResponse = VersionUpgradeData.analysisResponse(s, false);
                // A response that can't be parsed is handled as a failure.
                if (requestResponse == null) {
                    GetVersionUpgradeFail("请检查网络连接");
                } else {
                    GetVersionUpgradeSuccess(requestResponse);
                }
            }
        };

        Response.ErrorListener getVersionUpgradeErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                GetVersionUpgradeFail("获取版本信息失败");
            }
        };

        // 获取最新版本信息
        NetworkFunction.getRequest("http://api.example/version/android/ver.php?", getVersionUpgradeResponseListener, getVersionUpgradeErrorListener);
    }

    private static void GetVersionUpgradeSuccess(final VersionUpgradeData versionUpgradeData) {
        requesting = false;
        final BaseActivity activityContext = Variable.currentActivityContext;
        // Shows the dialog only when the current activity can host it; otherwise the data is
        // stored for later display.
        if (CommonFunction.isActivityEnable(activityContext)) {
            ShowVersionUpgradeDialog(activityContext, versionUpgradeData);
            Variable.getVersionUpgradeSuccess = true;
        } else {
            Variable.versionUpgradeData = versionUpgradeData;
        }
    }

    private static void GetVersionUpgradeFail(String failMessage) {
        // Clears the flag so a later call can send a new request.
        requesting = false;
    }

    /**
     * 显示应用升级对话框
     *
     * @param activityContext     显示对话框的 Activity
     * @param versionUpgradeData  版本数据
     */
    public static void ShowVersionUpgradeDialog(BaseActivity activityContext, final VersionUpgradeData versionUpgradeData) {
        // Offers the upgrade only while on Wi-Fi.
        if (!Variable.wifiConnected) {
            return;
        }
        // Requires a strictly newer code. For example, server 12 against installed 11 shows the
        // dialog, while 11 against 11 returns.
        if (!(versionUpgradeData.getVercode() > Variable.versionCode)) {
            return;
        }
        NormalDialog dialog = new NormalDialog(activityContext, new DialogCallbackInterface() {
            @Override
            public void sendDialogOkMessage(boolean checked, String message) {
                // Confirming starts the background download of the package uri from the server
                // data.
                DownloadInstallPackageThread.StartThread(versionUpgradeData.getPkguri());
            }

            @Override
            public void sendDialogCancelMessage() {
            }

            @Override
            public void sendDialogDismissMessage() {
            }
        });
        dialog.showText("通知", "发现新版本" + versionUpgradeData.getVer() + "，是否立即升级？", DialogData.DialogLevel.common, false, false, "确定", "稍后");
    }

    /** 获取安装包临时下载路径 */
    public static String GetInstallPackageTempUrl() {
        // The millisecond timestamp gives each temporary download its own file name.
        return Variable.StorageDirectoryPath + "temp" + System.currentTimeMillis() + ".apk";
    }

    public static String GetInstallPackageUrl() {
        // The fixed path that InstallPackage looks for.
        return Variable.StorageDirectoryPath + "telreNix.apk";
    }

    /** 安装安装包 */
    public static void InstallPackage() {
        // Removes the download notification before the installer opens.
        DownloadNotification.getInstance().cancelNotification();
        File tempFile = new File(GetInstallPackageUrl());
        if (tempFile.exists()) {
            Intent intent = new Intent();
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Marks the file with the Android package MIME type so the system package installer
            // handles it.
            intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
            try {
                TelreNixApplication.getInstance().startActivity(intent);
            } catch (Exception ee) {
                // Any failure to launch the installer is reported to the user as a toast.
                UpdateFunction.ShowToastFromThread("安装包安装失败");
            }
        } else {
            UpdateFunction.ShowToastFromThread("本地不存在安装包");
        }
    }
}
