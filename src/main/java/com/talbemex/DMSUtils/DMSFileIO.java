package com.talbemex.DMSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Files of the scanner in the app's own storage (the files folder of DMSDebugLog._appContext).
 */
public class DMSFileIO {
	private static final String HISTORY_FOLDER = "history";
	private static long mLastStamp = 0;

	/** prefix_<milliseconds>.extension, never the same twice in a run. */
	public static synchronized String ComputeUniqueFilename(String prefix, String extension) {
		long stamp = System.currentTimeMillis();
		if (stamp <= mLastStamp)
			stamp = mLastStamp + 1;
		mLastStamp = stamp;
		return String.format(Locale.US, "%s_%015d.%s", prefix, stamp, extension);
	}

	public static String GetHistorySubfolder() {
		return new File(DMSDebugLog._appContext.getFilesDir(), HISTORY_FOLDER).getAbsolutePath();
	}

	public static boolean CreateSubfolder(String folder) {
		File dir = new File(folder);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The files of the folder, oldest first; empty when the folder does not exist. */
	public static List<File> GetFiles(String folder) {
		File[] files = new File(folder).listFiles();
		if (files == null)
			return new ArrayList<File>();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(a.lastModified(), b.lastModified());
				return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
			}
		});
		return new ArrayList<File>(Arrays.asList(files));
	}

	public static boolean Delete(String folder, String filename) {
		return new File(folder, filename).delete();
	}
}
