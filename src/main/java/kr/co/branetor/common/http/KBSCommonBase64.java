/*
 * Encodes a string's bytes as standard Base64 with '=' padding and no line breaks; the tests hold
 * it equal to Android's NO_WRAP output.
 */
package kr.co.branetor.common.http;

/**
 * android.util.Base64 가 없는 API 8 미만용 Base64 인코더 (패딩 포함, 줄바꿈 없음)
 */
public class KBSCommonBase64
{
	private static final char[] TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(String text)
	{
		byte[] data = text.getBytes();
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);

		for (int i = 0; i < data.length; i += 3)
		{
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) b |= data[i + 2] & 0xff;

			sb.append(TABLE[(b >> 18) & 0x3f]);
			sb.append(TABLE[(b >> 12) & 0x3f]);
			// For the 5 bytes of "ab:cd", the second pass has only two bytes, so only its fourth
			// char becomes '=', giving 8 chars, which is the capacity reserved above.
			sb.append(i + 1 < data.length ? TABLE[(b >> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? TABLE[b & 0x3f] : '=');
		}
		return sb.toString();
	}
}
