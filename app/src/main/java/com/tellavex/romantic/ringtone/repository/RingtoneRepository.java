/*
 * Implements DataManager on top of three helpers passed to the constructor: preference lookups go
 * to PreferencesHelper, network requests and downloads go to ApiHelper, and ringtone storage goes
 * to DbHelper. Network Observables come back unsubscribed, so no request starts until the caller
 * subscribes. The download methods and fetchResponse start at once and report only through
 * listeners or the file system.
 */
package com.tellavex.romantic.ringtone.repository;

import com.androidnetworking.interfaces.DownloadListener;
import com.tellavex.romantic.ringtone.data.local.db.DbHelper;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;
import com.tellavex.romantic.ringtone.data.model.api.MoreApp;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.pref.PreferencesHelper;
import com.tellavex.romantic.ringtone.network.ApiHelper;

import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * Single facade over the preference, network and database helpers. Every method forwards to one
 * helper unchanged, with no caching, retry or extra logic here.
 */
public final class RingtoneRepository implements DataManager {

	/**
	 * Set once in the constructor and never replaced, so each helper serves this repository for
	 * its whole life.
	 */
	private final PreferencesHelper preferencesHelper;
	private final ApiHelper apiHelper;
	private final DbHelper dbHelper;

	/**
	 * No null checks are made here, so a null helper fails only when a method that uses it is
	 * called.
	 */
	public RingtoneRepository(PreferencesHelper preferencesHelper, ApiHelper apiHelper, DbHelper dbHelper) {
		this.preferencesHelper = preferencesHelper;
		this.apiHelper = apiHelper;
		this.dbHelper = dbHelper;
	}


	@Override
	public String getDomain()
	{
		return preferencesHelper.getDomain();
	}

	@Override
	public String getServerUrl()
	{
		return preferencesHelper.getServerUrl();
	}

	@Override
	public String getCountryCode()
	{
		return preferencesHelper.getCountryCode();
	}

	@Override
	public Observable<Ringtone> getRingtone(String id)
	{
		// Database reads and writes return dbHelper's result as is; any threading or error
		// handling lives in dbHelper or the caller.
		return dbHelper.getRingtone(id);

	}

	@Override
	public Observable<Boolean> saveRingtone(Ringtone ringtone)
	{
		return dbHelper.saveRingtone(ringtone);
	}

	@Override
	public Observable<List<FunnyRingInfo>> getFunnyRingInfos()
	{
		return apiHelper.getFunnyRingInfos();
	}

	/**
	 * Arguments pass through untouched. With ApiHelperImpl, getApiResponse and getMoreApps add the
	 * app headers and FallbackInterceptor, while getCommonResponse and fetchAppConfig send
	 * neither.
	 */
	@Override
	public Observable<String> getApiResponse(String url)
	{
		return apiHelper.getApiResponse(url);
	}

	@Override
	public Observable<String> getCommonResponse(String url)
	{
		return apiHelper.getCommonResponse(url);
	}

	@Override
	public Observable<String> fetchAppConfig()
	{
		return apiHelper.fetchAppConfig();
	}

	@Override
	public void downloadFile(String url, File dir, String fileName, DownloadListener listener)
	{

		// Returns once the download is queued, and progress and failure reach only listener. Its
		// tag is built from fileName, so reusing a fileName reuses the tag.
		apiHelper.downloadFile(url, dir, fileName, listener);
	}

	@Override
	public Observable<MoreApp> getMoreApps()
	{
		return apiHelper.getMoreApps();
	}

	@Override
	public Observable<List<Ringtone>> getAllRingtones()
	{
		return dbHelper.getAllRingtones();
	}

	/**
	 * Returns before any bytes arrive. The file shows up under fileName only after
	 * CacheDownloadListener renames the temporary copy.
	 */
	@Override
	public void downloadAndRename(String url, File dir, String fileName)
	{

		apiHelper.downloadAndRename(url, dir, fileName);
	}

	@Override
	public void fetchResponse(String url, OkHttpResponseAndStringRequestListener listener)
	{

		apiHelper.fetchResponse(url, listener);

	}

	@Override
	public Observable<Long> insertRingtone(Ringtone ringtone)
	{
		return dbHelper.insertRingtone(ringtone);
	}

	@Override
	public io.reactivex.Flowable<List<String>> getCategories()
	{
		return dbHelper.getCategories();
	}

	@Override
	public Observable<Long> deleteRingtone(Ringtone ringtone)
	{
		return dbHelper.deleteRingtone(ringtone);
	}



}
