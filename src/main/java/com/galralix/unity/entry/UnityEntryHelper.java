/*
 * Static helpers for a Unity Android entry layer: string and boolean values in one private
 * SharedPreferences file, package version and label lookup, hex color parsing, asset bitmaps and
 * scaling, and JSON read from assets or an HTTP GET. initClassList reads a named array of class
 * names from a settings object. Through initClassByName, it calls each class's public
 * init(Activity, FrameLayout, JSONObject) with the same activity, layout and settings. Checked
 * failures are caught and printed or turned into null or 0 results; getColor lets a
 * NumberFormatException through.
 */
package com.galralix.unity.entry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityEntryHelper {

	public static void saveString(Context context, String key, String string) {
		SharedPreferences preferences = context.getSharedPreferences(dataName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, string);
		// commit writes synchronously, and its boolean success result is ignored.
		edit.commit();
	}

	public static String getDataByString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(dataName, Activity.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return preferences.getString(key, null);
	}

	public static void saveBoolean(Context context, String key, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences(dataName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, b);
		edit.commit();
	}

	public static boolean getDataByBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(dataName, Activity.MODE_PRIVATE);
		// Returns false when the key was never saved.
		return preferences.getBoolean(key, false);
	}

	/**
	 * Returns the manifest versionCode, or 0 when the package lookup fails.
	 */
	public static int packageCode(Context context) {
		PackageManager manager = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Parses a hex RGB string into an opaque color; null is treated as empty and gives black.
	 */
	public static int getColor(String color) {

		if (null == color) {
			color = "";
		}

		// Strips "#", "0x" and "color=" wherever they occur, so "#FF8000", "0xFF8000" and
		// "color=FF8000" all reduce to "FF8000".
		color = color.replace("#", "").replace("0x", "").replace("color=", "");

		String r = "0", g = "0", b = "0";

		// Short strings are padded, and missing channels stay "0". Cases 1 and 5 append "0" and
		// fall through: "F" gives r "F0"; "FF8" gives r FF, g 80, b 0; "FF800" becomes "FF8000".
		// Six or more characters use only the first six, so "FF8000" gives rgb(255,128,0).
		switch (color.length()) {
			case 0:
				break;
			case 1:
				color += "0";
			case 2:
				r = color.substring(0, 2);
				break;
			case 3:
				r = color.substring(0, 2);
				g = color.substring(2, 3) + "0";
				break;
			case 4:
				r = color.substring(0, 2);
				g = color.substring(2, 4);
				break;
			case 5:
				color += "0";
			default:
				r = color.substring(0, 2);
				g = color.substring(2, 4);
				b = color.substring(4, 6);
		}
		// A non-hex character makes parseInt throw NumberFormatException, which is not caught
		// here.
		return Color.rgb(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
	}

	/**
	 * Returns null for a null name or an IOException, and passes on decodeStream's own null when
	 * the data is not an image; try-with-resources closes the stream.
	 */
	public static Bitmap getBitmap(Context context, String name) {

		if (null == name) {
			return null;
		}

		try (InputStream open = context.getAssets().open(name)) {
			return BitmapFactory.decodeStream(open);
		} catch (IOException e) {

		}

		return null;
	}

	/**
	 * Scales both axes by the same factor, so the aspect ratio is kept.
	 */
	public static Bitmap zoomImg(Bitmap bm, int targetWidth, int targetHeight) {

		float scaleWidth;
		float scaleHeight;

		int width = bm.getWidth();
		int height = bm.getHeight();

		// A source wider than the target ratio is scaled to the target height, otherwise to the
		// target width, so the result covers the target box and may exceed it on the other axis.
		// For 200x100 into 100x100, the ratio 2 > 1 gives scale 1.0 and a 200x100 result.
		if ((float) width / height > (float) targetWidth / targetHeight) {
			scaleWidth = ((float) targetHeight) / height;
			scaleHeight = ((float) targetHeight) / height;
		} else {
			scaleWidth = ((float) targetWidth) / width;
			scaleHeight = ((float) targetWidth) / width;
		}

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Returns the response body only for HTTP 200, and null for any other status or an
	 * IOException. The connect timeout is 5000 ms, and finally disconnects in every case.
	 */
	public static String loadJSONFromNet(String urlstr) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				InputStream inputStream = conn.getInputStream();
				return streamToString(inputStream);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset;
	 * any exception gives null.
	 */
	private static String streamToString(InputStream inputStream) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			inputStream.close();
			byte[] byteArray = outputStream.toByteArray();
			return new String(byteArray);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads a whole asset and parses it as one JSON object; null on read or parse failure.
	 */
	public static JSONObject loadJSONFromAsset(Context context, String filename) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(filename);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer);
			return new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * settings[module] must be a JSON array of fully qualified class names; a missing key or
	 * non-array is caught and nothing runs. Classes are started in array order, and one failing
	 * does not stop the rest, because initClassByName catches its own exceptions.
	 */
	public static void initClassList(Activity runningActivity, FrameLayout frameLayout, JSONObject settings, String module) {
		try {
			JSONArray classNames = settings.getJSONArray(module);
			for (int i = 0; i < classNames.length(); i++) {
				String className = classNames.getString(i);
				initClassByName(runningActivity, frameLayout, className, settings);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void initClassByName(Activity runningActivity, FrameLayout frameLayout, String className, JSONObject settings) {
		try {
			Class<?> cla = Class.forName(className);
			// getMethod finds only a public init with exactly these parameter types; for a static
			// method, invoke ignores the Class object passed as receiver.
			Method method = cla.getMethod("init", Activity.class, FrameLayout.class, JSONObject.class);
			method.invoke(cla, runningActivity, frameLayout, settings);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the application label resource. A label given as literal text has labelRes 0, so
	 * getString throws and null is returned.
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Name of the private preferences file shared by all four save and get methods.
	 */
	private static final String dataName = "UnityEntryData";
}
