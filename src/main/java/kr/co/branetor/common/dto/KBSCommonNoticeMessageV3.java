/*
 * Concrete notice and button types whose fields carry the config JSON's key names. The tests show
 * that KBSCommonConfig.makeResData returns lists of them, and the app reads them through the
 * interface getters. getButtons narrows the interface's wildcard list to the nested button type,
 * so callers get buttons without casting.
 */
package kr.co.branetor.common.dto;

import java.util.List;

public class KBSCommonNoticeMessageV3 implements KBSCommonNoticeMessage
{
	private static final long serialVersionUID = 1L;

	String title;
	String message;
	List<Kbscommon_NoticeButtonV3> buttons;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public List<Kbscommon_NoticeButtonV3> getButtons() {
		return buttons;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtons(List<Kbscommon_NoticeButtonV3> buttons) {
		this.buttons = buttons;
	}

	public static class Kbscommon_NoticeButtonV3 implements KBSCommonNoticeButton
	{
		private static final long serialVersionUID = 1L;

		String button_title;
		String url;
		String force_exit;
		String open_target;

		public String getText() {
			return button_title;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * force_exit stays as text, and only "Y" in either case counts as true, so null, "N" or
		 * any other value gives false.
		 */
		public boolean isForceExit() {
			return "Y".equalsIgnoreCase(force_exit);
		}

		public String getOpenTarget() {
			return open_target;
		}

		public void setButton_title(String button_title) {
			this.button_title = button_title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setForce_exit(String force_exit) {
			this.force_exit = force_exit;
		}

		public void setOpen_target(String open_target) {
			this.open_target = open_target;
		}
	}
}
