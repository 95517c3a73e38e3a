/*
 * Copies stream contents into memory, strings or files through a 1024-byte buffer.
 * inputStream2ByteArray is reused by readFromFile and by the HTTP fetch, and the external-storage
 * check backs the path helpers.
 */
package com.evrovan.translator.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * A null or empty charset becomes UTF-8. On a read error or an unknown charset the IOException
	 * is logged and an empty string is returned. The stream is left open.
	 */
	public static String inputStream2String(InputStream is, String charset) {
		String str = "";
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			if (charset == null || charset.equals("")) {
				charset = "utf-8";
			}
			while ((len = is.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}

			str = output.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Overwrites target and closes both streams once the copy completes.
	 */
	public static void inputStream2File(InputStream in, String target) throws IOException {
		File file = new File(target);

		FileOutputStream out = new FileOutputStream(file);
		int len = -1;
		byte[] b = new byte[1024];
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
		in.close();
		out.close();
	}

	public static byte[] inputStream2ByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// The loop ends when read returns -1 at end of stream; the stream is not closed here.
		while ((len = is.read(buffer)) > 0) {
			output.write(buffer, 0, len);
		}
		return output.toByteArray();
	}

	/**
	 * The whole file is decoded once with the platform default charset.
	 */
	public static String readFromFile(String path) throws IOException {
		FileInputStream inputStream = new FileInputStream(path);
		byte[] data = inputStream2ByteArray(inputStream);
		inputStream.close();
		return new String(data);
	}

	public static boolean isSDcardAvailable() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
}
