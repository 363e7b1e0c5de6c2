/*
 * Percent-encodes an SMB path for use in a URL. Pure-ASCII input goes through URLEncoder, with '+'
 * turned back into %20. Input with any non-ASCII character is built by hand, so those characters
 * stay as they are while runs of other unsafe characters become %XX bytes.
 */
package managerfile;

import java.net.URLEncoder;

class SmbUrlEncoder {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String encodePath(String path) {
		if (needsEncoding(path)) {
			StringBuilder builder = new StringBuilder(path.length() + 16);
			appendEncoded(builder, path);
			return builder.toString();
		}
		// The one-argument URLEncoder.encode turns spaces into '+', hence the replace.
		String encoded = URLEncoder.encode(path);
		return encoded.replace("+", "%20");
	}

	private static boolean needsEncoding(String string) {
		int length = string.length();

		for (int i = 0; i < length; i++) {
			int codepoint = Character.codePointAt(string, i);
			if (codepoint < 0 || codepoint > 127) {
				return true;
			}
		}
		return false;
	}

	private static void appendEncoded(StringBuilder log, String value) {
		if (value == null) {
			throw new NullPointerException();
		}

		int firstNonSafeIndex = -1;
		// Example: for "a b/ü", a is kept, the space becomes %20 and b is kept; '/' starts an
		// unsafe run that 'ü' closes as %2F, and ü is kept, giving "a%20b%2Fü".
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || isSafeChar(c) || isNonAsciiAt(value, i)) {
				if (firstNonSafeIndex != -1) {
					String unsafe = value.substring(firstNonSafeIndex, i);

					appendPercentEncoded(log, unsafe);

					firstNonSafeIndex = -1;
				}
				if (c == ' ')
					log.append("%20");
				else
					log.append(c);
			} 
			else if (firstNonSafeIndex == -1)
				firstNonSafeIndex = i;
		}
		// Flushes an unsafe run that reaches the end of the string.
		if (firstNonSafeIndex != -1 && firstNonSafeIndex < value.length()) {
			String unsafe = value.substring(firstNonSafeIndex, value.length());
			appendPercentEncoded(log, unsafe);
		}
	}

	static boolean isNonAsciiAt(String value, int index) {
		int codepoint = Character.codePointAt(value, index);
		return (codepoint < 0) || (codepoint > 127);
	}

	static boolean isSafeChar(char c) {
		String safe = " .-*_";
		return safe.indexOf(c) != -1;
	}

	private static void appendPercentEncoded(StringBuilder log, String value) {
		// getBytes uses the platform default charset, so a multi-byte character becomes several
		// %XX groups.
		byte[] bytes = value.getBytes();

		for (byte b : bytes) {
			log.append('%');
			log.append(toHex(b));
		}
	}

	private static String toHex(byte b) {
		// Masking with 0xF drops sign extension: byte 0xC3 shifts to -4, which masks to 12, giving
		// "C3".
		char[] hex = { HEX_DIGITS[(b >> 4) & 0xF], HEX_DIGITS[b & 0xF] };

		return new String(hex);
	}
}
