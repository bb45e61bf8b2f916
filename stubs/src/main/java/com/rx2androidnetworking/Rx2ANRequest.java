// Stand-in for Fast Android Networking's Rx2ANRequest (with its GetRequestBuilder and DownloadBuilder):
// a GET or download request run for real with OkHttp (the caller's client, else a shared default one).
// The observables run the request when subscribed, on the subscribing thread, and parse JSON with Gson;
// a non-2xx answer, a connection failure or an unparsable answer is emitted as an ANError. The
// listener calls run the request on OkHttp's threads and report on the main thread; a download writes
// the response body to dirPath/fileName.
package com.rx2androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Rx2ANRequest {
	private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
	private static final Gson GSON = new Gson();

	private final String url;
	private final Map<String, String> headers;
	private final OkHttpClient okHttpClient;
	private final Object tag;
	/**
	 * The priority is kept but never read, so each request starts at once; Fast Android Networking
	 * instead uses it to order requests waiting in its own executor.
	 */
	private final Priority priority;
	private final boolean doNotCache;
	private final String dirPath;
	private final String fileName;

	private Rx2ANRequest(String url, Map<String, String> headers, OkHttpClient okHttpClient, Object tag,
			Priority priority, boolean doNotCache, String dirPath, String fileName) {
		this.url = url;
		this.headers = headers;
		this.okHttpClient = okHttpClient != null ? okHttpClient : DEFAULT_CLIENT;
		this.tag = tag;
		this.priority = priority;
		this.doNotCache = doNotCache;
		this.dirPath = dirPath;
		this.fileName = fileName;
	}

	public Observable<String> getStringObservable() {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws ANError {
				return executeForString();
			}
		});
	}

	public <T> Observable<T> getObjectObservable(final Class<T> objectClass) {
		return Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() throws ANError {
				return parse(executeForString(), objectClass);
			}
		});
	}

	public <T> Observable<List<T>> getObjectListObservable(Class<T> objectClass) {
		final Type listType = TypeToken.getParameterized(List.class, objectClass).getType();
		return Observable.fromCallable(new Callable<List<T>>() {
			@Override
			public List<T> call() throws ANError {
				return parse(executeForString(), listType);
			}
		});
	}

	public void getAsOkHttpResponseAndString(final OkHttpResponseAndStringRequestListener listener) {
		okHttpClient.newCall(buildRequest()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				final ANError error = new ANError("connectionError", e);
				onMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onError(error);
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) {
				final String body;
				try {
					body = response.body() != null ? response.body().string() : "";
				} catch (IOException e) {
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}
				onMainThread(new Runnable() {
					@Override
					public void run() {
						if (response.isSuccessful()) {
							listener.onResponse(response, body);
						} else {
							listener.onError(new ANError(response.code(), body));
						}
					}
				});
			}
		});
	}

	public void startDownload(final DownloadListener listener) {
		okHttpClient.newCall(buildRequest()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				final ANError error = new ANError("connectionError", e);
				onMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onError(error);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				ANError failure = null;
				try {
					if (!response.isSuccessful()) {
						failure = new ANError(response.code(), response.body() != null ? response.body().string() : null);
					} else {
						writeToFile(response);
					}
				} catch (IOException e) {
					failure = new ANError("connectionError", e);
				} finally {
					response.close();
				}
				final ANError error = failure;
				onMainThread(new Runnable() {
					@Override
					public void run() {
						if (error != null) {
							listener.onError(error);
						} else {
							listener.onDownloadComplete();
						}
					}
				});
			}
		});
	}

	private void writeToFile(Response response) throws IOException {
		File dir = new File(dirPath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		try (InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}

	private Request buildRequest() {
		Request.Builder builder = new Request.Builder().url(url);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		if (tag != null) {
			builder.tag(tag);
		}
		if (doNotCache) {
			builder.cacheControl(new CacheControl.Builder().noStore().build());
		}
		return builder.build();
	}

	private String executeForString() throws ANError {
		Request request;
		try {
			request = buildRequest();
		} catch (IllegalArgumentException e) {
			throw new ANError("connectionError", e);
		}
		try (Response response = okHttpClient.newCall(request).execute()) {
			String body = response.body() != null ? response.body().string() : "";
			if (!response.isSuccessful()) {
				throw new ANError(response.code(), body);
			}
			return body;
		} catch (IOException e) {
			throw new ANError("connectionError", e);
		}
	}

	private static <T> T parse(String json, Type type) throws ANError {
		T value;
		try {
			value = GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			throw new ANError("parseError", e);
		}
		if (value == null) {
			throw new ANError("parseError", new IllegalStateException("empty answer"));
		}
		return value;
	}

	private static void onMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Builder of a GET request. */
	public static class GetRequestBuilder {
		private final String url;
		private final Map<String, String> headers = new HashMap<>();
		private OkHttpClient okHttpClient;
		private boolean doNotCache;

		public GetRequestBuilder(String url) {
			this.url = url;
		}

		public GetRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
			this.okHttpClient = okHttpClient;
			return this;
		}

		public GetRequestBuilder addHeaders(Map<String, String> headers) {
			if (headers != null) {
				this.headers.putAll(headers);
			}
			return this;
		}

		public GetRequestBuilder doNotCacheResponse() {
			doNotCache = true;
			return this;
		}

		public Rx2ANRequest build() {
			return new Rx2ANRequest(url, headers, okHttpClient, null, null, doNotCache, null, null);
		}
	}

	/** Builder of a download written to dirPath/fileName. */
	public static class DownloadBuilder {
		private final String url;
		private final String dirPath;
		private final String fileName;
		private final Map<String, String> headers = new HashMap<>();
		private OkHttpClient okHttpClient;
		private Object tag;
		private Priority priority = Priority.MEDIUM;

		public DownloadBuilder(String url, String dirPath, String fileName) {
			this.url = url;
			this.dirPath = dirPath;
			this.fileName = fileName;
		}

		public DownloadBuilder addHeaders(Map<String, String> headers) {
			if (headers != null) {
				this.headers.putAll(headers);
			}
			return this;
		}

		public DownloadBuilder setOkHttpClient(OkHttpClient okHttpClient) {
			this.okHttpClient = okHttpClient;
			return this;
		}

		public DownloadBuilder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public DownloadBuilder setPriority(Priority priority) {
			this.priority = priority;
			return this;
		}

		public Rx2ANRequest build() {
			return new Rx2ANRequest(url, headers, okHttpClient, tag, priority, false, dirPath, fileName);
		}
	}
}
