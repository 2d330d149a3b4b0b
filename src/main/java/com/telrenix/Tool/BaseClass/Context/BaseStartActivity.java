/*
 * Base activity that opens its own window with the vertical translation animation, and can give
 * that animation to the activity held in Variable.currentActivityContext before switching it later
 * to the slide animation.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.os.Bundle;

import com.telrenix.R;
import com.telrenix.Tool.Global.Variable;

public class BaseStartActivity extends BaseActivity {

	private BaseActivity goStartActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setWindowAnimations(R.style.ActivityTranslationYAnimation);
	}

	protected void changeGoStartActivityAnimation() {
		
		goStartActivity = Variable.currentActivityContext;
		
		if (goStartActivity != null) {
			
			goStartActivity.getWindow().setWindowAnimations(R.style.ActivityTranslationYAnimation);
		}
		
	}

	/**
	 * This works only after changeGoStartActivityAnimation has stored a non-null activity, and it
	 * sets the slide style rather than restoring that activity's earlier style.
	 */
	protected void resumeGoStartActivityAnimation() {
		
		if (goStartActivity != null) {
			
			goStartActivity.getWindow().setWindowAnimations(R.style.ActivitySlideAnimation);
		}
		
	}
}
