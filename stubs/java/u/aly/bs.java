// Stand-in for the analytics SDK's resource lookup (u.aly): finds the app's resources by name.
package u.aly;

import android.content.Context;

public class bs {
    private final Context context;

    private bs(Context context) {
        this.context = context;
    }

    public static bs a(Context context) {
        return new bs(context.getApplicationContext());
    }

    // Id of the layout with this name, 0 when the app has none.
    public int d(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
