/*
 * Main game activity on the Cocos2d-x base. On creation it registers itself with
 * NativeMediaBridge, DeviceUtils and AnalyticsApplication, and reads launch parameters from its
 * starting intent into the static pendingParams. Later deep-link intents are turned into a JSON
 * object and passed to the Lua function onLaunchSchemeParam on the GL thread. Static helpers
 * handle orientation switching, the clipboard and JPEG recompression; the orientation and
 * clipboard helpers depend on the static instance and clipboardManager that onCreate sets, so
 * those helpers only work after it has run. Permission and activity results are forwarded to
 * NativeMediaBridge, and small standalone string and number helpers sit alongside without touching
 * this state.
 */
package beltalor.alovroeo.opaopp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import beltalor.alovroeo.opaopp.thiencoe.AnalyticsApplication;
import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set only by onCreate, and only when this activity is the task root; it stays null until
	 * then.
	 */
	static AppActivity instance;
	private static ClipboardManager clipboardManager = null;
	private static ClipData clipData = null;
	/**
	 * Latest launch parameters, either the backinfo extra or a query string built by
	 * handleSchemeIntent; it stays empty until one of those paths sets it.
	 */
	public static String pendingParams = "";
	private String logTag = "GFGFPS"; 

	/**
	 * Both orientation helpers dereference instance, so they need onCreate to have run first.
	 */
	public static void setPortraitOrientation() {
		instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setLandscapeOrientation() {
		instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The base class handles the result first, then the same values are forwarded to
		// NativeMediaBridge.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NativeMediaBridge.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NativeMediaBridge.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		String strIntent = intent.getDataString();

		final Uri url = intent.getData();
		if (url == null) return;
		
		final JsonObject json = new JsonObject();
		json.addProperty("_orgString", strIntent);

		Set<String> s = url.getQueryParameterNames();
		for (String key : s)
			json.addProperty(key, url.getQueryParameter(key));
		json.addProperty("_auth", url.getAuthority());
		json.addProperty("_path", url.getPath());

		// The Lua call is posted to the GL thread, where the Cocos2d-x Lua engine runs; an
		// exception from the call is only printed.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onLaunchSchemeParam", json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 复制到剪贴板
	public static boolean setClipboardText(final String str) {
		// Any failure, including clipboardManager still being null before onCreate, returns false;
		// clipData keeps the last clip built even if setting it failed.
		try {
			ClipData clip = ClipData.newPlainText("text", str);
			clipData = clip;
			clipboardManager.setPrimaryClip(clip);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// 得到剪贴板字符串
	public String clipGetString() {
		// Returns an empty string when there is no primary clip, when the first item has no text,
		// or on any exception; only item 0 is read.
		String content = "";
		try {
			ClipData data = clipboardManager.getPrimaryClip();
			if (null == data) {
				return content;
			} else {
				ClipData.Item item = data.getItemAt(0);
				CharSequence str = item.getText();
				content = str.toString();
				return content;
			}
		} catch (Exception e) {}
		return content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-root instance returns right after super.onCreate, so none of the static references
		// below are set from it.
		if (!isTaskRoot()) {
			return;
		}

		

		NativeMediaBridge.getInstance().init(this);
		DeviceUtils.activity = this;
		AnalyticsApplication.activity = this;
		instance = this;
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Reads the backinfo extra and any matching deep link from the starting intent into
		// pendingParams.
		handleSchemeIntent(getIntent());
	}


	/**
	 * Decodes the image at sPath downsampled by sampleSize, re-encodes it as JPEG at quality 100
	 * in memory, writes it to filesDir/outName and returns that path. With sampleSize 2, a
	 * 1000x800 image becomes 500x400. The path is assigned before the file is opened, so on an I/O
	 * error it is still returned and only the stack trace is printed.
	 */
	public static String compressPixelStr(String sPath, int sampleSize, String outName) {

		String path = "";

		File file = new File(sPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只将图片大小读取到options中，避免加载到内存中。
		// This pass only fills options with the image size; its bitmap result is discarded.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;// 表示宽和高分辨率为原图的几分之一

		
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		FileOutputStream fos = null;
		
		try {
			
			path = getContext().getFilesDir() + "/" + outName;
			fos = new FileOutputStream(new File(path));
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return path;
		
	}


	public static int opende(){
		String keye=handlecStr();
		return Integer.parseInt(keye);
	}

	public static String handlecStr(){
		String keystr="ekeod,d";
		return keystr;
	}


	public void handleSchemeIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// The extra is removed after being copied so a later read of the same intent does not pick
		// it up again.
		String param = getIntent().getStringExtra("backinfo");
		if (!TextUtils.isEmpty(param)) {
			pendingParams = param;
			getIntent().removeExtra("backinfo");
		}

		final Uri data = getIntent().getData();
		if(data != null){
			String roomId = "";
			String clubId = "";
			String host = data.getHost();
			String lujing = data.getPath();
			String scheme = data.getScheme();
			// Only links whose host and scheme end with these suffixes are used. A path ending in
			// joinRoom keeps the raw query. Otherwise only type=1 rebuilds pendingParams, e.g.
			// ?type=1&roomid=12&clubID=7 gives roomid=12&clubID=7, or just roomid=12 without
			// clubID; any other type leaves pendingParams unchanged.
			if (!TextUtils.isEmpty(host) && host.endsWith("launch.example") && !TextUtils.isEmpty(scheme) && scheme.endsWith("examplegame")){
				// 进出入房间逻辑
				if (!TextUtils.isEmpty(lujing) && lujing.endsWith("joinRoom")) {
					Log.d(logTag, "mRoomId--query"+ data.getQuery());
					pendingParams = data.getQuery();
				}else {
					roomId = data.getQueryParameter("roomid");
					clubId = data.getQueryParameter("clubID");
					String type = data.getQueryParameter("type");
					if ("1".equals(type)) {
						pendingParams = "roomid" + "=" + roomId;
						if (!TextUtils.isEmpty(clubId)) {
							pendingParams += "&clubID=" + clubId;
						}
						Log.d(logTag, "webqueryString1:"+ pendingParams);
					}
					Log.d(logTag, "webqueryString2:"+ pendingParams);
				}
			}
		}
	}

	/**
	 * Prints one letter: 'z' + 5 is 127, which is above 'Z', so it prints the lowercase of 127 -
	 * 122 - 1 + 65 = 69, i.e. 'e'; args is unused.
	 */
	static void printLetter(String[] args) {
		char ch = 'z';
		if (ch + 5 > 'Z') {
			System.out.println((char) Character.toLowerCase((ch + 5 - 'z') - 1 + 'A'));
		} else {
			System.out.println((char) Character.toLowerCase((ch + 5)));
		}
	}
   
	/**
	 * Returns every distinct substring of str, sorted lexicographically by the TreeSet, e.g. "aba"
	 * gives [a, ab, aba, b, ba].
	 */
	static List<String> substrings(String str) {
		Set<String> substrings = new TreeSet<String>();
		for (int len = 1; len <= str.length(); len++) {
			for (int i = 0; i < str.length(); i++) {
				if (i + len <= str.length()) {
					substrings.add(str.substring(i, i + len));
				}
			}
		}
		List<String> list = new ArrayList<>();
		list.addAll(substrings);
		return list;
	}

	/**
	 * Counts each character of t into o, adding to any counts o already holds. It then removes
	 * from the character list every character whose count equals the maximum and returns the rest
	 * as List.toString(). For "aab" and an empty map, a=2 and b=1, so every "a" is removed and
	 * "[b]" is returned; o is left holding the counts.
	 */
	static String removeMostFrequent(String t, Map<String, Integer> o) {
		String[] src = t.split("");
		List<String> list = new ArrayList<>();
		for (int i = 0; i < src.length; i++) {
			list.add(src[i]);
			if (o.get(src[i]) == null) {
				o.put(src[i], 0);
			}
			if (o.get(src[i]) != null) {
				o.put(src[i], o.get(src[i]) + 1);
			}
		}
		Integer max = Integer.MIN_VALUE;
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Integer> entry : o.entrySet()) {
			if (entry.getValue() > max) {
				max = entry.getValue();
			}
		}
		for (Map.Entry<String, Integer> entry : o.entrySet()) {
			if (entry.getValue().equals(max)) {
				result.append(entry.getKey());
			}
		}
		String[] src2 = result.toString().split("");
		for (int i = 0; i < src2.length; i++) {
			System.out.println(src2[i]);
			for (int j1 = list.size() - 1; j1 >= 0; j1--) {
				if (src2[i].equals(list.get(j1))) {
					list.remove(j1);
				}
			}
		}
		System.out.println(list);
		return list.toString();
	}


	/**
	 * Trial division from 2 to n/2: values up to 1 are not prime, 4 fails at 2, and 7 passes since
	 * neither 2 nor 3 divides it.
	 */
	static boolean isPrime(int n) {
		boolean b = true;
		if (n <= 1) {
			return b = false;
		}
		for (int i = 2; i <= n / 2; i++) {
			if (n % i == 0) {
				return b = false;
			}
		}
		return b = true;

	}
	/**
	 * Keeps only '(' and ')' characters, then repeatedly removes the leading '(' together with the
	 * first later ')' and rescans; it is true only if every one is paired. "(a)" reduces to empty
	 * and is true. A list starting with ')' is never reduced, so ")(" is false.
	 */
	static Boolean isBalanced(String s) {
		String[] ch = s.split("");
		List<String> s1 = new ArrayList<>();
		for (int x = 0; x < ch.length; x++) {
			s1.add(ch[x]);
		}
		for (int i = 0; i < s1.size(); i++) {
			if (!(s1.get(i).equals("(")) && (!(s1.get(i).equals(")")))) {
				s1.remove(i);
				// Steps back so the element shifted into position i is also checked.
				i--;
			}
		}
		if (s1.isEmpty()) return true;
		for (int i = 0; i < s1.size(); i++) {
			if (s1.get(0).equals("(") && (s1.get(i).equals(")"))) {
				s1.remove(i);
				s1.remove(0);
				i = 0;
			}
		}
		if (s1.size() == 0) {
			return true;
		}
		return false;
	}

}
