/*
 * Copies the stream into memory in 4096-byte chunks, closes it in the finally block even after an
 * error, then decodes all the bytes at once.
 */
package com.ralrenex.until;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole UTF-8 text stream (an asset, a raw resource) into a string, line ends kept, and
 * closes it. An unreadable stream gives what was read up to the error.
 */
public class ReadTextFile {

	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		try {
			// Decoding once after the loop, instead of chunk by chunk, keeps a multi-byte
			// character that was split across two reads intact.
			return out.toString("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return out.toString();
		}
	}
}
