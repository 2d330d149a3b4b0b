// Stand-in for LitePal's LitePalApplication: holds the context the database is opened on. The app
// calls LitePalApplication.initialize(this) when it starts.
package org.litepal;

import android.content.Context;

public class LitePalApplication {

    private static Context context;

    public static void initialize(Context context) {
        LitePalApplication.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePalApplication.initialize(context) was not called");
        }
        return context;
    }
}
