/*
 * Read-only contract for one notice button: its label, its link, its exit flag and where the link
 * opens.
 */
package kr.co.branetor.common.dto;

import java.io.Serializable;

/**
 * 공지사항 버튼
 */
public interface KBSCommonNoticeButton extends Serializable
{
	public String getText();
	public String getUrl();
	public boolean isForceExit();
	public String getOpenTarget();
}
