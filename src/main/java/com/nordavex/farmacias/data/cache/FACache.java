/*
 * File-backed image cache, shared as one lazily created instance, that writes each drawable as a
 * PNG under a per-app cache folder. The folder root is chosen in the private constructor and kept
 * in a static prefix. Each URL key is appended to that prefix to form the file path. Save and read
 * are synchronized on the instance. Keys with a ".." path segment are refused by all three
 * operations.
 */
package com.nordavex.farmacias.data.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.arellomobile.android.libs.system.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class FACache implements Cache {

	/**
	 * Root folder for cached files; assigned only in the constructor, so it stays null until
	 * getInstance has run once.
	 */
	protected static String FILE_STORAGE_PREFIX;

	private static FACache instance = null;
	
	private Logger log;
	
	private FACache() {
		this.log = Logger.getLogger(getClass().getName());
		
		// Uses the app's own internal cache folder when external storage is not mounted. Otherwise
		// it uses the app's own folder on external storage.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			FILE_STORAGE_PREFIX = "/data/data/com.nordavex.farmacias/cache";
		} else {
			FILE_STORAGE_PREFIX = Environment.getExternalStorageDirectory().getPath() 
					+ "/Android/data/com.nordavex.farmacias/cache";
		}
		File file = new File(FILE_STORAGE_PREFIX);
		file.mkdirs();
		// An empty ".nomedia" file in the folder keeps the cached images out of the device's media
		// scan.
		File nomedia = new File(FILE_STORAGE_PREFIX + "/" + ".nomedia");
		try {
			if (!nomedia.exists()) nomedia.createNewFile();
		} catch (IOException e) {
			log.severe(LogUtils.getErrorReport(e.getMessage(), e));
		}
	}
	
	public static FACache getInstance() {
		// Builds the instance on first call, which also creates the folders; later calls return
		// that same object.
		if(instance == null) instance = new FACache();
		return instance;
	}
	
	/**
	 * Returns false only when some "/"-separated segment is exactly "..": "/a/../b" fails,
	 * "/a/b..c" passes, and null passes.
	 */
	private static boolean isInsideStorage(String url) {
		if (url == null) return true;
		for (String segment : url.split("/")) {
			if ("..".equals(segment)) return false;
		}
		return true;
	}
	
	public synchronized void saveImage(String url, BitmapDrawable drawable) {
		if (!isInsideStorage(url)) {
			log.warning("Image path outside of cache: " + url);
			return;
		}
		// The url is appended with no separator, so "/img/a.png" lands inside the cache folder,
		// while "img/a.png" would join onto the folder's own name.
		File output = new File(FILE_STORAGE_PREFIX + url);
		output.getParentFile().mkdirs();
		// An existing file is replaced; a createNewFile failure is only logged, and
		// FileOutputStream still tries to open the path.
		if(output.exists()) output.delete();
		try {
			output.createNewFile();
		} catch(IOException e) {
			log.severe(LogUtils.getErrorReport(e.getMessage(), e));
		}
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(output);
			// PNG is lossless, so the quality value 80 has no effect; a false return is turned
			// into an IOException so the cleanup below runs.
			if (!drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, outputStream))
				throw new IOException("Image not written: " + url);
			outputStream.flush();
		} catch (IOException e) {
			log.severe(LogUtils.getErrorReport(e.getMessage(), e));
			// A partly written file would count as cached, so it is removed.
			output.delete();
		} finally {
			if(outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {}
			}
		}
	}

	public synchronized BitmapDrawable getImage(String url) {
		// Returns null for a refused key, a missing file or an I/O error, but an empty drawable
		// for any other Throwable.
		if (!isInsideStorage(url)) return null;
		File inputFile = new File(FILE_STORAGE_PREFIX + url);
		if(!inputFile.exists()) return null;
		
		InputStream inputStream = null;
		BitmapDrawable bitmapDrawable = null;
		try {
			inputStream = new FileInputStream(inputFile);
			bitmapDrawable = new BitmapDrawable(inputStream);
		} catch(IOException e) {
			log.warning(e.getMessage());
			bitmapDrawable = null;
		} catch(Throwable t) {
			// Likely out of memory: free what we can and return an empty drawable
			log.warning(t.getMessage());
			System.gc();
			bitmapDrawable = new BitmapDrawable();
		} finally {
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {}
			}
		}
		return bitmapDrawable;
	}
	
	/**
	 * Not synchronized, so it checks only that the file exists, even while saveImage is still
	 * writing it.
	 */
	public boolean isImageCached(String url) {
		if (!isInsideStorage(url)) return false;
		File file = new File(FILE_STORAGE_PREFIX + url);
		return file.exists();
	}
	
}
