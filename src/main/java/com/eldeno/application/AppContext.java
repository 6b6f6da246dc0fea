/*
 * Application object that opens the private "info" preferences, keeps a static reference to itself
 * and, at startup, parses the bundled city_coordinate.txt asset into a list of Scity. It also
 * offers a static network check. A Baidu map listener toasts network errors and records the
 * permission result in m_bKeyRight of that one instance.
 */
package com.eldeno.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.eldeno.bin.Scity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static AppContext mInstance = null;
	public static final String SHARE_FILENAME = "APP";
	public static final String SHARE_ISHELP_KEY_BOOLEAN = "isHelp";

	private SharedPreferences preferences;

	private final String name = "info";
	List<Scity> scities;
	public List<Scity> getScities() {
		return scities;
	}

	public void setScities(List<Scity> scities) {
		this.scities = scities;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initSharedp();
			// Preferences are opened before the city file is parsed; a JSON or IO error is only
			// printed and scities stays null.
			try {
				this.setScities(this.getCitys(this.getCityJson()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns true as soon as any reported network is CONNECTED, and false when the service is
	 * unavailable or none is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void initSharedp() {
		this.preferences = this.getSharedPreferences(this.name,
				Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public static AppContext getInstance() {
		return mInstance;
	}
	
	public String getCityJson() throws IOException {
		// Reads the whole asset in 1024-byte chunks; toString decodes the bytes with the platform
		// default charset.
		InputStream inputStream = getAssets().open("city_coordinate.txt");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read = 0;
		while ((read = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, read);
		}
		inputStream.close();
		return byteArrayOutputStream.toString();
	}
	
	/**
	 * Each array element must be an object whose cityid parses as an int and whose latitude and
	 * longitude parse as doubles. A missing field yields "" from optString, so parseInt or
	 * parseDouble throws NumberFormatException, which onCreate does not catch.
	 */
	public List<Scity> getCitys(String res) throws JSONException {
		List<Scity> citys = null;
		JSONArray arr = new JSONArray(res);
		if (arr != null && !arr.equals("[]")) {
			citys = new ArrayList<Scity>();
			for (int i = 0; i < arr.length(); i++) {
				Scity city = new Scity();
				JSONObject json = arr.optJSONObject(i);
				city.setCityid(Integer.parseInt(json.optString("cityid")));
				city.setCityname(json.optString("cityname"));
				city.setLatitude(Double.parseDouble(json.optString("latitude")));
				city.setLongitude(Double.parseDouble(json.optString("longitude")));
				citys.add(city);
			}
		}
		return citys;
	}
	
	

	/**
	 * requestFeature must run before the activity sets its content view; any other kind of context
	 * is ignored.
	 */
	public static void funCleanTitle(Context cn) {
		if (cn instanceof Activity) {
			((Activity) cn).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener
	{
		@Override
		public void onGetNetworkState(int iError)
		{
			// Only codes 2 and 3 produce a toast; other codes are ignored.
			if (iError == 2)
			{
				Toast.makeText(AppContext.getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3)
			{
				Toast.makeText(AppContext.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onGetPermissionState(int iError)
		{
			// Any nonzero code marks the key as rejected; zero marks it accepted and shows a
			// toast.
			if (iError != 0)
			{
				AppContext.getInstance().m_bKeyRight = false;
			} else
			{
				AppContext.getInstance().m_bKeyRight = true;
				Toast.makeText(AppContext.getInstance().getApplicationContext(), "key认证成功", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	/**
	 * Stays true until the permission callback reports a nonzero code.
	 */
	public boolean m_bKeyRight = true;	// 鉴权结果
	public BMapManager mBMapManager = null;


}
