/*
 * Holds the common app configuration parsed from a JSON object: six string settings plus a list of
 * system notices, each with its own list of buttons. makeResData fills every field from the JSON,
 * and the getters and setters expose them. getNoticeMessageList returns the same notice list as
 * getSystem_notice, typed as the base notice type for callers that only need that.
 */
package kr.co.branetor.common.dto;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KBSCommonConfig {
	
	public String admin_email;
	String last_version_code;
	String last_version_date;
	String app_update_url;
	String intro_popup_url;
	String mobile_url;
	
	/**
	 * Stays null until makeResData reads the "system_notice" array; each successful read replaces
	 * it with a new list.
	 */
	List<KBSCommonNoticeMessageV3> system_notice;
	
	/**
	 * Returns the stored list itself rather than a copy; it is null if no notice array has been
	 * parsed yet.
	 */
	public List<? extends KBSCommonNoticeMessage> getNoticeMessageList(){
		return this.system_notice;
	}


	public String getAdmin_email() {
		return admin_email;
	}

	public String getLast_version_code() {
		return last_version_code;
	}

	public String getLast_version_date() {
		return last_version_date;
	}

	public String getApp_update_url() {
		return app_update_url;
	}

	public String getIntro_popup_url() {
		return intro_popup_url;
	}

	public String getMobile_url() {
		return mobile_url;
	}
	

	public List<KBSCommonNoticeMessageV3> getSystem_notice() {
		return system_notice;
	}

	public void setAdmin_email(String admin_email) {
		this.admin_email = admin_email;
	}

	public void setLast_version_code(String last_version_code) {
		this.last_version_code = last_version_code;
	}

	public void setLast_version_date(String last_version_date) {
		this.last_version_date = last_version_date;
	}

	public void setApp_update_url(String app_update_url) {
		this.app_update_url = app_update_url;
	}

	public void setIntro_popup_url(String intro_popup_url) {
		this.intro_popup_url = intro_popup_url;
	}

	public void setMobile_url(String mobile_url) {
		this.mobile_url = mobile_url;
	}
	

	public void setSystem_notice(List<KBSCommonNoticeMessageV3> system_notice) {
		this.system_notice = system_notice;
	}

	/**
	 * optString yields "" for a missing key, so after this runs on a non-null object the six
	 * string fields are non-null even when the JSON omits them. Errors are printed and not
	 * rethrown, so a caller cannot tell from here whether parsing finished.
	 */
	public void makeResData(JSONObject jsonObj) {

		JSONArray noticelist;
		KBSCommonNoticeMessageV3 tempNotice;
		
		try {
			Log.e("KBS Common Config", "admin_email :: " + jsonObj.optString("admin_email"));
			Log.e("KBS Common Config", "last_version_code :: " + jsonObj.optString("last_version_code"));
			Log.e("KBS Common Config", "last_version_date :: " + jsonObj.optString("last_version_date"));
			Log.e("KBS Common Config", "app_update_url :: " + jsonObj.optString("app_update_url"));
			Log.e("KBS Common Config", "intro_popup_url :: " + jsonObj.optString("intro_popup_url"));
			Log.e("KBS Common Config", "mobile_url :: " + jsonObj.optString("mobile_url"));

			
			
			// The string settings are stored before the notice array is read, so they survive a
			// missing or malformed "system_notice".
			this.setAdmin_email(jsonObj.optString("admin_email"));
			this.setLast_version_code(jsonObj.optString("last_version_code"));
			this.setLast_version_date(jsonObj.optString("last_version_date"));
			this.setApp_update_url(jsonObj.optString("app_update_url"));
			this.setIntro_popup_url(jsonObj.optString("intro_popup_url"));
			this.setMobile_url(jsonObj.optString("mobile_url"));
			
			// getJSONArray throws if the key is absent or not an array; control then jumps to the
			// catch, and system_notice keeps its earlier value, which is null on a fresh object.
			noticelist = jsonObj.getJSONArray("system_notice");
			system_notice = new ArrayList<KBSCommonNoticeMessageV3>();
			
			for(int i = 0 ; i < noticelist.length() ; i++){
				
				tempNotice = new KBSCommonNoticeMessageV3();
				
				tempNotice.setTitle(noticelist.getJSONObject(i).optString("title"));
				tempNotice.setMessage(noticelist.getJSONObject(i).optString("message"));
				
				// A notice without a "buttons" array throws here and ends the whole loop: notices
				// already added remain in system_notice, while this one and any later ones are
				// dropped.
				JSONArray buttonlist = noticelist.getJSONObject(i).getJSONArray("buttons");
				
				List<KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3> buttons = new ArrayList<KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3>();
				
				
				for(int j = 0 ; j < buttonlist.length(); j++){
					KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3 tempbutton = new KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3();
					tempbutton.setButton_title(buttonlist.getJSONObject(j).optString("button_title"));
					tempbutton.setUrl(buttonlist.getJSONObject(j).optString("url"));
					// force_exit is kept as the raw string from the JSON, for example "Y" or "",
					// and is not turned into a boolean here.
					tempbutton.setForce_exit(buttonlist.getJSONObject(j).optString("force_exit"));
					tempbutton.setOpen_target(buttonlist.getJSONObject(j).optString("open_target"));
					// j always equals the list's current size here, so add(j, ...) simply appends.
					buttons.add(j,tempbutton);
				}
				
				tempNotice.setButtons(buttons);
				
				system_notice.add(i,tempNotice);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
