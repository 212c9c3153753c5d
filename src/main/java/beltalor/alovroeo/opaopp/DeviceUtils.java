/*
 * Static device helpers that mostly reach Android through the activity field, which
 * AppActivity.onCreate sets, so those calls need it to have run. They return device and package
 * details, open URLs, read timestamps from a hidden external-storage folder and drive the
 * clipboard and vibrator. openWebPage and validateJson switch to the UI thread; openWebPage passes
 * its Lua callback id on to WebPageActivity, while validateJson answers it directly through
 * NativeMediaBridge.
 */
package beltalor.alovroeo.opaopp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;

import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

	public static AppActivity activity;
	private static Vibrator vibrator;

	/**
	 * Looks for a hidden folder on external storage named by the Base64 of the package name,
	 * without line breaks; returns "" when it does not exist and otherwise its absolute path.
	 */
	public static String getHiddenDirPath() {
		String name = activity.getPackageName();
		name = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
		String path = Environment.getExternalStorageDirectory() + "/." + name + "/";
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}

		return file.getAbsolutePath();
	}

	/**
	 * Opens str with ACTION_VIEW; a failure to start an activity, such as no app handling the
	 * link, is ignored.
	 */
	public static void openUrl(final String str) {
		System.out.println(str);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {}
	}

	public static String getSystemInfo() {
		// Format is BRAND:MODEL:RELEASE&SDK_INT, e.g. brand:model:10&29.
		return Build.BRAND + ":" + Build.MODEL + ":" + Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
	}

	// 版本号
	public static String getVersionName() {
		String str = "";
		try {
			PackageInfo packinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			str = packinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	
	/**
	 * Reads the last-modified time of fileName in that same hidden folder and drops the last three
	 * digits to turn milliseconds into whole seconds, e.g. 12345678 becomes "12345"; a missing
	 * file gives "0".
	 */
	public static String getFileTimestamp(String fileName) {
		String name = activity.getPackageName();
		name = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
		String path = Environment.getExternalStorageDirectory() + "/." + name + "/" + fileName;
		File file = new File(path);
		if (file.exists()) {
			String t = file.lastModified() + "";
			t = t.substring(0, t.length()-3);
			return t;
		}
		return "0";
	}

	/**
	 * Starts WebPageActivity on the UI thread with the JSON as paramStr and the callback as
	 * luaCallback; that activity parses them and later reports to this callback.
	 */
	public static void openWebPage(final String jsonStr, final int callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, WebPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("paramStr", jsonStr);
				bundle.putInt("luaCallback", callback);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	
	public static void vibrate2() { // 震动
		// Vibrates for 200 ms, fetching the service again on each call.
		vibrator=(Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        Log.i("cocos2d-x", "ShockBegin");
	}

	//系统信息
	public static String getOsVersion() {
		return Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
	}
	 
	public static String getClipboardText() {
		return activity.clipGetString();
	}


	/**
	 * Reports back on the UI thread with result 0 when jsonParams parses as a JSON object;
	 * otherwise it sends result 1 plus the parser message, so a JSON array string is also result
	 * 1.
	 */
	public static void validateJson(final String jsonParams, final int callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				com.google.gson.JsonObject res = new com.google.gson.JsonObject();
				try {
					new JSONObject(jsonParams);
					res.addProperty("result", 0);
				} catch (JSONException e) {
					Log.d("ad", "init err:" + e.toString());
					res.addProperty("result", 1);
					res.addProperty("error", e.getMessage());
				}
				NativeMediaBridge.callbackLuaFunc(callback, res);
			}
		});
	}

	public static void exitApp() {
		activity.finish();
		// finish is followed by System.exit(0), which ends the whole process.
		System.exit(0);
	}

	// 手机型号
	public static String getModel() {
		return Build.MODEL;
	}
	// 品牌
	public static String getBrand() {
		return Build.BRAND;
	}

		/**
		 * Sums the divisors from 1 to n/2 and compares the sum with n. 6 gives 1+2+3 = 6 and is
		 * perfect, 8 gives 1+2+4 = 7 and is not, and 0 sums to 0 and returns true.
		 */
		static boolean isPerfect(int n) {
			int sum = 0;
			for (int i = 1; i <= n / 2; i++) {
				if (n % i == 0) {
					sum += i;
				}
			}
			return n == sum;
		}

	// 复制到剪贴板
	public static boolean copyToClipboard(final String str) {

		return AppActivity.setClipboardText(str);
	}

	public static boolean getIsDebug() {

		return false;
	}

}
