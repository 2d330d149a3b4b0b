// Stand-in for the mob tools library (com.mob.tools): the activity that hosts a FakeActivity page.
// Must be declared in the manifest.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

public class MobUIShell extends Activity {
    static final String PAGE = "page";

    private FakeActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = FakeActivity.take(getIntent().getStringExtra(PAGE), this);
        if (page == null) {
            super.finish();
        } else {
            page.onCreate();
        }
    }

    @Override
    public void finish() {
        if (page == null || !page.onFinish()) {
            if (page != null) {
                page.deliverResult();
            }
            super.finish();
        }
    }
}
