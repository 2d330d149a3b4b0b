/*
 * The Android Application object, reachable through the static getInstance once onCreate has run.
 * Start-up is split in two: initialise does the slow setup on a worker thread and guards itself
 * with the initialised flag, while initialiseInUIThread fires the config, upgrade and category
 * requests. The class also tracks open activities so exit can finish them all, holds the base
 * information, and posts toasts to the main thread from any thread. Its audio focus listener
 * pauses or resumes conflicting music.
 */
package com.telrenix.Tool.TelreNix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.litepal.LitePalApplication;

import com.telrenix.Model.ApplicationConfig;
import com.telrenix.Model.BaseInformation;
import com.telrenix.Model.Category;
import com.telrenix.Model.Preference.SongType;
import com.telrenix.Model.User.State;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.VersionUpgrade;
import com.telrenix.Model.VoiceSkin;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.DestroyFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.HeadsetFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Player.SoundPoolEngine;

import java.util.ArrayList;

/**
 * The application: start-up (initialise on a worker thread, then initialiseInUIThread), the list
 * of open activities, the sign-in information and app-wide toasts.
 */
public class TelreNixApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static TelreNixApplication instance;

    /**
     * Volatile so that isInitialised, called from any thread, sees the value written at the end of
     * initialise.
     */
    private volatile boolean initialised = false;
    private BaseInformation baseInformation = new BaseInformation();
    private final ArrayList<BaseActivity> activityList = new ArrayList<>();
    private Handler handler;

    /**
     * Full loss and transient loss both pause music, and only a full gain resumes it; a loss that
     * lets the app lower its volume changes nothing.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    MusicFunction.ConflictStopMusic();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    MusicFunction.RecoveryConflictMusic();
                    break;
            }
        }
    };

    public static TelreNixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePalApplication.initialize(this);
        // The main-looper handler lets showToast be called from worker threads.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Start-up work off the UI thread: third-party services, storage, device data and the signed-in
     * user saved by State.
     */
    public synchronized void initialise() {
        // Being synchronized, together with this check, makes the setup run once even when several
        // threads call it. The flag is set only after the last step, so a call that throws partway
        // leaves it false, and the next call starts over.
        if (initialised) {
            return;
        }
        FileFunction.InitStorage(this);
        ThirdServiceFunction.InitThirdService(this);
        HeadsetFunction.InitData(this);
        SoundPoolEngine.InitSoundPool(this);
        DateFunction.InitDate();

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Variable.versionCode = packageInfo.versionCode;
            Variable.versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogFunction.error("获取版本信息异常", e);
        }
        // getIdentifier returns 0 when the system dimension is missing, and then statusBarHeight
        // keeps its previous value.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            Variable.statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Variable.width = displayMetrics.widthPixels;
        Variable.height = displayMetrics.heightPixels;
        Variable.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Variable.deviceType = Build.MODEL;

        State.InitState();
        TelreNixUser.getUser().initialize();
        MusicFunction.InitLocalMusicList();
        VoiceSkin.GetVoiceSkin();
        StorageDataFunction.GetDataFromSharedPreferences();
        SongType.GetSongType();
        initialised = true;
    }

    /**
     * Start-up requests whose answers are delivered on the UI thread.
     */
    public void initialiseInUIThread() {
        ApplicationConfig.GetApplicationConfig();
        VersionUpgrade.GetVersionUpgrade();
        Category.GetCategory();
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void addActivity(BaseActivity activity) {
        activityList.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activityList.remove(activity);
    }

    /**
     * Closes every open screen and releases the players, recorder, chat and location.
     */
    public void exit() {
        // Iterates over a copy because a finishing activity may remove itself through
        // removeActivity, which would otherwise disturb the loop; the list is then cleared of any
        // that did not remove themselves.
        for (BaseActivity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        DestroyFunction.Destroy();
        // Reset so that a later start can run initialise again.
        initialised = false;
    }

    /**
     * Signs the current user out; the user goes back to the signed-out state.
     */
    public void logout() {
        TelreNixUser.getUser().destroy();
    }

    public BaseInformation getBaseInformation() {
        return baseInformation;
    }

    public void setBaseInformation(BaseInformation baseInformation) {
        this.baseInformation = baseInformation;
    }

    public void showToast(String text, String source) {
        showToast(text, source, false, false);
    }

    public void showToast(String text, String source, boolean debug) {
        showToast(text, source, debug, false);
    }

    /**
     * @param source the screen or class that shows the toast, written to the log
     * @param debug  a debug toast is shown only in a debuggable build
     */
    public void showToast(final String text, String source, boolean debug, final boolean longTime) {
        LogFunction.log("Toast:" + source, text);
        // Whether the build is debuggable comes from the installed app's FLAG_DEBUGGABLE; the text
        // is logged even when the toast is skipped.
        if (debug && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        // Posting to the main handler lets any thread call this, since a Toast must be shown from
        // a looper thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TelreNixApplication.this, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The result of the request is not checked; later focus changes arrive at
        // audioFocusChangeListener.
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
