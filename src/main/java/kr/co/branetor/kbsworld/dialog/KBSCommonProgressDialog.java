/*
 * Titleless loading dialog on a custom layout; show builds it, fills the title and message, sets
 * cancelable and the cancel listener, and shows it, all in one call.
 */
package kr.co.branetor.kbsworld.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import kr.co.branetor.kbsworld.R;

/**
 * 로딩 중 표시하는 진행 팝업
 */
public class KBSCommonProgressDialog extends Dialog
{
	public KBSCommonProgressDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kbscommon_progress_dialog);
	}

	public static KBSCommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener, String tag)
	{
		KBSCommonProgressDialog dialog = new KBSCommonProgressDialog(context);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The dialog is already showing when it is returned; the tests read its isShowing to tell
		// when a load has ended.
		dialog.show();
		return dialog;
	}
}
