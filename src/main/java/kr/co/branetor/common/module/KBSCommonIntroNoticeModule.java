/*
 * Shows queued notice messages one at a time as non-cancelable dialogs, taking them from the front
 * of the list it was given. checkNotice removes the first message and shows it. Each button's
 * click listener then either hands the button's URL to the listener, finishes the activity when
 * the button is flagged, or calls checkNotice again for the next message. Once the list is empty,
 * the listener gets onNoticeCheckFinish.
 */
package kr.co.branetor.common.module;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import kr.co.branetor.common.dto.KBSCommonNoticeButton;
import kr.co.branetor.common.dto.KBSCommonNoticeMessage;
import kr.co.branetor.kbsworld.R;
import kr.co.branetor.kbsworld.dialog.KBSCommonAlertDialog;

/**
 * 공지사항 체크하는 모듈
 *
 */
public class KBSCommonIntroNoticeModule 
{
	/**
	 * Notices still to show; checkNotice removes from the front, so the constructor's list is
	 * changed in place and must support remove.
	 */
	List<? extends KBSCommonNoticeMessage> mMsgs;
	//커스텀팝업창
	KBSCommonAlertDialog			   mNoticeDialog;
	/**
	 * Receives URL requests and the finish callback; when null, both events are simply dropped.
	 */
	Kbscommon_OnNoticeActionListener mListener;
	Activity								activity;
	
	public KBSCommonIntroNoticeModule( List<? extends KBSCommonNoticeMessage> mNotice, Activity activity, Kbscommon_OnNoticeActionListener mListener )
	{
		mMsgs = mNotice;
		this.activity = activity;
		this.mListener = mListener;
	}
	
	public boolean isDialogVisible()
	{
		// Only the most recently created dialog is tracked, so this reflects the notice currently
		// on screen.
		return (mNoticeDialog != null && mNoticeDialog.isShowing());
	}
	/**
	 * 남은 공지사항이 있으면 다음 공지사항을 보여줌<br>
	 * 남은 공지사항이 없다면 리스너에 완료를 알림
	 */
	public synchronized void checkNotice()
	{
		// Example with two messages: the first call shows message one; a plain, non-exiting button
		// calls back here to show message two; the third call finds the list empty and reports
		// finish.
		if( mMsgs.size() > 0)
		{
			KBSCommonNoticeMessage msg = mMsgs.remove(0);
			showNotice(msg);
			
		}else{
			if(mListener != null)
				mListener.onNoticeCheckFinish();
		}
	}
	
		
	
	/**
	 * 공지사항을  사용자에게  보이도록하는 메서드
	 * 
	 * @param msg 공지사항 객체
	 */
	private synchronized void showNotice(final KBSCommonNoticeMessage msg)
	{
		 KBSCommonAlertDialog.Builder alert = new KBSCommonAlertDialog.Builder(activity);
		 alert.setTitle(msg.getTitle());
		 alert.setMessage(msg.getMessage());
		 // Not cancelable, so the user has to press a button before anything else happens.
		 alert.setCancelable(false);
		 
		 mNoticeDialog = alert.create();
		 
		 int btnSize = msg.getButtons().size();
		 
		 // Only the first three buttons get a slot; any further buttons are ignored.
		 if(btnSize> 3) btnSize = 3;
		 
		 for(int i=0 ; i < btnSize ; i++)
		 {
			 final KBSCommonNoticeButton btn = msg.getButtons().get(i);
			 int btnIndex = R.id.negButton;
			 
			 // Index 0 maps to negButton, 1 to neuButton and 2 to posButton; the initial value
			 // already covers index 0.
			 if(i == 0)
				 btnIndex = R.id.negButton; 
			 else if(i == 1)
				 btnIndex = R.id.neuButton;
			 else if(i == 2)
				 btnIndex = R.id.posButton;
			 
			 mNoticeDialog.setButton(btnIndex,btn.getText(), new NoticeDialogClickListener(msg, btn));
		 
		 }
		 
		 mNoticeDialog.show();
	}
	
	public void setOnNoticeActionListener(Kbscommon_OnNoticeActionListener listener)
	{
		this.mListener = listener;
	}
		public interface Kbscommon_OnNoticeActionListener
		{
			public void onUrlRequest( KBSCommonNoticeMessage msg,KBSCommonNoticeButton btn);
			public void onNoticeCheckFinish();
		}
	 class NoticeDialogClickListener implements DialogInterface.OnClickListener
	{

		KBSCommonNoticeButton btn;
		KBSCommonNoticeMessage msg;
		
		NoticeDialogClickListener( KBSCommonNoticeMessage msg, KBSCommonNoticeButton btn)
		{
			this.btn = btn;
			this.msg = msg;
		}
		 
		@Override
		public void onClick(DialogInterface dialog, int which) {
		
				 // A button with a non-empty URL is reported to the listener and may finish the
				 // activity, but this branch never calls checkNotice, so the remaining notices are
				 // not shown from here.
				 if(btn.getUrl() != null && btn.getUrl().length() > 0)
				 {
					 if(mListener != null)
						 mListener.onUrlRequest(msg, btn);
					 
					 if(btn.isForceExit()) activity.finish();
				 }else
				 {
					
					 if(btn.isForceExit()) activity.finish();
					 else
					 {
						 checkNotice();
					 }
				 }
				 // Runs after any checkNotice call above, so the next notice may already be
				 // showing when this one closes.
				 dialog.dismiss();
		
			
		}	
	}
}
