package com.telrenix.Control.Location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Global.Variable;

/**
 * 位置界面. Started with Latitude, Longitude and LocationAddress, it shows that place. Started
 * without them (for a result), it shows the position the location code last kept, and the send
 * control answers RESULT_OK with the three extras. The map itself is a placeholder area.
 */
public class LocationActivity extends BaseActivity{
	private TextView titleView;
	private TextView locationText;
	private RelativeLayout completeLayout;
	private double latitude;
	private double longitude;
	private String locationAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_baidu_map);
	}

	@Override
	protected void bindView() {
		titleView=(TextView)findViewById(R.id.titleView);
		locationText=(TextView)findViewById(R.id.locationText);
		completeLayout=(RelativeLayout)findViewById(R.id.completeLayout);
	}

	@Override
	protected void initView() {
		titleView.setTextSize(18f);
		locationText.setTextSize(15f);
	}

	@Override
	protected void initData() {
		titleView.setText("位置");
		Intent intent=getIntent();
		if(intent.hasExtra("LocationAddress")) {
			//查看位置
			latitude=intent.getDoubleExtra("Latitude", 0);
			longitude=intent.getDoubleExtra("Longitude", 0);
			locationAddress=intent.getStringExtra("LocationAddress");
			completeLayout.setVisibility(View.GONE);
		} else {
			//发送当前位置, the kept address joins province and city with "%20"
			latitude=Variable.latitude;
			longitude=Variable.longitude;
			locationAddress=Uri.decode(Variable.locationAddress);
		}
		locationText.setText(locationAddress+"\n"+latitude+", "+longitude);
	}

	//发送位置
	@Override
	public void complete(View view) {
		setResult(RESULT_OK, new Intent().putExtra("Latitude", latitude).putExtra("Longitude", longitude).putExtra("LocationAddress", locationAddress));
		finish();
	}
}
