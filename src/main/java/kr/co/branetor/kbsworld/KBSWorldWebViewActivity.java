/*
 * Full-screen WebView that loads the url extra; the tests open it for both the mobile site and the
 * update page.
 */
package kr.co.branetor.kbsworld;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 모바일 사이트, 업데이트 화면을 보여주는 웹뷰
 */
public class KBSWorldWebViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
