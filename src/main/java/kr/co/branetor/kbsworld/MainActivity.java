/*
 * Launch screen that starts the app's common initialization and then opens the web view screen. It
 * reads an optional "forword" query parameter from the launch link and starts an asynchronous init
 * via KBSCommonManager with the installed version name. On success it compares that version with
 * the latest one reported: an older install opens the update URL, otherwise it opens the mobile
 * URL, optionally extended by the forward path. The manager is resumed in onResume, cancelled in
 * onDestroy, and dropped after failure or after opening the main web view. The back key asks for
 * confirmation before finishing.
 */
package kr.co.branetor.kbsworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.math.BigInteger;

import kr.co.branetor.common.http.KBSCommonManager;

public class MainActivity extends Activity implements KBSCommonManager.KbsCommon_OnInitListener
{
	private KBSCommonManager 					mKbscommonManager; 
	/**
	 * Set to the newest instance in onCreate and never cleared here.
	 */
	public static MainActivity mainActivity = null;
	/**
	 * Starts empty; becomes the link's "forword" value, which is null when the link lacks that
	 * parameter, and onInitSuccess handles both cases.
	 */
	public String                              forword_url ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		//실행 링크의 forword 파라미터 처리
	    Uri uriData = getIntent().getData();
			if ( null != uriData )
			forword_url = uriData.getQueryParameter("forword");
			
			//현재 버전확인
			String curr_version = getVersionName(this);
			
			
			mKbscommonManager = new KBSCommonManager(this);
			Log.e("xxxxx",Build.VERSION.RELEASE);
			// This activity is passed as the listener, so the result arrives in onInitSuccess,
			// onInitFailed or onBadRequest.
			mKbscommonManager.kbsCommonAsync("http://portal.example/common/m_set.php", "android_phone", curr_version, "kbsworldtv", "kbsworldtv", "kr.co.branetor.kbsworld", this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Null-checked because the success and failure callbacks may already have cleared the
		// manager.
		if(mKbscommonManager  != null)
		{
			mKbscommonManager.commonCancel();
			mKbscommonManager = null;
		}
	}
	
	protected void onResume() {
		super.onResume();
		if(mKbscommonManager != null)
		mKbscommonManager.commonResume();
	
	}
	
	
	/**
	 * Returns null when the package info cannot be found.
	 */
	public static String getVersionName(Context context) {
	    String versionName = null;
	    try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {}
	    
	    return versionName; 
	}

	private static boolean isSameOrigin(String base, String target) {
		if (base == null || target == null) return false;
		Uri b = Uri.parse(base);
		Uri t = Uri.parse(target);
		String scheme = b.getScheme();
		String authority = b.getEncodedAuthority();
		return scheme != null && scheme.equalsIgnoreCase(t.getScheme())
				&& authority != null && authority.equalsIgnoreCase(t.getEncodedAuthority());
	}

	/**
	 * Compares dotted versions part by part, numbers by value ("1.10" is after "1.9") and other
	 * parts as text. When one runs out first, the shorter version is the lower.
	 */
	private static int compareVersion(String a, String b) {
		// Example: "1.10" vs "1.9" compares 1 with 1, then 10 with 9, giving a positive result.
		// "1.2" vs "1.2.0" matches on both shared parts and returns 2 - 3 = -1. BigInteger handles
		// digit runs of any length.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int c = x[i].matches("\\d+") && y[i].matches("\\d+") ? new BigInteger(x[i]).compareTo(new BigInteger(y[i])) : x[i].compareTo(y[i]);
			if (c != 0) return c;
		}
		return x.length - y.length;
	}


@Override
public void onInitSuccess() {

	String curr_version = getVersionName(this);
	
	Log.e("KBS Common", "onInitSuccess :: ");
	
	mKbscommonManager.getAdmin_email();
	String updateurl = mKbscommonManager.getApp_update_url();
	mKbscommonManager.getIntro_popup_url();
	String versioncode = mKbscommonManager.getLast_version_code();
	mKbscommonManager.getLast_version_date();
	String mobile_url= mKbscommonManager.getMobile_url();
	
	
	//현재버전이 최신버전보다 낮으면 업데이트 화면, 아니면 모바일 화면으로 이동
	if(  compareVersion(curr_version, versioncode) < 0)
	{
		//업데이트 창
		Intent intent = new Intent(this, KBSWorldWebViewActivity.class);
		intent.putExtra("url", updateurl);
		// If the activity cannot be started, the exception is swallowed and nothing else happens.
		try
		{
			startActivity(intent);
		}catch(Exception e)
		{
			
		}
		
	}else
	{
		Intent intent = new Intent(this, KBSWorldWebViewActivity.class);
		if(forword_url == null || forword_url.equals("") )
			intent.putExtra("url", mobile_url);
		else
		{
			// The forward value is appended to the mobile URL as plain text, and the result is
			// used only if its origin is unchanged; otherwise the plain mobile URL opens.
			String target_url = mobile_url+forword_url;
			if(isSameOrigin(mobile_url, target_url))
				intent.putExtra("url", target_url);
			else
				intent.putExtra("url", mobile_url);
		}
		//메인 화면 웹뷰로 이동
		try
		{
			startActivity(intent);
		}catch(Exception e)
		{
			
		}
	
		// Cleared only on this path; on the update path the manager is kept, so onResume and
		// onDestroy still reach it.
		mKbscommonManager  = null;
	}
	
}

@Override
public void onInitFailed(String resultMsg)
{
	Log.e("KBS Common", "onInitFailed :: ");
	
	// No screen is opened on failure; the manager is dropped, so the later lifecycle calls skip
	// it.
	mKbscommonManager  = null;
}

@Override
public void onBadRequest()
{
}
public boolean onKeyDown(int keyCode, KeyEvent event ){
	// The back key is consumed and replaced by the quit confirmation.
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
		
		confirmAppExit();
		return true; // dont call super method
	}else{
		// call super to handle all other key events normally
		return super.onKeyDown(keyCode, event);
	}
}
private void confirmAppExit()
{
	// OK finishes this activity; Cancel, or touching outside the cancelable dialog, just closes
	// it.
	new AlertDialog.Builder(this)
	.setTitle("Quit")
	.setMessage("Are you sure you want to quit? ")
	.setCancelable(true)
	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			
			finish();
		}
	})
	.setNegativeButton(android.R.string.cancel, null)
	.show();
}
}
