/*
 * Shows a warning dialog telling the user to turn on a permission and try again, and checks
 * whether this app holds a given permission. The dialog is always built on the UI thread of the
 * current activity, either directly or by posting to that activity.
 */
package com.telrenix.Tool.Function;

import android.content.pm.PackageManager;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.DialogCallbackInterface;

public class PermissionFunction {

    public static void ShowCheckPermissionDialog() {
        if (CommonFunction.IsInMainThread()) {
            // Already on the main thread, the dialog opens right away on the current activity.
            ShowCheckPermissionDialog(Variable.currentActivityContext);
        } else {
            final BaseActivity activity = Variable.currentActivityContext;
            // Off the main thread, the activity is captured once and the dialog is posted only if
            // it is enabled at posting time.
            if (CommonFunction.isActivityEnable(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the activity taken when posted, and only while it is still enabled.
                        if (CommonFunction.isActivityEnable(activity)) {
                            ShowCheckPermissionDialog(activity);
                        }
                    }
                });
            }
        }
    }

    private static void ShowCheckPermissionDialog(BaseActivity baseActivity) {
        // All three callbacks are empty, so the dialog only informs the user and triggers nothing
        // when closed.
        new NormalDialog(baseActivity, new DialogCallbackInterface() {
            @Override
            public void sendDialogOkMessage(boolean isCheckboxSelected, String editTextString) {
            }

            @Override
            public void sendDialogCancelMessage() {
            }

            @Override
            public void sendDialogDismissMessage() {
            }
        }).showText("警告", "您尚未开启权限，请您开启权限后重新尝试");
    }

    public static boolean HasPermisson(String permission) {
        PackageManager packageManager = TelreNixApplication.getInstance().getPackageManager();
        String packageName = TelreNixApplication.getInstance().getPackageName();
        // Checks the permission against this app's own package and is true only for
        // PERMISSION_GRANTED.
        return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

}
