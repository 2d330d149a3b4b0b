/*
 * Shows a full-screen layout that turns the screen on, appears over the lock screen and asks to
 * dismiss the keyguard, then closes itself once it loses the foreground.
 */
package com.telrenix.Tool.Activity.ShareFake;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.telrenix.R;

public class ShareFakeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_share_fake);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing on every pause keeps this screen from lingering behind whatever window
		// replaces it.
		finish();
	}
}
