/*
 * Shows a notice's link inside the app. The Intent must carry the notice as the Serializable extra
 * notice_msg, whose title fills the header, and the address as url, which the WebView loads.
 */
package kr.co.branetor.kbsworld;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import kr.co.branetor.common.dto.KBSCommonNoticeMessage;

/**
 * 공지사항 링크를 앱 안에서 보여주는 웹뷰
 */
public class KBSCommonNoticeWebActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kbscommon_notice_web);

		KBSCommonNoticeMessage msg = (KBSCommonNoticeMessage) getIntent().getSerializableExtra("notice_msg");
		((TextView) findViewById(R.id.title)).setText(msg.getTitle());

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
