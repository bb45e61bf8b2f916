/*
 * Completes the two-step download started by ApiHelperImpl.downloadAndRename by giving the
 * temporary file its final name after success, and logs failures.
 */
package com.tellavex.romantic.ringtone.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.tellavex.romantic.ringtone.utils.AppLogger;

import java.io.File;

public final class CacheDownloadListener implements DownloadListener {

	final File dir;
	final String fileName;

	CacheDownloadListener(File dir, String fileName)
	{
		this.dir = dir;
		this.fileName = fileName;
	}


	@Override
	public void onDownloadComplete()
	{

		// Move the finished temporary file to its final name
		File source = new File(this.dir, "tmp_" + this.fileName);

		// The source path must use the same "tmp_" prefix that downloadAndRename writes to.
		File dest = new File(this.dir, this.fileName);

		source.renameTo(dest);

	}

	@Override
	public void onError(ANError error)
	{
		// On error only a log entry is made and no rename is attempted, so the final file name is
		// not created.
		AppLogger.logError(error, "downloadCacheImg ");
	}

}
