package com.lorvatia.egg.vc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.lorvatia.egg.R;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		preferences = getSharedPreferences("phone", MODE_PRIVATE);	
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(preferences.getBoolean("firststart", true)){
					editor=preferences.edit();
					editor.putBoolean("firststart", false);
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, StartActivity.class);
					startActivity(intent);
					finish();
				}else{
					// 跳转到引导页后不执行此方法
					gotoActivity(IndexActivity.class, null);
					finishMySelf(WelcomeActivity.this);
				}
				
			}
		}, 3000);

	}
}
