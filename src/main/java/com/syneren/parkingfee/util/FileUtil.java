/*
 * Reads a file whole into one UTF-8 string, or overwrites it with one; each method closes its
 * stream in a finally block, even when reading or writing throws.
 */
package com.syneren.parkingfee.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Whole text files in UTF-8.
 */
public class FileUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies only the n bytes each read returned, so a short last chunk adds no stale
			// buffer bytes; -1 marks the end of the file.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Replaces the file's content with text.
	 */
	public static void writeTextFile(File file, String text) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(UTF_8));
		} finally {
			out.close();
		}
	}
}
