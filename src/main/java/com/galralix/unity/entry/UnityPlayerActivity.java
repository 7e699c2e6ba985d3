/*
 * Extends Unity's player activity to publish the latest created instance in a static field, so
 * code without an activity reference can reach it. It adds a two-button alert dialog and a store
 * page opener. Each dialog button dismisses the dialog first, then reports through
 * UnityEntryProxy.
 */
package com.galralix.unity.entry;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

	/**
	 * Set in every onCreate and never cleared here, so it holds the most recently created
	 * instance.
	 */
	public static UnityPlayerActivity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
	}
	
	public void showDialog(final UnityEntryProxy callback, String title, String content, String ok, String cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onCancel();
			}
		});
		builder.setPositiveButton(ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onConfirm();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Landscape or square screens get 80% of the width and portrait 95%: 1920x1080 gives 1536
		// px, 1080x1920 gives 1026 px.
		if(widthPixels >= heightPixels){
			lp.width = (int)(widthPixels * .8);
		}else {
			lp.width = (int)(widthPixels * .95);
		}
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}

	/**
	 * Opens the package's page in the Play Store app; when no activity handles that intent, it
	 * falls back to the web page in any viewer.
	 */
	public void showMarket(String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
	
}
