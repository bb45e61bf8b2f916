/*
 * Network operations offered to the rest of the app. They come in two styles: most calls return
 * RxJava Observables that emit the response string or parsed models, while downloads and
 * fetchResponse report through library listener callbacks.
 */
package com.tellavex.romantic.ringtone.network;

import com.androidnetworking.interfaces.DownloadListener;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;
import com.tellavex.romantic.ringtone.data.model.api.MoreApp;

import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface ApiHelper {

	Observable<List<FunnyRingInfo>> getFunnyRingInfos();

	Observable<String> getApiResponse(String url);

	Observable<String> getCommonResponse(String url);

	Observable<String> fetchAppConfig();

	/**
	 * The file lands in dir under fileName, and progress is reported to the given listener.
	 */
	void downloadFile(String url, File dir, String fileName, DownloadListener listener);

	Observable<MoreApp> getMoreApps();

	/**
	 * Takes no listener; the implementation handles completion itself.
	 */
	void downloadAndRename(String url, File dir, String fileName);


	void fetchResponse(String url, OkHttpResponseAndStringRequestListener listener);
}
