/*
 * Titleless dialog on a custom layout whose three button slots stay hidden until setButton fills
 * one. The Builder only stores title, message and cancelable, and applies them in create, after
 * the layout exists. Callers create the dialog through the Builder, then set buttons, then show
 * it.
 */
package kr.co.branetor.kbsworld.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.branetor.kbsworld.R;

/**
 * 커스텀 알림창 : 버튼은 negButton, neuButton, posButton 자리에 setButton 으로 설정한 것만 보임
 */
public class KBSCommonAlertDialog extends Dialog
{
	public KBSCommonAlertDialog(Context context)
	{
		super(context);
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kbscommon_alert_dialog);
	}

	/**
	 * viewId must name a slot in the layout and is passed to the listener as which, so one
	 * listener can tell the slots apart; a click does not dismiss the dialog by itself.
	 */
	public void setButton(final int viewId, CharSequence text, final DialogInterface.OnClickListener listener)
	{
		Button button = (Button) findViewById(viewId);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(KBSCommonAlertDialog.this, viewId);
			}
		});
	}

	public static class Builder
	{
		Context context;
		CharSequence title;
		CharSequence message;
		boolean cancelable = true;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}

		public KBSCommonAlertDialog create()
		{
			KBSCommonAlertDialog dialog = new KBSCommonAlertDialog(context);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
