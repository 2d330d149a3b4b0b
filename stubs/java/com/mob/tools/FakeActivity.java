// Stand-in for the mob tools library (com.mob.tools): a page shown inside the host activity
// MobUIShell, which can hand a result back to the page that opened it.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

public class FakeActivity {
    private static final HashMap<String, FakeActivity> waiting = new HashMap<String, FakeActivity>();

    protected Activity activity;
    private FakeActivity resultReceiver;
    private HashMap<String, Object> result;

    public void show(Context context, Intent intent) {
        showForResult(context, intent, null);
    }

    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
        this.resultReceiver = resultReceiver;
        String key = String.valueOf(System.identityHashCode(this));
        synchronized (waiting) {
            waiting.put(key, this);
        }
        Intent shell = intent == null ? new Intent() : intent;
        shell.setClass(context, MobUIShell.class).putExtra(MobUIShell.PAGE, key);
        if (!(context instanceof Activity)) {
            shell.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(shell);
    }

    static FakeActivity take(String key, Activity host) {
        FakeActivity page;
        synchronized (waiting) {
            page = waiting.remove(key);
        }
        if (page != null) {
            page.activity = host;
        }
        return page;
    }

    public void onCreate() {
    }

    public Context getContext() {
        return activity;
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public void setResult(HashMap<String, Object> data) {
        result = data;
    }

    public void onResult(HashMap<String, Object> data) {
    }

    // Returning true keeps the page open.
    public boolean onFinish() {
        return false;
    }

    public void finish() {
        activity.finish();
    }

    void deliverResult() {
        if (resultReceiver != null && result != null) {
            resultReceiver.onResult(result);
        }
    }
}
