/*
 * Implements ApiHelper with the Rx2 networking library, building one GET or download request per
 * call. URLs come from the caller, from AppConstants configuration, or from a base URL plus the
 * device language. Only getApiResponse, downloadFile and getMoreApps use a client carrying
 * FallbackInterceptor. Those three, plus downloadAndRename, add the headers held by
 * MainApplication. The remaining requests are built without a custom client and without those
 * headers. No instance state is read by any method, so calls are independent of each other.
 */
package com.tellavex.romantic.ringtone.network;

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;
import com.tellavex.romantic.ringtone.data.model.api.MoreApp;
import com.tellavex.romantic.ringtone.network.base.AppConstants;
import com.tellavex.romantic.ringtone.network.interceptor.FallbackInterceptor;
import com.tellavex.romantic.ringtone.utils.AppLogger;

import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

public final class ApiHelperImpl implements ApiHelper {
	private final ApiHeader apiHeader;

	public ApiHelperImpl(ApiHeader apiHeader)
	{
		this.apiHeader = apiHeader;
	}



	/**
	 * Builds a new OkHttpClient on every call. Each request that calls this therefore gets its own
	 * client with FallbackInterceptor installed.
	 */
	private OkHttpClient createHttpClient()
	{
		return new OkHttpClient().newBuilder().addInterceptor(new FallbackInterceptor()).build();
	}

	@Override
	public Observable<List<FunnyRingInfo>> getFunnyRingInfos()
	{
		// The URL is read from the app configuration at call time, so it reflects whatever config
		// AppConstants holds at that moment.
		String url = AppConstants.getConfig().getFunnyRingInfo().getUrl();
		AppLogger.log("getFunnyRingInfo " + url);
		Rx2ANRequest.GetRequestBuilder request = Rx2AndroidNetworking.get(url);
		// Caching is disabled for this request, and the JSON body is parsed into a list of
		// FunnyRingInfo objects.
		Observable<List<FunnyRingInfo>> observable = request.doNotCacheResponse().build().getObjectListObservable(FunnyRingInfo.class);
		return observable;
	}

	@Override
	public Observable<String> getApiResponse(String url)
	{

		// Only this string request combines the interceptor client with the application headers;
		// getCommonResponse fetches the same kind of response without either.
		Rx2ANRequest request = Rx2AndroidNetworking.get(url)
				.setOkHttpClient(createHttpClient())
				.addHeaders(MainApplication.Companion.getInstance().getHeaders())
				.build();
		Observable<String> observable = request.getStringObservable();
		return observable;
	}

	@Override
	public Observable<String> getCommonResponse(String url)
	{
		AppLogger.log("getCommonResponse " + url);
		Rx2ANRequest request = Rx2AndroidNetworking.get(url)
				.build();
		Observable<String> observable = request.getStringObservable();
		return observable;
	}

	@Override
	public Observable<String> fetchAppConfig()
	{
		// The default locale's language code is appended as a query value. For example, the code
		// "en" yields the config URL followed by "?lang=en".
		String url = AppConstants.getAppConfigUrl() + "?lang=";
		Locale locale= Locale.getDefault();
		url += locale.getLanguage();
		Rx2ANRequest request = Rx2AndroidNetworking.get(url)
				.build();
		Observable<String> observable = request.getStringObservable();
		return observable;
	}

	@Override
	public void downloadFile(String url, File dir, String fileName, DownloadListener listener)
	{
		// The tag is "Download_" followed by the file name, the same tag downloadAndRename uses,
		// so two downloads of one file name share a tag.
		Rx2AndroidNetworking.download(url,dir.getAbsolutePath(),fileName)
				 .addHeaders(MainApplication.Companion.getInstance().getHeaders())
				.setOkHttpClient(createHttpClient())
				.setTag("Download_" + fileName)
				.setPriority(Priority.HIGH)
				.build()
				.startDownload(listener);
	}

	@Override
	public Observable<MoreApp> getMoreApps()
	{
		String url = AppConstants.getConfig().getMoreApp().getUrl();
		Observable<MoreApp> observable = Rx2AndroidNetworking.get(url)
				.setOkHttpClient(createHttpClient())
				.addHeaders(MainApplication.Companion.getInstance().getHeaders())
				.build()
				.getObjectObservable(MoreApp.class);
		return observable;
	}

	@Override
	 public void downloadAndRename(String url, File dir, String fileName)
	{
		// Writes to "tmp_" plus fileName, and CacheDownloadListener renames it once the download
		// completes. For "ring.mp3", the data goes to "tmp_ring.mp3" and then becomes "ring.mp3",
		// so the final name only appears after a full download. The prefix must stay in step with
		// CacheDownloadListener.
		Rx2AndroidNetworking.download(url, dir.getAbsolutePath(), "tmp_" + fileName)
				 .addHeaders(MainApplication.Companion.getInstance().getHeaders())
				 .setTag("Download_" + fileName)
				 .setPriority(Priority.HIGH)
				 .build()
				 .startDownload(new CacheDownloadListener(dir, fileName));
	}

	@Override
	public void fetchResponse(String url, OkHttpResponseAndStringRequestListener listener)
	{

		// Callback-based: the listener receives both the OkHttp response and its body as a string.
		Rx2ANRequest request = Rx2AndroidNetworking.get(url)
				.build();
		request.getAsOkHttpResponseAndString(listener);
	}

}
