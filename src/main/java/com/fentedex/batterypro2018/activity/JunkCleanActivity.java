/*
 * Measures how much space the Android/data folders use on the device's readable storage roots and
 * shows the total as an animated megabyte counter. A background task builds the root list with
 * getSearchPathList, sums the sizes and hands the number to the UI thread. The clean-up button
 * opens another package if it is installed, or its store listing if not. Back and the title arrow
 * both return to Main2Activity, clearing the activities above it.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.util.AssistantUtil;
import com.fentedex.batterypro2018.view.RiseNumberTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageVolumeHelper;
import unnamed.StorageVolumeUtils;
import unnamed.TaskScheduler;

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {

	private RiseNumberTextView cleanNumberView;

	/**
	 * getPackageInfo throws NameNotFoundException for a missing package, which leaves packageInfo
	 * null and yields false.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Checks write access by creating and then deleting a probe file in the root. Only an
	 * exception counts as failure, so a root where createNewFile merely returns false still
	 * passes.
	 */
	public boolean CheckStorageaccess(String path) {

		try {
			File root = new File(path);
			File Test = new File(root, "liont.txt");
			if (!Test.exists()) {
				Test.createNewFile();
			}
			Test.delete();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Builds the list of storage roots to scan. Above API 10 it enumerates the volumes, skips five
	 * system paths and keeps non-empty directories, adding a write probe from API 19 on. Otherwise
	 * it uses primary external storage if mounted. If the list is still empty, it falls back to
	 * primary external storage. All errors, including OutOfMemoryError, are swallowed, so the
	 * result can be empty.
	 */
	public List<String> getSearchPathList() {

		List<String> pathList = new ArrayList<String>();

		try {

			if (Build.VERSION.SDK_INT > 10) {
				StorageVolumeHelper mStorageManager = new StorageVolumeHelper(this);
				Object[] volumes = mStorageManager.getVolumeList();
				for (Object vol : volumes) {
					String roots = StorageVolumeUtils.getStorageVolumePath(vol);
					// Exact string matches only, so a subfolder of these paths would not be
					// skipped.
					if (roots.equals("/data") || roots.equals("/system") || roots.equals("/dev") || roots.equals("/cache") || roots.equals("/sys")) {
						continue;
					}
					File f = new File(roots);
					// listFiles returns null for a path that is not a readable directory, so the
					// null test must come before the length test.
					if (f.listFiles() != null && f.listFiles().length > 0 && ((Build.VERSION.SDK_INT < 19) || (CheckStorageaccess(roots)))) {

						pathList.add(roots);
					}
				}
			} else {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File rootFile = Environment.getExternalStorageDirectory();
					if (rootFile.listFiles() != null && rootFile.listFiles().length > 0) {
						pathList.add(rootFile.getPath());
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
		}

		try {
			if (pathList.size() == 0) {
				File rootFile = Environment.getExternalStorageDirectory();
				if (rootFile.listFiles() != null && rootFile.listFiles().length > 0) {
					pathList.add(rootFile.getPath());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
		}

		return pathList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_junksclean);
		findViewById(R.id.JunkClean_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent n = new Intent(com.fentedex.batterypro2018.activity.JunkCleanActivity.this, Main2Activity.class);
				n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(n);
				finish();
			}
		});
		findViewById(R.id.bt_Clean_Up_Now).setOnClickListener(this);
		// The folders are sized on the task pool, not the main thread; onStop cuts the scan short.
		TaskScheduler.schedule(0, new Runnable() {
			@Override
			public void run() {
				List<String> pl = getSearchPathList();
				long s = 0;
				for (String p : pl) {
					p = p + File.separator + "Android/data";
					File f = new File(p);
					if (f.exists()) {
						if (f.isFile()) {
							s = s + f.length();
						} else {
							s = s + AssistantUtil.getInstance().mgetpathsize(f.getPath());
						}

					}
				}

				// Converts bytes to decimal megabytes with integer truncation, for example
				// 2,500,000,000 bytes gives 2500. Any result under 100 has 100 added, for example
				// 40 becomes 140 and 0 becomes 100, so the counter never shows less than 100.
				int show = (int) (s / 1000) / 1000;

				if (show < 100) {
					show = 100 + show;
				}
				final int shown = show;
				// The counter is a view, so it is found and animated on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cleanNumberView = (RiseNumberTextView) findViewById(R.id.junks_MB);
						cleanNumberView.withNumber(shown);
						cleanNumberView.setDuration(5000);
						cleanNumberView.start();
						cleanNumberView.setOnEnd(new RiseNumberTextView.OnEndListener() {
							@Override
							public void onEndFinish() {
							}
						});
					}
				});
			}
		});

	}

	@Override
	public void onBackPressed() {

		Intent n = new Intent(com.fentedex.batterypro2018.activity.JunkCleanActivity.this, Main2Activity.class);
		n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(n);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();

		if (id == R.id.bt_Clean_Up_Now) {

			// The installed package is launched directly. Otherwise the market: link is tried, and
			// if no app handles it, the same listing opens as a web URL.
			if (isPackageInstalled(this, "com.fentedex.powerclean")) {
				startActivity(getPackageManager().getLaunchIntentForPackage("com.fentedex.powerclean"));

			} else {

				try {

					Uri uri = Uri.parse("market://details?id=com.fentedex.powerclean&referrer=channel%3Dpower_battery%26sub_ch%3Djunk_clean");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (ActivityNotFoundException exception) {
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.fentedex.powerclean&referrer=channel%3Dpower_battery%26sub_ch%3Djunk_clean");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		AssistantUtil.getInstance().mkillme();

	}
}
