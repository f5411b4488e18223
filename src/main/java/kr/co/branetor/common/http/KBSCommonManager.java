/*
 * Fetches the common configuration from a server on a background task, then drives notice display
 * and reports the outcome to one init listener. kbsCommonAsync checks its arguments, cancels any
 * load still running, reads the WebView default user agent and starts KbsCommonAsyncTask. That
 * task sends a GET with Basic authorization and a custom User-Agent, reads the body and parses it
 * into mConfig. onPostExecute dismisses the progress dialog and calls checkNotice, which either
 * hands the notices to the notice module or reports success; the module answers through
 * onNoticeCheckFinish or onUrlRequest. The listener is cleared after its first callback, so each
 * load reports at most once.
 */
package kr.co.branetor.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.net.URI;

import javax.net.ssl.SSLException;

import kr.co.branetor.common.dto.KBSCommonConfig;
import kr.co.branetor.common.dto.KBSCommonNoticeButton;
import kr.co.branetor.common.dto.KBSCommonNoticeMessage;
import kr.co.branetor.common.module.KBSCommonIntroNoticeModule;
import kr.co.branetor.kbsworld.KBSCommonNoticeWebActivity;
import kr.co.branetor.kbsworld.dialog.KBSCommonProgressDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.EofSensorInputStream;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class KBSCommonManager implements Serializable, KBSCommonIntroNoticeModule.Kbscommon_OnNoticeActionListener {

	private static final long serialVersionUID = 2634597155908640794L;

	/**
	 * Set when runWebView launches a page; commonResume clears it and continues the notice check
	 * once.
	 */
	boolean showWeb = false;
	KbsCommonAsyncTask mInitTask;
	private Context mContext;
	private HttpClient mClient;
	private HttpGet mGetMethod;
	private String userAgent;
	private WebView webView;
	private KBSCommonConfig mConfig;
	/**
	 * Set for each load and nulled right after any callback, so every load reaches onBadRequest,
	 * onInitSuccess or onInitFailed at most once.
	 */
	private KbsCommon_OnInitListener listener;
	/**
	 * Created on the first checkNotice that finds notices and reused afterwards, so later checks
	 * keep the notice list from the config that was current at that moment.
	 */
	KBSCommonIntroNoticeModule noticeModule;

	public KBSCommonManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * A null listener makes this a no-op. Otherwise url and type must be longer than 5 characters
	 * and the others longer than 1; for example, type "phone" (5 characters) leads to
	 * onBadRequest.
	 */
	public void kbsCommonAsync(String url, String type, String version, String id, String pw, String appname, KbsCommon_OnInitListener initListener){
		if (initListener == null){
			return;
		}

		listener = initListener;

		if (url == null || url.length() <= 5 ||
				type == null || type.length() <= 5 ||
				version == null || version.length() <= 1 ||
				id == null || id.length() <= 1 ||
				pw == null || pw.length() <= 1 ||
				appname == null || appname.length() <= 1){

			if (listener != null){
				listener.onBadRequest();
				listener = null;
			}

			return;
		}

		// Only one load runs at a time, so a new call cancels the one still running. A cancelled
		// task gets no onPostExecute, so its progress dialog is dismissed here.
		if (mInitTask != null) {
			if (mInitTask.progressDialog != null) {
				mInitTask.progressDialog.dismiss();
			}
			mInitTask.cancel(true);
			mInitTask = null;
		}

		//Webview 의 기본 userAgent 를 읽기위해 만들어 바로 파기
		webView = new WebView(mContext);
		String webViewUserAgent = webView.getSettings().getUserAgentString();
		webView.destroy(); webView = null;

		mInitTask = new KbsCommonAsyncTask();
		// The argument order here (url, version, type, id, pw, appname, user agent) is what
		// doInBackground indexes as params[0] to params[6]; version comes before type, unlike this
		// method's own parameter order.
		mInitTask.execute(url, version, type, id, pw, appname, webViewUserAgent);
	}

	/**
	 * Also drops the listener, so a cancelled load reports nothing.
	 */
	public void commonCancel() {
		if (mInitTask != null) {
			if (mInitTask.progressDialog != null) {
				mInitTask.progressDialog.dismiss();
			}
			mInitTask.cancel(true);
			mInitTask = null;
		}

		if (listener != null) {
			listener = null;
		}
	}
	
	private class KbsCommonAsyncTask extends AsyncTask<String, String, String> {

		KBSCommonProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = KBSCommonProgressDialog.show(mContext, "KBS", "loading...", false, false, null, "GetKbsCommonConfig");
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			String uri;
			String idpw;
			String basicString;
			boolean getConfig;
			Header[] headers;
			HttpParams httpParams;
			HttpResponse resp;

			try {
				
				// Values are appended as given, without URL encoding; version "1.0" and type
				// "android" give params[0] + "?app_version=1.0&device_type=android".
				uri = params[0] + "?app_version=" + params[1] + "&device_type=" + params[2];
				idpw = params[3] + ":" + params[4];

				httpParams = new BasicHttpParams();

				// Both the connection and each read give up after 10 seconds, which surfaces as an
				// exception caught below and a null result.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				mClient = new DefaultHttpClient(httpParams);

				mGetMethod = new HttpGet();
				mGetMethod.setURI(new URI(uri));

				//API 8 미만에서 Base64 사용을 위해 추가함
				//Basic Access Authentication
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					basicString = KBSCommonBase64.encode(idpw);
				}
				else {
					// NO_WRAP keeps the encoded credentials on one line; the default flags would
					// add a line break inside the header value.
					basicString = Base64.encodeToString(idpw.getBytes(), Base64.NO_WRAP);
				}

				headers = new Header[] { new BasicHeader("Authorization", "Basic " + basicString) };
				mGetMethod.setHeaders(headers);

				//user agent
				userAgent = String.format("%s/mobile/android/%s/%s/%s/%s/%s",
						params[6], Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE,
						params[5],
						params[1]);

				Log.e("userAgent", userAgent);

				mGetMethod.addHeader("Accept-Charset", "utf-8");
				// Removing first leaves exactly one User-Agent header on the request.
				mGetMethod.removeHeaders("User-Agent");
				mGetMethod.setHeader("User-Agent", userAgent);

				resp = mClient.execute(mGetMethod);
				// Stays false for any non-200 status or failed parse, and those paths fall through
				// to the null return.
				getConfig = false;


				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					try {

						try {
							// A null body throws inside GetConfigJson and is caught here, leaving
							// getConfig false.
							getConfig = GetConfigJson(getInitData(resp.getEntity()));
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
					catch (IllegalStateException e) {
						e.printStackTrace();
					}

					if (getConfig) {
						//check success
						return "Success";
					}


				}
				else {
					Log.e("KBS Common", "Error" + resp.getStatusLine().getStatusCode());
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}


			// Null is the failure signal that onPostExecute turns into onInitFailed.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Cleared first so a later kbsCommonAsync or commonCancel does not try to cancel a
			// task that has already finished.
			mInitTask = null;
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// After a failure the listener is cleared, so the checkNotice call below cannot report
			// a second outcome.
			if (result == null && listener != null) {
				listener.onInitFailed("network error");
				listener = null;
			}
			
			checkNotice();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	/**
	 * Decodes the bytes with the platform default charset. Returns true as soon as the text parses
	 * as a JSON object, even if makeResData caught an error internally. A null readData throws out
	 * of this method, because only JSONException is caught around the parse.
	 */
	private boolean GetConfigJson(byte[] readData) {
		JSONObject jsonObj;
		boolean success = false;
		
		jsonObj = null;
		try {
			jsonObj = new JSONObject(new String(readData));

		} catch (JSONException e1) {

		}

		if(jsonObj != null) {
			try{
				// The previous config is replaced only when the body parsed as a JSON object.
				mConfig = new KBSCommonConfig();
				mConfig.makeResData(jsonObj);
				success = true;
			} catch (Exception e) {

			}
		}
					
		return success;
	}
	
	public interface KbsCommon_OnInitListener {
		void onBadRequest();
		void onInitSuccess();
		void onInitFailed(String errorMessage);
	}


	@SuppressWarnings("deprecation")
	private byte[] getInitData(HttpEntity entity) {

		byte[] body;

		body = null;


		if (entity != null) {
			try {

				if (entity.isChunked()) {

					InputStream inputStreamInfo = entity.getContent();
					EofSensorInputStream inputStream;
					ByteArrayOutputStream baos;
					byte[] buffer;
					int size;

					if (inputStreamInfo != null && inputStreamInfo instanceof  EofSensorInputStream) {

						inputStream = (EofSensorInputStream) inputStreamInfo;

						baos = new ByteArrayOutputStream();

						try {
							// Copies the stream through a 10000-byte buffer until read returns -1.
							buffer = new byte[10000];
							size = 0;
							while((size = inputStream.read(buffer)) != -1) {
								baos.write(buffer, 0, size);
							}

							body = baos.toByteArray();
						} catch (Exception e) {
							Log.e("KBS Common", "Exception :: " + e.toString());
						} finally {
							try {
								baos.close();
								inputStream.close();
							} catch (IOException e) {
								Log.d("KBS Common", "Error closing input stream: " + e.getMessage());
							}
						}

					}
				}
				else {
					Log.d("Transaction", "HTTP Not Chunked !!!");

					if (entity.getContentLength() > 0) {
						body = new byte[(int) entity.getContentLength()];
						DataInputStream dis = new DataInputStream(entity.getContent());
						try {
							// readFully fails if the stream ends before Content-Length bytes
							// arrive; the exception is caught below and body becomes null.
							dis.readFully(body);
						}
						finally {
							try {
								dis.close();
							} catch (IOException e) {
								Log.d("KBS Common", "Error closing input stream: " + e.getMessage());
							}
						}
					}
				}

			}
			catch (IllegalStateException e) {
				e.printStackTrace();
				body = null;
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				body = null;
			}
			catch (SSLException e) {
				e.printStackTrace();
				body = null;
			}
			catch (SocketException e) {
				e.printStackTrace();
				body = null;
			}
			catch (Exception e) {
				e.printStackTrace();
				body = null;
			}
			finally {
				if (entity != null) {
					try {
						// Releases the entity's content whatever happened above; if this fails, a
						// body that was already read is discarded.
						entity.consumeContent();
					}
					catch (IllegalStateException e) {
						e.printStackTrace();
						body = null;
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
						body = null;
					}
					catch (SSLException e) {
						e.printStackTrace();
						body = null;
					}
					catch (SocketException e) {
						e.printStackTrace();
						body = null;
					}
					catch (Exception e) {
						e.printStackTrace();
						body = null;
					}
				}
			}
		}

		return body;
	}

	/**
	 * Synchronized because onPostExecute, runWebView and commonResume can all trigger it. The cast
	 * needs mContext to be an Activity. Any exception, including one thrown when mConfig is still
	 * null after a failed load, becomes onInitFailed("checkNotice") if a listener is still set.
	 */
	private synchronized void checkNotice() {


		try {
			if (mConfig.getNoticeMessageList() != null) {
				if (noticeModule == null) {
					noticeModule = new KBSCommonIntroNoticeModule(mConfig.getNoticeMessageList(), (Activity) mContext, this);
				}
				noticeModule.checkNotice();
			}
			else {
				if (listener != null) {
					listener.onInitSuccess();
					listener = null;
				}
			}
		}
		catch (Exception e) {
			if (listener != null) {
				listener.onInitFailed("checkNotice");
				listener = null;
			}
		}

	}
	
	@Override
	public void onNoticeCheckFinish() {
		if (listener != null) {
			listener.onInitSuccess();
			listener = null;
		}
	}

	@Override
	public void onUrlRequest(KBSCommonNoticeMessage msg, KBSCommonNoticeButton button) {
		runWebView(msg, button.getUrl(), button.isForceExit(), button.getOpenTarget());
	}

	/**
	 * Target "in" opens KBSCommonNoticeWebActivity with the message and URL as extras; any other
	 * target, null included, opens the URL with ACTION_VIEW. With force exit the host activity
	 * finishes whether or not the launch worked. Otherwise a failed launch re-runs checkNotice at
	 * once, because no resume will follow to continue the check.
	 */
	public synchronized void runWebView(KBSCommonNoticeMessage msg, String url, boolean isForceExit, String target) {
		Intent intent;
		Uri uri;
		boolean actionException;

		showWeb = true;

		actionException = false;

		if ("in".equals(target)) {
			intent = new Intent(mContext, KBSCommonNoticeWebActivity.class);
			intent.putExtra("notice_msg", msg);
			intent.putExtra("url", url);

			try {
				mContext.startActivity(intent);
			}
			catch (Exception e) {
				actionException = true;
			}
		}
		else {
			try {
				uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
			catch (Exception e) {
				actionException = true;
			}
		}

		if (isForceExit) {
			((Activity)mContext).finish();
		}
		else if (actionException) {
			checkNotice();
		}

	}

	/**
	 * Continues the notice check once after runWebView launched a page; further calls do nothing
	 * until showWeb is set again.
	 */
	public void commonResume() {
		if (showWeb) {
			showWeb = false;
			checkNotice();
		}
	}

	/**
	 * These accessors return "" until a config has been parsed, then the stored values.
	 */
	public String getAdmin_email(){
		return mConfig != null ? mConfig.getAdmin_email() : "";
	}
	public String getLast_version_code(){
		return mConfig != null ? mConfig.getLast_version_code() : "";
	}
	public String getLast_version_date(){
		return mConfig != null ? mConfig.getLast_version_date() : "";
	}
	public String getApp_update_url(){
		return mConfig != null ? mConfig.getApp_update_url() : "";
	}
	public String getIntro_popup_url(){
		return mConfig != null ? mConfig.getIntro_popup_url() : "";
	}
	public String getMobile_url(){
		return mConfig != null ? mConfig.getMobile_url() : "";
	}

	
}
