/*
 * Wraps a remote store API for an Android client. Every networked method follows one pattern: it
 * appends an action query to the base address held in Url, form-encodes its string arguments as
 * UTF-8 pairs, and POSTs them on a freshly created DefaultHttpClient. On HTTP 200 it joins the
 * response lines and parses them into a JSONObject. Any other status, and any exception, yields
 * null; exceptions are logged under TAG. The methods share no mutable state, so they can be called
 * in any order, but each blocks its thread until the server answers. Two helpers at the end turn a
 * Bitmap into a Base64 PNG string and back.
 */
package com.eldeno.Interface_Service;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class LoginService {

	/**
	 * Ends in "?", so each method only appends "m=Api&c=Store&a=<action>". The m and c values are
	 * the same in every method here, and only the a value selects the endpoint. Changing this
	 * field redirects every request in the class at once.
	 */
	private String Url = "https://service.example:51880/index.php?";

	/**
	 * The single log tag for all catch blocks. It includes the leading space, so a logcat filter
	 * must match that space too.
	 */
	private static final String TAG = " LoginService";

	// 前台登陆接口

	public JSONObject longin(String username, String password) {
		// For example, this gives Url + "m=Api&c=Store&a=Login". The action name is matched
		// exactly as typed, so its case matters when adding or renaming endpoints.
		String uri = Url + "m=Api&c=Store&a=Login";
		System.out.println("uri=" + uri);
		HttpClient httpClient = null;
		HttpPost httpPostReq = null;
		HttpResponse httpResp = null;
		BufferedReader in = null;
		JSONObject jsonObject = null;
		System.out.println("方法已经调用到longin");

		try {

			// A new client per call means no connection pooling or cookies carry over between
			// calls, including between this call and any later ones.
			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			BasicNameValuePair param1 = new BasicNameValuePair("username",
					username);
			BasicNameValuePair param2 = new BasicNameValuePair("password",
					password);

			paramList.add(param1);
			paramList.add(param2);
			// UrlEncodedFormEntity with UTF-8 produces a body like username=a+b&password=%C3%A9
			// for "a b" and "é": spaces become "+" and non-ASCII characters become percent-encoded
			// UTF-8 bytes. The pairs appear in the order they were added to paramList.
			httpPostReq
					.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			// This blocks until the server responds. On Android, calling it on the main thread
			// throws NetworkOnMainThreadException. The catch below absorbs that, so the method
			// quietly returns null, and callers must run it off the UI thread.
			httpResp = httpClient.execute(httpPostReq);

			// Only an exact 200 is parsed. Any other status, such as 404 or 500, skips parsing and
			// returns null without any log line, so a caller cannot tell a server error from a
			// network failure.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedReader(new InputStreamReader(httpResp
						.getEntity().getContent()));
				// readLine strips line terminators, so a body of {"a":1,<newline>"b":2} becomes
				// {"a":1,"b":2}. That is still valid JSON, because newlines between tokens are
				// only whitespace.
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				// Throws JSONException if the body is not a JSON object, for example a top-level
				// array or an HTML error page. The catch turns that into a null result as well.
				jsonObject = new JSONObject(sb.toString());
			}
		} catch (Exception e) {

			// String.valueOf turns a null exception message into the text "null", so the log call
			// always receives a non-null string.
			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		// Null here means one of two things: a non-200 status, or an exception during the request,
		// read or parse. Every caller needs a null check before reading fields.
		return jsonObject;
	}
	
	// checkCode
	
	public JSONObject checkcode(String code,String store_id) {
		// Same request and parse flow as longin, sending code and store_id to the checkCode
		// action.
		String uri = Url + "m=Api&c=Store&a=checkCode";
		HttpClient httpClient = null;
		HttpPost httpPostReq = null;
		HttpResponse httpResp = null;
		BufferedReader in = null;
		JSONObject jsonObject = null;
		System.out.println("方法已经调用到longin");

		try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			BasicNameValuePair param1 = new BasicNameValuePair("code",
					code);
			
			BasicNameValuePair param2 = new BasicNameValuePair("store_id",
					store_id);

			paramList.add(param1);
			paramList.add(param2);
			// ArrayList.toString joins each pair's name=value form, so this prints something like
			// paramList=[code=1234, store_id=7].
			System.out.println("paramList=" + paramList);
			httpPostReq
					.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			httpResp = httpClient.execute(httpPostReq);

			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedReader(new InputStreamReader(httpResp
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				jsonObject = new JSONObject(sb.toString());
			}
		} catch (Exception e) {

			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		return jsonObject;
	}

	// 获取订单信息接口
	public JSONObject orderList(String store_id,String type,String page) {
		// Sends store_id, type and page to the orderList action. The page number arrives as a
		// string and is sent unchanged, so a caller passes "2" to get page=2.
		String uri = Url + "m=Api&c=Store&a=orderList";
		HttpClient httpClient = null;
		HttpPost httpPostReq = null;
		HttpResponse httpResp = null;
		BufferedReader in = null;
		JSONObject jsonObject = null;
		// The printed text matches the action name. Several methods below follow the same
		// convention, which lets stdout show which endpoint ran.
		System.out.println("方法已经调用到orderList");

		try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			BasicNameValuePair param1 = new BasicNameValuePair("store_id",
					store_id);
			BasicNameValuePair param2 = new BasicNameValuePair("type",
					type);
			BasicNameValuePair param3 = new BasicNameValuePair("page",
					page);

			paramList.add(param1);
			paramList.add(param2);
			paramList.add(param3);
			System.out.println("paramList=" + paramList);
			httpPostReq
					.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			httpResp = httpClient.execute(httpPostReq);

			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedReader(new InputStreamReader(httpResp
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				jsonObject = new JSONObject(sb.toString());
			}
		} catch (Exception e) {

			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		return jsonObject;
	}

	// 反馈
	public JSONObject feedback(String store_id,String contents) {
		// Sends store_id and free-text contents to the feedback action. Because the form entity is
		// UTF-8, Chinese or other non-ASCII feedback reaches the server as percent-encoded UTF-8.
		String uri = Url + "m=Api&c=Store&a=feedback";
		HttpClient httpClient = null;
		HttpPost httpPostReq = null;
		HttpResponse httpResp = null;
		BufferedReader in = null;
		JSONObject jsonObject = null;
		System.out.println("方法已经调用到feedback");

		try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			BasicNameValuePair param1 = new BasicNameValuePair("store_id",
					store_id);
			BasicNameValuePair param2 = new BasicNameValuePair("contents",
					contents );
			

			paramList.add(param1);
			paramList.add(param2);
			System.out.println("paramList=" + paramList);
			httpPostReq
					.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			httpResp = httpClient.execute(httpPostReq);

			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedReader(new InputStreamReader(httpResp
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				jsonObject = new JSONObject(sb.toString());
			}
		} catch (Exception e) {

			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		return jsonObject;
	}

	// 修改密码接口
	public JSONObject upPass(String User,String OldPassword,String NewPassword) {
		// Unlike the other methods, the form keys here are capitalised (User, OldPassword,
		// NewPassword). They are sent exactly as written, so they must match what the upPass
		// action reads.
		String uri = Url + "m=Api&c=Store&a=upPass";
		HttpClient httpClient = null;
		HttpPost httpPostReq = null;
		HttpResponse httpResp = null;
		BufferedReader in = null;
		JSONObject jsonObject = null;
		// Unlike the methods that print paramList, this one prints only a fixed message before the
		// request.
		System.out.println("方法已经调用到User");

		try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			BasicNameValuePair param1 = new BasicNameValuePair("User",
					User);
			BasicNameValuePair param2 = new BasicNameValuePair("OldPassword",
					OldPassword );
			BasicNameValuePair param3 = new BasicNameValuePair("NewPassword",
					NewPassword );
			

			paramList.add(param1);
			paramList.add(param2);
			paramList.add(param3);
			httpPostReq
					.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			httpResp = httpClient.execute(httpPostReq);

			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = new BufferedReader(new InputStreamReader(httpResp
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				jsonObject = new JSONObject(sb.toString());
			}
		} catch (Exception e) {

			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		return jsonObject;
	}

	// 查账接口
		public JSONObject billCount(String store_id,String time) {
			// Sends store_id and time to billCount. The time string is forwarded as given, so its
			// format is entirely the caller's choice.
			String uri = Url + "m=Api&c=Store&a=billCount";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到billCount");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("time",
						time);
				

				paramList.add(param1);
				paramList.add(param2);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
		// 我的服务
		public JSONObject myService(String store_id) {
			// The body carries a single pair, giving a form body of just store_id=<value> for the
			// myService action.
			String uri = Url + "m=Api&c=Store&a=myService";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到myService");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				
				

				paramList.add(param1);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}

		// 提交服务兑换信息
		public JSONObject subService(String ticket_id,String store_id,String photo1,String photo2) {
			// Posts a ticket plus two photo strings to subService. The photos can be long, for
			// example the output of bitmaptoString below.
			String uri = Url + "m=Api&c=Store&a=subService";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到subService");
			
			// The empty string literal does not change the output; this prints the store id after
			// the arrow marker.
			System.out.println("store_id"+">>>>>>>>>>>>>>" +
					""+store_id);
			System.out.println("ticket_id"+">>>>>>>>>>>>>>"+ticket_id);

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				BasicNameValuePair param1 = new BasicNameValuePair("ticket_id",
						ticket_id);
				

				BasicNameValuePair param2 = new BasicNameValuePair("store_id",
						store_id);
				
				BasicNameValuePair param3 = new BasicNameValuePair("photo1",
						photo1);
				
				BasicNameValuePair param4 = new BasicNameValuePair("photo2",
						photo2);
				
				
				

				// Base64 characters "+", "/" and "=" become %2B, %2F and %3D in the form body. The
				// line breaks that Base64.DEFAULT inserts every 76 characters become %0A, so a
				// photo string grows noticeably on the wire.
				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				paramList.add(param4);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
					
					// Runs only on HTTP 200 after a successful parse. A failed parse jumps
					// straight to the catch, so this line never prints null.
					System.out.println("jsonObject>>>>>>>>>>>>>>>>>>>>>"+jsonObject);
				}
			} catch (Exception e) {
				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
		// nowBillCount
		public JSONObject nowBillCount(String store_id,String type) {
			// Sends store_id and type to the nowBillCount action, using the same request and parse
			// flow as billCount.
			String uri = Url + "m=Api&c=Store&a=nowBillCount";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到nowBillCount");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("type",
						type);
				
				

				paramList.add(param1);
				paramList.add(param2);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
		
		// 月查询
		public JSONObject dataSearchMonth(String store_id,String date,String type) {
			// Identical in shape to dataSearchDay below; only the action name differs. The date
			// and type strings are passed through unchanged, so the caller decides their format.
			String uri = Url + "m=Api&c=Store&a=dataSearchMonth";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到dataSearchMonth");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("date",
						date);
				BasicNameValuePair param3 = new BasicNameValuePair("type",
						type);
				
				

				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
		// 日查询数据
		public JSONObject dataSearchDay(String store_id,String date,String type) {
			// Day-level counterpart of dataSearchMonth, sending the same three fields to the
			// dataSearchDay action.
			String uri = Url + "m=Api&c=Store&a=dataSearchDay";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到dataSearchDay");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("date",
						date);
				BasicNameValuePair param3 = new BasicNameValuePair("type",
						type);
				
				

				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
		//账单兑现
		
		  public JSONObject billCash(String store_id) {
		  // This method and StoreCardInfo and getBillList pack several statements onto single
		  // lines, but they run the same steps as the other methods.
		  String uri = Url + "m=Api&c=Store&a=billCash"; 
		  HttpClient httpClient = null;
		  HttpPost httpPostReq = null;
		 HttpResponse httpResp = null;
		 BufferedReader in = null;
		JSONObject jsonObject = null;
		System.out.println("方法已经调用到billCash");
		
		try {
		
		httpClient = new DefaultHttpClient();
		
		httpPostReq = new HttpPost(uri);
		 
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		  BasicNameValuePair param1 = new BasicNameValuePair("store_id",
		  store_id);
		 

		paramList.add(param1);
		// Three statements share this line and run in order: print the pairs, attach the encoded
		// entity, then execute. The entity must be set before execute, or the POST goes out with
		// no body.
		System.out.println("paramList=" + paramList); httpPostReq
		.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8)); httpResp =
		httpClient.execute(httpPostReq);
		
		// The reader is created inside the status check, so a non-200 response never has its
		// content stream read here.
		if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { in
		= new BufferedReader(new InputStreamReader(httpResp .getEntity().getContent())); 
		StringBuffer sb = new StringBuffer(); 
		String line;
		// Reads until end of stream, concatenating lines without separators as in longin.
		while ((line = in.readLine()) != null) { sb.append(line); }
		  jsonObject = new JSONObject(sb.toString()); }
			 } catch (Exception e) {
			  
			  Log.i(TAG, String.valueOf(e.getMessage())); }
			  return jsonObject; }
		 
		
		
		//获得商户的卡信息
		public JSONObject StoreCardInfo(String store_id) {
			// The Java method name drops the "get" prefix, but the action sent is
			// getStoreCardInfo. Only the string here decides which endpoint is reached.
			String uri = Url + "m=Api&c=Store&a=getStoreCardInfo"; 
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到getStoreCardInfo");

			try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);
			 
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			  BasicNameValuePair param1 = new BasicNameValuePair("store_id",
			  store_id);
			 

			paramList.add(param1);
			System.out.println("paramList=" + paramList); httpPostReq
			.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8)); httpResp =
			httpClient.execute(httpPostReq);
			
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { in
			= new BufferedReader(new InputStreamReader(httpResp .getEntity().getContent())); 
			StringBuffer sb = new StringBuffer(); 
			String line;
			while ((line = in.readLine()) != null) { sb.append(line); }
			  jsonObject = new JSONObject(sb.toString()); }
				 } catch (Exception e) {
				  
				  Log.i(TAG, String.valueOf(e.getMessage())); }
				  return jsonObject; }
			 
		
	//账单兑现设置商家密码
		public JSONObject setStorePass(String store_id,String pass) {
			// Sends store_id and pass to setStorePass. Like longin, upPass and subBillCash, it
			// does not print its parameter list.
			String uri = Url + "m=Api&c=Store&a=setStorePass";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到setStorePass");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("pass",
						pass);
				

				paramList.add(param1);
				paramList.add(param2);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
	//账单兑现设置账号
		public JSONObject setStoreCard (String store_id,String card_type,String card_num,String card_people,String phone) {
			// Sends five fields to setStoreCard, all as strings. The card number and phone are
			// sent as given, so any leading zeros the caller includes are kept.
			String uri = Url + "m=Api&c=Store&a=setStoreCard";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到setStoreCard");

			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("card_type",
						card_type);
				
				BasicNameValuePair param3 = new BasicNameValuePair("card_num",
						card_num);
				
				BasicNameValuePair param4 = new BasicNameValuePair("card_people",
						card_people);
				
				BasicNameValuePair param5 = new BasicNameValuePair("phone",
						phone);
				
				

				// The add order sets the body order: store_id, card_type, card_num, card_people,
				// phone.
				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				paramList.add(param4);
				paramList.add(param5);
				System.out.println("paramList=" + paramList);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
	//账单兑现提交密码信息核验
		public JSONObject subBillCash (String store_id,String token,String count_price,String time,String xc_id,String shop_id,String member_id,String re_id,String sign_pass) {
			// Sends nine fields to subBillCash, all as caller-formatted strings. For example, a
			// count_price of "12.50" goes out as count_price=12.50, with no numeric conversion or
			// rounding here.
			String uri = Url + "m=Api&c=Store&a=subBillCash";
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到subBillCash");
			try {

				httpClient = new DefaultHttpClient();

				httpPostReq = new HttpPost(uri);

				List<NameValuePair> paramList = new ArrayList<NameValuePair>();

				BasicNameValuePair param1 = new BasicNameValuePair("store_id",
						store_id);
				BasicNameValuePair param2 = new BasicNameValuePair("token",
						token);
				
				BasicNameValuePair param3 = new BasicNameValuePair("count_price",
						count_price);
				
				BasicNameValuePair param4 = new BasicNameValuePair("time",
						time);
				
				BasicNameValuePair param5 = new BasicNameValuePair("xc_id",
						xc_id);
				
				BasicNameValuePair param6 = new BasicNameValuePair("shop_id",
						shop_id);
				
				BasicNameValuePair param7 = new BasicNameValuePair("member_id",
						member_id);
				
				BasicNameValuePair param8 = new BasicNameValuePair("re_id",
						re_id);
				
				BasicNameValuePair param9 = new BasicNameValuePair("sign_pass",
						sign_pass);
				
				
				

				// The nine pairs are added in this fixed order, which becomes the field order in
				// the encoded body.
				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				paramList.add(param4);
				paramList.add(param5);
				paramList.add(param6);
				paramList.add(param7);
				paramList.add(param8);
				paramList.add(param9);
				httpPostReq
						.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
				httpResp = httpClient.execute(httpPostReq);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(httpResp
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					jsonObject = new JSONObject(sb.toString());
				}
			} catch (Exception e) {

				Log.i(TAG, String.valueOf(e.getMessage()));
			}
			return jsonObject;
		}
		
// 兑现记录展示
		public JSONObject getBillList(String store_id ) {
			// Sends only store_id to getBillList and returns the parsed object, or null on the
			// same failure cases as longin.
			String uri = Url + "m=Api&c=Store&a=getBillList"; 
			HttpClient httpClient = null;
			HttpPost httpPostReq = null;
			HttpResponse httpResp = null;
			BufferedReader in = null;
			JSONObject jsonObject = null;
			System.out.println("方法已经调用到getBillList");

			try {

			httpClient = new DefaultHttpClient();

			httpPostReq = new HttpPost(uri);
			 
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			  BasicNameValuePair param1 = new BasicNameValuePair("store_id",
			  store_id);
			 

			paramList.add(param1);
			System.out.println("paramList=" + paramList); httpPostReq
			.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8)); httpResp =
			httpClient.execute(httpPostReq);
			
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { in
			= new BufferedReader(new InputStreamReader(httpResp .getEntity().getContent())); 
			StringBuffer sb = new StringBuffer(); 
			String line;
			while ((line = in.readLine()) != null) { sb.append(line); }
			  jsonObject = new JSONObject(sb.toString()); }
				 } catch (Exception e) {
				  
				  Log.i(TAG, String.valueOf(e.getMessage())); }
				  return jsonObject; }
	/**
	 * 对图片的处理
	 */
		public String bitmaptoString(Bitmap bitmap) {
			// Encodes a Bitmap as PNG bytes, then as Base64 text. There is no try block, so a null
			// bitmap throws NullPointerException to the caller, unlike stringtoBitmap.
			String string = null;
			// 将Bitmap转换成字符串
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 100; the pixels are kept
			// exactly.
			bitmap.compress(CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			// Base64.DEFAULT pads the output with "=" and inserts a newline every 76 characters.
			// Base64.DEFAULT decoding accepts those newlines, so the string round-trips through
			// stringtoBitmap.
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
			return string;
		}

		/**
		 * Reverses bitmaptoString. Every failure ends in a null return: bad Base64 text, a null
		 * input, or bytes that are not a decodable image.
		 */
		public Bitmap stringtoBitmap(String string) {
			// 将字符串转换成Bitmap类型
			Bitmap bitmap = null;
			try {
				byte[] bitmapArray;
				// Throws IllegalArgumentException on malformed Base64, and a null string fails
				// here too. Both are caught below, leaving bitmap as null.
				bitmapArray = Base64.decode(string, Base64.DEFAULT);
				// Returns null rather than throwing when the bytes decode as Base64 but are not a
				// supported image format, so a non-null result always means a real image.
				bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length);
			} catch (Exception e) {
				// Prints the stack trace to standard error instead of the TAG log used by the
				// request methods.
				e.printStackTrace();
			}
			return bitmap;
		}
}
