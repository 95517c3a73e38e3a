/*
 * Fetches a page over HTTP and turns it into text. requestManualHandleRedirect builds the header
 * map. requestWithRedirects then opens connections through the two connection factories and
 * follows redirects itself. It picks a charset from the Content-Type header first, then by
 * scanning the body bytes, and falls back to GBK. Both factories share the same timeouts and
 * header handling. The outcome is packed into the immutable HtmlResult, and a failure at any step
 * yields null instead of an exception.
 */
package com.evrovan.translator.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class HttpUtils {
	/**
	 * These names are handed to new String(bytes, enc), so each must be a charset name the JVM
	 * accepts.
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String CHARSET_GBK = "GBK";
	public static final String CHARSET_ISO88591 = "ISO8859_1";

	/**
	 * Only configures the connection: nothing is sent until connect() or a getter such as
	 * getResponseCode() runs, so callers can still change settings like redirect following. Both
	 * timeouts are 10 000 ms.
	 */
	@NonNull
	public static HttpURLConnection getDefaultConnection(String url, Map<String, String> headerProps)
			throws IOException {
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setDoInput(true);
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		applyRequestHeaders(headerProps, conn);
		return conn;
	}

	/**
	 * Same setup as getDefaultConnection, but the cast needs the URL to open an HTTPS connection,
	 * otherwise a ClassCastException is thrown.
	 */
	@NonNull
	public static HttpsURLConnection getDefaultHttpsConnection(String url, Map<String, String> headerProps)
			throws IOException {
		URL u = new URL(url);
		HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
		conn.setDoInput(true);
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		applyRequestHeaders(headerProps, conn);
		return conn;
	}

	/**
	 * A null or empty map leaves the connection untouched, and setRequestProperty replaces any
	 * earlier value for the same key.
	 */
	private static void applyRequestHeaders(Map<String, String> headerProps, HttpURLConnection conn) {
		if (headerProps != null && headerProps.size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = headerProps.entrySet().iterator();
			Map.Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Falls back to GBK when the header names no charset.
	 */
	public static String guessEncodingFromHeader(HttpURLConnection conn) {
		return guessEncodingFromHeader(conn, CHARSET_GBK);
	}

	/**
	 * Tests three charsets in one pass, dropping each on the first byte that contradicts it, and
	 * stops early once all three are dropped. Returns null when none fits. Pure ASCII input keeps
	 * UTF-8 valid but never sets weUTF8charStart, so GBK wins.
	 */
	private static String guessEncodingFromBytes(byte[] bytes) {
		boolean gbk = true;// 能解析GBK/GB2312的字符
		boolean iso88591 = true;// 能解析ISO8859_1的字符

		int zhcnGBK = 0;

		int pos = 0;
		int length = bytes.length;
		int b, b1;

		boolean utf8 = true;
		boolean weUTF8charStart = false;
		int eq80bfConCounter = 0;// 还需要的[80,bf]后续字节个数

		// A leading EF BB BF mark settles on UTF-8 at once.
		if (length > 3 && bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf) {
			// utf8 byte order mark
			return HttpUtils.CHARSET_UTF8;
		}

		boolean isLastSkipped = false;

		while ((gbk || utf8 || iso88591) && pos < length) {
			b = bytes[pos] & 0xff;

			if (b >= 0x80 && b <= 0xbf) {// 总[80,bf]
				if (eq80bfConCounter > 0) {
					--eq80bfConCounter;
				} else {
					utf8 = false;
				}
			} else {
				if (eq80bfConCounter > 0) {
					utf8 = false;
				}
				if (b >= 0xc0 && b <= 0xef) { // UTF-8多字节起始字节
					weUTF8charStart = true;
					b1 = b;
					// 按起始字节的高位1个数累加后续字节数
					while ((b1 & 0x40) != 0) {
						// Each shift moves the next high bit into 0x40, so 0xC3 expects one
						// continuation byte and 0xE4 expects two.
						++eq80bfConCounter;
						b1 = b1 << 1;
					}
				}
			}

			// zhcnGBK set means the previous byte opened a valid double-byte pair, so this byte is
			// its trail: it skips the GBK test and the flag resets.
			if (zhcnGBK != 1) {
				if (b >= 0x81 && b <= 0xfe && (pos + 1) < bytes.length) {
					// 第1个字节,合法范围[0x81~0xfe],即81到FE
					b1 = bytes[pos + 1] & 0xff;

					if (b1 >= 0x40 && b1 != 0x7f) {
						zhcnGBK = 1;
					} else {// 非法字,去掉
						gbk = false;
					}
				}
			} else {
				zhcnGBK = 0;
			}

			// Two-byte UTF-8 forms of U+00A0 to U+00FF also read as plain Latin-1 text, so seeing
			// one rules out the ISO8859_1 answer below.
			if ((b == 0xc2 || b == 0xc3) && pos < length - 1) {
				b1 = bytes[pos + 1] & 0xff;
				if (b1 <= 0xbf && ((b == 0xc2 && b1 >= 0xa0) || (b == 0xc3 && b1 >= 0x80))) {
					// C2后跟A0到BF, 或C3后跟80到BF
					isLastSkipped = true;
				}

			}
			// Bytes 0x7F to 0x9F are control codes in ISO 8859-1, so they drop that guess.
			if (b >= 0x7f && b <= 0x9f) {
				iso88591 = false;
			}

			pos++;
		}
		// A multi-byte sequence cut off by the end of the data still owes continuation bytes and
		// counts as invalid UTF-8.
		if (eq80bfConCounter > 0 || !utf8) {
			utf8 = false;
		}
		// 以下true的先后顺序决定几种字符的优先权
		if (utf8 && weUTF8charStart) {
			// For C3 A9 the start byte expects one continuation byte and A9 supplies it, so UTF-8
			// is returned.
			return HttpUtils.CHARSET_UTF8;
		} else if (gbk && zhcnGBK != 1) {
			return HttpUtils.CHARSET_GBK;
		} else if (!isLastSkipped && iso88591) {
			return HttpUtils.CHARSET_ISO88591;
		} else {
			return null;
		}
	}

	/**
	 * Returns everything after the first "charset=" up to the end of the header, e.g. "text/html;
	 * charset=utf-8" gives "utf-8". The match is case-sensitive, and a missing header or no match
	 * returns defaultEncoding.
	 */
	public static String guessEncodingFromHeader(HttpURLConnection conn, String defaultEncoding) {
		String contentType = conn.getHeaderField("Content-Type");
		if (!TextUtils.isEmpty(contentType) && !contentType.isEmpty()) {
			Pattern regex = Pattern.compile("charset=(.*)");
			Matcher matcher = regex.matcher(contentType);
			if (matcher.find()) {
				defaultEncoding = matcher.group(1);
			}
		}
		return defaultEncoding;
	}

	/**
	 * Holds the outcome of one fetch. encoding may be empty for a non-2xx status whose header
	 * names no charset, html is empty for non-2xx codes, and finalUrl is the URL that produced the
	 * last response.
	 */
	public static class HtmlResult {
		public final String encoding;
		public final String html;
		public final String finalUrl;
		public final int finalRespCode;
		public final boolean hasRedirect;

		private HtmlResult(String encoding, String html, String finalUrl, int finalRespCode, boolean hasRedirect) {
			this.encoding = encoding;
			this.html = html;
			this.finalUrl = finalUrl;
			this.finalRespCode = finalRespCode;
			this.hasRedirect = hasRedirect;
		}
	}

	/**
	 * Counting starts at zero redirects, and hasRedirect stays false unless at least one redirect
	 * is followed. Returns null on any failure, including too many redirects.
	 */
	public static HtmlResult requestManualHandleRedirect(String requestUrl, String userAgent) throws IOException {

		Map<String, String> headers = null;
		if (!TextUtils.isEmpty(userAgent)) {
			headers = new HashMap<>();
			headers.put("User-Agent", userAgent);
		}

		return requestWithRedirects(requestUrl, headers, false, 0);
	}

	/**
	 * times is the number of redirects already followed. Each hop recurses while this connection
	 * is still open, and the finally block closes it only after the inner call returns.
	 */
	private static HtmlResult requestWithRedirects(String requestUrl, Map<String, String> requestHeaders,
	                                               boolean withRedirect, int times) throws IOException {
		HttpURLConnection conn = null;
		try {
			HtmlResult result;
			conn = getDefaultConnection(requestUrl, requestHeaders);
			// Redirects are handled below so that cookies can be carried across hops and the hops
			// counted.
			conn.setInstanceFollowRedirects(false);
			try {
				conn.connect();
			} catch (SSLHandshakeException ex) {
				// After a TLS handshake failure the request is retried once through the HTTPS
				// factory with the same headers; a second failure reaches the outer catch.
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				conn = HttpUtils.getDefaultHttpsConnection(requestUrl, requestHeaders);
				conn.setInstanceFollowRedirects(false);
				conn.connect();
			}
			int respCode = conn.getResponseCode();
			// 301, 302, 303, 307 and 308 are followed here, as the connection itself would. Other
			// codes come back as the final result.
			if (respCode == 301 || respCode == 302 || respCode == 303 || respCode == 307 || respCode == 308) {
				// Starting from times 0, five redirects are followed and the sixth throws, which
				// the outer catch turns into a null result.
				if (times + 1 > 5) {
                    // redirect times is over 5
                    throw new IOException("Too many Redirects");
                }
				// Resolves a relative Location against the current URL, so "/b" from a page at
				// host/a becomes host/b.
				String location = new URL(new URL(requestUrl), conn.getHeaderField("Location")).toString();
                String cookies = conn.getHeaderField("Set-Cookie");
                // Copying into a new map leaves the caller's headers unchanged. Cookie carries
                // only the latest response's Set-Cookie and replaces any earlier value.
                Map<String, String> hashMap = new HashMap<>();
                if(requestHeaders != null && requestHeaders.size() > 0) {
                    hashMap.putAll(requestHeaders);
                }
                hashMap.put("Cookie", cookies);
				result = requestWithRedirects(location, hashMap, true, times + 1);
			} else {
				// The empty default lets the byte scanning below run when the header gives no
				// charset.
				String enc = HttpUtils.guessEncodingFromHeader(conn, "");
				String html = "";
				if (respCode < 300 && respCode >= 200) {//[200,300)
					byte[] bytes = IOUtils.inputStream2ByteArray(conn.getInputStream());
					if (TextUtils.isEmpty(enc)) {
						enc = guessEncodingFromBytes(bytes);
					}
					if (TextUtils.isEmpty(enc)) {
						// GBK is the last resort when the byte scan returns null.
						enc = HttpUtils.CHARSET_GBK;
					}
					// A charset name from the header that the JVM does not know makes this throw,
					// which ends in a null result.
					html = new String(bytes, enc);
				}
				result = new HtmlResult(enc, html, requestUrl, respCode, withRedirect);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
