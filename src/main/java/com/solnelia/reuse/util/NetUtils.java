/*
 * Blocking network helpers plus a file cache. downloadText reads a whole response as ISO-8859-1
 * text. downloadFile returns a cached file, or downloads it through a .part file that is then
 * renamed into place. deleteOlderThan prunes the cache by modification time. Both downloads set
 * connect and read timeouts and close their streams through closeQuietly.
 */
package com.solnelia.reuse.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * Downloads over HTTP and the file cache that holds radar frames.
 */
public final class NetUtils {
	private NetUtils() {
	}

	/**
	 * The whole response as text, one char per byte, so fixed columns stay where they are. A
	 * missing file or a server error throws.
	 */
	public static StringBuilder downloadText(String url, int connectTimeout, int readTimeout)
			throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// Both timeouts are in milliseconds. A timeout surfaces as an IOException.
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		// ISO-8859-1 maps each byte to exactly one char, so character offsets equal byte offsets.
		Reader in = new InputStreamReader(connection.getInputStream(), "ISO-8859-1");
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				sb.append(buffer, 0, n);
			return sb;
		} finally {
			closeQuietly(in);
		}
	}

	public static StringBuilder fetchText(String url) throws IOException {
		// Allows 7 s to connect and 10 s between reads, the same limits downloadFile uses.
		return downloadText(url, 7000, 10000);
	}

	/**
	 * The file of that name in the cache folder, downloaded first unless it is already there.
	 */
	public static File downloadFile(URL url, String directory, String name) throws IOException {
		File folder = new File(directory);
		File file = new File(folder, name);
		// An existing file counts as a cache hit and is never checked for age or size. Here, only
		// deleteOlderThan removes it.
		if (file.isFile())
			return file;
		// When the folder is missing and mkdirs fails, for example because the path is an existing
		// file, this throws.
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("cannot create " + folder);
		// Written beside it first, so a failed download never leaves a partial file in the cache.
		File part = new File(folder, name + ".part");
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(7000);
		connection.setReadTimeout(10000);
		// Opened before the try, so a connection failure throws before any .part file is created.
		InputStream in = connection.getInputStream();
		OutputStream out = null;
		try {
			// A leftover .part file from an earlier failure is truncated here.
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		} finally {
			closeQuietly(in);
			// out is still null if FileOutputStream failed, and closeQuietly accepts null.
			closeQuietly(out);
		}
		// renameTo reports failure by returning false rather than throwing, so that case becomes
		// an IOException.
		if (!part.renameTo(file))
			throw new IOException("cannot write " + file);
		return file;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Nothing is left to do with a stream that won't close.
			}
		}
	}

	/**
	 * A feature switched on in the app's settings; off unless set.
	 */
	public static boolean isEnabled(Context context, String key) {
		// Reads the default shared preferences, where a missing key counts as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static void warnIfOffline(Context context, String message) {
		ConnectivityManager manager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager counts as offline, the same as no active network or a network
		// that is not connected.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Deletes the folder's files last changed longer ago than the given age.
	 */
	public static void deleteOlderThan(String directory, long age, TimeUnit unit) {
		File[] files = new File(directory).listFiles();
		// listFiles returns null when the path is not a readable directory, and then there is
		// nothing to delete.
		if (files == null)
			return;
		// For example, age 2 with TimeUnit.HOURS puts the cutoff 7,200,000 ms before now.
		// Subfolders are skipped.
		long oldest = System.currentTimeMillis() - unit.toMillis(age);
		for (File file : files) {
			if (file.isFile() && file.lastModified() < oldest)
				file.delete();
		}
	}
}
