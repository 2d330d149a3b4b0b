/*
 * Runs the splash screen: application setup runs on a pooled worker thread, then a stored version
 * code decides between the guide and the main screen. The worker sets the intent field and sends
 * an empty message to the handler. handleMessage then runs initialiseInUIThread, starts that
 * intent and finishes, so the worker step always comes before the handler step. shouldGuide also
 * sets the global firstInstall and newBigVersion flags.
 */
package com.telrenix.Control.Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.View.Material.MaterialTextView;

public class WelcomePageActivity extends Activity {

    private MaterialTextView betaText;

    private TelreNixApplication application;
    private Intent intent;
    private BaseHandler handler;

    /**
     * Calls begin only after initialise returns, so the screen choice is made once setup is done.
     */
    private Runnable initialiseThread = new Runnable() {
        @Override
        public void run() {
            application.initialise();
            begin();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFunction.HandleWindow(getWindow(), R.style.ActivitySlideAnimation);

        init(R.layout.activtiy_welcome_page);
    }

    private void init(int layoutResourceId) {
        setContentView(layoutResourceId);
        initData();
    }

    private void initData() {
        application = TelreNixApplication.getInstance();
        handler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                application.initialiseInUIThread();
                startActivity(intent);
                finish();
            }
        };
        TelreNixThreadPool.getThreadPool().addFixedTask(initialiseThread);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background before the base call finishes this screen.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    private boolean shouldGuide() {
        boolean guide = false;
        // -1 is the default when no version code was stored, which is treated as a first install.
        int storageAppVersionCode = StorageDataFunction.GetNormalSettingSharedPreferences().getInt("VersionCode", -1);
        int appVersionCode = Variable.versionCode;
        switch (storageAppVersionCode) {
            case -1:
                Variable.firstInstall = true;
                Variable.newBigVersion = true;
                guide = true;
                break;
            default:
                // A differing stored code shows the guide only at or below 3100: a stored 3000
                // shows it, 3150 does not, and an equal code never does.
                if (appVersionCode != storageAppVersionCode) {
                    if (storageAppVersionCode <= 3100) {
                        guide = true;
                        Variable.newBigVersion = true;
                    }
                    break;
                }
        }
        return guide;
    }

    private void begin() {
        if (shouldGuide()) {
            intent = new Intent(this, GuideActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // The message carries no data; it only signals the handler, which reads the intent field
        // set above.
        Message.obtain(handler).sendToTarget();
    }

}
