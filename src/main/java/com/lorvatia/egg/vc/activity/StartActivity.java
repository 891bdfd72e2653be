/*
 * Shows the guide pages from activity_start and hands the user to IndexActivity once the last page
 * is tapped, finishing itself so back does not return here.
 */
package com.lorvatia.egg.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.lorvatia.egg.R;

// 引导页：点击翻到下一张，最后一张进入首页
public class StartActivity extends BaseActivity {

	private ViewFlipper viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		viewpager = (ViewFlipper) findViewById(R.id.viewpager);
		viewpager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three pages, taps on pages 0 and 1 advance and the tap on page 2 leaves.
				if (viewpager.getDisplayedChild() < viewpager.getChildCount() - 1) {
					viewpager.showNext();
				} else {
					gotoActivity(IndexActivity.class, null);
					finishMySelf(StartActivity.this);
				}
			}
		});
	}
}
