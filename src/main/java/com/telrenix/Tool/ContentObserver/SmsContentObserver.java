/*
 * Watches an SMS content URI. On each change it reads the newest message from the last ten minutes
 * and copies the six letters or digits that follow 验证码 into the given EditText. The Handler passed
 * to the constructor decides which thread runs onChange, and the Activity supplies the content
 * resolver for the query.
 */
package com.telrenix.Tool.ContentObserver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.widget.EditText;

import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentObserver extends ContentObserver {
	private Activity activity = null;
	private EditText editText;

	public SmsContentObserver(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// 每当有新短信到来时，使用我们获取短消息的方法
		getSmsFromPhone();
	}

	public void getSmsFromPhone() {
		String[] projection = new String[] { "body" };
		// 只查询最近10分钟内的短信
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);

		Cursor cur = null;
		try {
			cur = activity.getContentResolver().query(Constant.SmsUri, projection, where, null, "date desc");
		} catch (Exception e) {
			LogFunction.error("查询短信异常", e);
		}
		// Only the first row, the newest under the date desc sort, is checked. An empty result or
		// a failed query leaves the field unchanged.
		if (cur != null && cur.moveToNext()) {
			String smsbody = cur.getString(cur.getColumnIndex("body"));
			Pattern p = Pattern.compile("验证码[a-zA-Z0-9]{6}");
			Matcher m = p.matcher(smsbody);
			if (m.find()) {
				String result = m.group().toString();
				if (CommonFunction.notEmpty(result) && editText != null)
					editText.setText(result.replace("验证码", ""));
			}
		}
		if (cur != null)
			cur.close();
	}
}
