package com.syneren.parkingfee.util;

import java.io.File;

/**
 * File sizes in a chosen unit.
 */
public class FileSizeUtil {

	/**
	 * Size of the file in sizeType units: 1 B, 2 KB, 3 MB, 4 GB. 0 for a missing file.
	 */
	public static double getFileSize(File file, int sizeType) {
		if (file == null || !file.isFile()) {
			return 0;
		}
		int steps = Math.max(0, Math.min(sizeType, 4) - 1);
		return file.length() / Math.pow(1024, steps);
	}
}
