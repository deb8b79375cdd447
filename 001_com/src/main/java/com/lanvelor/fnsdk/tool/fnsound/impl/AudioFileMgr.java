/*
 * Lazily created singleton that owns the voice folder. init picks the root, getDir creates
 * per-type subfolders on demand, genAudioFilePath names new files inside them, and clean prunes
 * files across every subfolder. mRoot stays null until init has run.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The voice files: one folder per type ("v", "vnc") under the app's files, and their cleaning.
 */
public class AudioFileMgr {

	private static final String ROOT_DIR = "fnsound";
	private static final String AUDIO_EXT = ".amr";
	private static AudioFileMgr sInstance;

	private File mRoot;

	public static synchronized AudioFileMgr getInstance() {
		if (sInstance == null) {
			sInstance = new AudioFileMgr();
		}
		return sInstance;
	}

	/**
	 * The root is in the external files when there are any, else in the internal files.
	 */
	public void init(Activity activity) {
		// getExternalFilesDir returns null when shared storage is unavailable, which is why the
		// internal files directory is the fallback.
		File base = activity.getExternalFilesDir(null);
		if (base == null) {
			base = activity.getFilesDir();
		}
		mRoot = new File(base, ROOT_DIR);
	}

	public static File getDir(String type) {
		File dir = new File(getInstance().mRoot, type);
		// A failed mkdirs is only logged, and the File is still returned.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			LogUtil.e("fnsound -> can't make " + dir);
		}
		return dir;
	}

	public String genAudioFilePath(String type) {
		// Millisecond time plus eight characters of a random UUID, such as 123_1a2b3c4d.amr. Two
		// files made in the same millisecond still get different names.
		String name = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + AUDIO_EXT;
		return new File(getDir(type), name).getAbsolutePath();
	}

	/**
	 * Removes the files older than day days, then the oldest until all are within maxSize bytes.
	 * -1 turns either rule off. The listener gets "cleanCount" and the "totalSize" left.
	 */
	public void clean(int day, long maxSize, SsjjFNListener listener) {
		List<File> files = new ArrayList<>();
		collect(mRoot, files);
		// Sorts oldest first by last-modified time, so the size pass below removes the oldest
		// files first.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});

		int cleanCount = 0;
		long totalSize = 0;
		// With day 3 the cutoff is 259 200 000 ms before now. The long literal keeps day * 24 * 60
		// * 60 * 1000 from overflowing int.
		long oldest = System.currentTimeMillis() - day * 24L * 60 * 60 * 1000;
		List<File> kept = new ArrayList<>();
		for (File file : files) {
			// A file that fails to delete is kept and counted in totalSize. With a negative day,
			// every file is kept.
			if (day >= 0 && file.lastModified() < oldest && file.delete()) {
				cleanCount++;
			} else {
				kept.add(file);
				totalSize += file.length();
			}
		}
		// Walks the kept files oldest first and deletes until the total fits. For example, kept
		// sizes 5, 3 and 4 with maxSize 8 remove only the 5, leaving 7.
		for (File file : kept) {
			if (maxSize < 0 || totalSize <= maxSize) {
				break;
			}
			// The size is read before delete, because a deleted file's length reads as 0.
			long size = file.length();
			if (file.delete()) {
				cleanCount++;
				totalSize -= size;
			}
		}

		if (listener != null) {
			SsjjFNParams p = new SsjjFNParams();
			p.put("cleanCount", String.valueOf(cleanCount));
			p.put("totalSize", String.valueOf(totalSize));
			// Always reports code 0, even when nothing could be deleted.
			listener.onCallback(0, "", p);
		}
	}

	private static void collect(File dir, List<File> out) {
		// A null, missing or unlistable directory gives null children, which ends the walk at that
		// point.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, out);
			} else {
				out.add(child);
			}
		}
	}
}
