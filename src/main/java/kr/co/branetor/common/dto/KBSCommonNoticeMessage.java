/*
 * Read-only contract for one notice's title, text and buttons; it is Serializable so it can travel
 * in an Intent.
 */
package kr.co.branetor.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 공지사항
 */
public interface KBSCommonNoticeMessage extends Serializable
{
	public String getTitle();
	public String getMessage();
	public List<? extends KBSCommonNoticeButton> getButtons();
}
