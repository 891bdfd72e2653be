/*
 * Common helpers for the app's activities: one upload progress dialog created on first show and
 * reused afterwards, short toasts, and starting another activity with optional extras.
 */
package com.lorvatia.egg.vc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {

	private ProgressDialog dialog;

	// 显示上传进度框
	public void showDlg() {
		if (dialog == null)
			dialog = ProgressDialog.show(this, null, "正在上传...");
		else
			dialog.show();
	}

	public void closeDlg() {
		// Does nothing if the dialog was never created or is already hidden.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	public void finishMySelf(Activity activity) {
		activity.finish();
	}
}
