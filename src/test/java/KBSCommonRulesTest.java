/*
 * Checks, without a server, how KBSCommonConfig.makeResData maps a config JSON onto its getters
 * and notice objects, and that KBSCommonBase64 matches Android's encoder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.List;

import kr.co.branetor.common.dto.KBSCommonConfig;
import kr.co.branetor.common.dto.KBSCommonNoticeMessageV3;
import kr.co.branetor.common.http.KBSCommonBase64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KBSCommonRulesTest
{
	static KBSCommonConfig read(String json) throws Exception {
		// Builds a fresh config for each call, so nothing carries over between cases.
		KBSCommonConfig config = new KBSCommonConfig();
		config.makeResData(new JSONObject(json));
		return config;
	}

	@Test
	public void makeResDataFillsFieldsAndNotices() throws Exception {
		KBSCommonConfig config = read("{\"admin_email\":\"a@example.com\",\"last_version_code\":\"1.1\",\"last_version_date\":\"2026-12-01\","
				+ "\"app_update_url\":\"http://u\",\"intro_popup_url\":\"http://i\",\"mobile_url\":\"http://m\",\"system_notice\":["
				+ "{\"title\":\"T1\",\"message\":\"M1\",\"buttons\":[{\"button_title\":\"Go\",\"url\":\"http://n\",\"force_exit\":\"Y\",\"open_target\":\"in\"},{\"button_title\":\"No\"}]},"
				+ "{\"title\":\"T2\",\"buttons\":[]}]}");

		assertEquals("a@example.com", config.getAdmin_email());
		assertEquals("1.1", config.getLast_version_code());
		assertEquals("2026-12-01", config.getLast_version_date());
		assertEquals("http://u", config.getApp_update_url());
		assertEquals("http://i", config.getIntro_popup_url());
		assertEquals("http://m", config.getMobile_url());

		List<KBSCommonNoticeMessageV3> notices = config.getSystem_notice();
		assertEquals(2, notices.size());
		assertEquals("T1", notices.get(0).getTitle());
		assertEquals("M1", notices.get(0).getMessage());
		KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3 go = notices.get(0).getButtons().get(0);
		assertEquals("Go", go.getText());
		assertEquals("http://n", go.getUrl());
		assertTrue(go.isForceExit());
		assertEquals("in", go.getOpenTarget());
		KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3 no = notices.get(0).getButtons().get(1);
		// Keys absent from a button come back as empty strings rather than null, and a missing
		// force_exit reads as false.
		assertEquals("", no.getUrl());
		assertFalse(no.isForceExit());
		// A notice without a message gives an empty string, and an empty buttons array gives an
		// empty list.
		assertEquals("", notices.get(1).getMessage());
		assertEquals(0, notices.get(1).getButtons().size());
	}

	@Test
	public void makeResDataKeepsWhatItReadBeforeAMissingPart() throws Exception {
		KBSCommonConfig noList = read("{\"mobile_url\":\"http://m\"}");
		assertEquals("http://m", noList.getMobile_url());
		// Absent string fields are empty strings, yet with no system_notice the notice list stays
		// null.
		assertEquals("", noList.getLast_version_code());
		assertNull(noList.getNoticeMessageList());

		KBSCommonConfig noButtons = read("{\"mobile_url\":\"http://m\",\"system_notice\":["
				+ "{\"title\":\"T1\",\"buttons\":[]},{\"title\":\"T2\"},{\"title\":\"T3\",\"buttons\":[]}]}");
		// Parsing stops at the second notice, which lacks buttons: the first notice is kept, and
		// the third, though complete, is dropped.
		assertEquals(1, noButtons.getNoticeMessageList().size());
		assertEquals("T1", noButtons.getNoticeMessageList().get(0).getTitle());
	}

	@Test
	public void base64MatchesAndroidNoWrap() {
		// Five bytes make two groups, the second one byte short, so the 8 chars end in one '='.
		assertEquals("YWI6Y2Q=", KBSCommonBase64.encode("ab:cd"));
		assertEquals("", KBSCommonBase64.encode(""));
		// The second text is longer than 57 bytes, where a MIME-style encoder breaks the line.
		// NO_WRAP output has no breaks, so equality shows this encoder adds none.
		for (String text : new String[] { "kbsworldtv:kbsworldtv", "a long id:with a longer password, past 57 bytes, where MIME would wrap" }) {
			assertEquals(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP), KBSCommonBase64.encode(text));
		}
	}
}
