/*
 * Splash screen that waits 3000 ms and then routes by the "firststart" flag in the "phone"
 * preferences. The first launch clears the flag and opens StartActivity; later launches open
 * IndexActivity.
 */
package com.lorvatia.egg.vc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.lorvatia.egg.R;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		preferences = getSharedPreferences("phone", MODE_PRIVATE);	
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing key reads as true, so a fresh install goes to StartActivity; commit
				// writes false before navigating, so the next launch takes the else branch.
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

	// 用户在3秒内离开启动页时不再跳转
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
