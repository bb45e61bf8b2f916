/*
 * OkHttp interceptor that adds a gzip request header and proceeds. When the reply is unsuccessful,
 * or the call throws, it retries once on a URL rewritten by buildFallbackUrl. A gzip-encoded reply
 * is decompressed into a new body with its encoding and length headers removed. If the retry also
 * throws, the chain gets a synthetic reply with code 999 whose message describes the first
 * failure. The storage host is kept in AppConstants and switched by buildFallbackUrl, so the host
 * it switches to stays in effect for later rewrites.
 */
package com.tellavex.romantic.ringtone.network.interceptor;

import androidx.annotation.NonNull;

import com.tellavex.romantic.ringtone.network.base.AppConstants;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public final class FallbackInterceptor implements Interceptor {

	// Maps a request URL onto the fallback storage or REST host; returns "" when no mapping applies.
	// Synchronized on the class, as every client has its own interceptor but the storage host is shared.
	private static synchronized String buildFallbackUrl(String url) {
		// Example: if the current storage host is the primary one and the URL contains it, the
		// host flips to the secondary, and everything up to /ringstorage/ is replaced by the new
		// host. A URL on the other host is rewritten to the current host without flipping.
		if (url.contains("mp3")) {
			// Toggle the current storage host between the two known hosts.
			if (url.contains(AppConstants.getStorageUrl())) {

				AppConstants.setStorageUrl(Objects.equals(AppConstants.getStorageUrl(), AppConstants.getPrimaryStorageUrl()) ? AppConstants.getSecondaryStorageUrl() : AppConstants.getPrimaryStorageUrl());

			}
			// Maps /ringtonestorage/ onto /ringstorage/ so the pattern below matches both path
			// forms.
			url = url.replace("/ringtonestorage/", "/ringstorage/");

			return url.replaceAll("(http.*)/ringstorage/", AppConstants.getStorageUrl());

		} else if (url.contains("/rest/")) {
			// REST URLs are moved onto the REST host from AppConstants and get "&error=true"
			// appended.
			return url.replaceAll("(http.*)/rest/", AppConstants.getRestUrl()) + "&error=true";
		}
		// An empty result makes Request.Builder.url throw, so that path ends in the 999 response.
		return "";
	}


	private boolean isGzipEncoded(Response response) {
		// Only an exact, case-sensitive "gzip" header value counts.
		return response.header("Content-Encoding") != null && Objects.equals(response.header("Content-Encoding"), "gzip");
	}

	@NonNull
	private Response gunzipResponse(Response response) throws java.io.IOException {
		if (response.body() == null) {
			// A reply with no body is returned unchanged, with its encoding header kept.
			return response;
		}

		// Decompress the gzip body
		ResponseBody body = response.body();

		BufferedSource source = body.source();
		// The whole decompressed body is read into memory as a UTF-8 string before the new body is
		// built from it.
		String content = Okio.buffer(new GzipSource(source)).readUtf8();

		final ResponseBody originalBody = response.body();

		final ResponseBody newBody = ResponseBody.create(originalBody.contentType(), content);

		// Both headers describe the compressed bytes, so they are dropped to keep callers from
		// decoding again or trusting the old length.
		final Headers newHeaders = response.headers().newBuilder()
			.removeAll("Content-Encoding")
			.removeAll("Content-Length")
		    .build();

		final Response newResponse = response.newBuilder()
			.headers(newHeaders)
			.body(newBody)
			.message(response.message())
		    .build();

		return newResponse;
	}

	@NonNull
	@Override
	public Response intercept(@NonNull Interceptor.Chain chain) {
		String originalUrl = chain.request().url().url().toString();

		Request originalRequest = chain.request();

		try {

			okhttp3.Request.Builder builder = originalRequest.newBuilder();

			// Because gzip is requested here, the reply may arrive compressed, which is why
			// isGzipEncoded is checked before each return.
			builder.addHeader("Accept-Encoding", "gzip");

			Response response = chain.proceed(builder.build());

			// An unsuccessful response is retried once against the fallback URL.
			if (!response.isSuccessful()) {
				// The failed response is closed before proceed is called a second time.
				response.close();
				String fallbackUrl = buildFallbackUrl(originalUrl);
				// There is only one retry, and its reply is returned whether or not it succeeds.
				response = chain.proceed(chain.request().newBuilder().url(fallbackUrl).build());
			}

			return isGzipEncoded(response) ? gunzipResponse(response) : response;

		} catch (Exception ex) {
			/*
			 * On failure retry with the fallback URL; if that fails too, answer with an
			 * error response describing the first failure.
			 */
			try {
				// This is a second call to buildFallbackUrl when the retry in the try block threw,
				// so a storage host flipped there can flip back here.
				String fallbackUrl = buildFallbackUrl(originalUrl);
				Response response = chain.proceed(chain.request().newBuilder().url(fallbackUrl).build());

				return isGzipEncoded(response) ? gunzipResponse(response) : response;
			} catch (Exception e) {
				String message = null;

				// The message comes from the first failure, ex, not from e thrown by the retry.
				if (ex instanceof SocketTimeoutException) {
					message = "Timeout - Please check your internet connection";
				} else if (ex instanceof UnknownHostException) {
					message = "Unable to make a connection. Please check your internet";
				} else if (ex instanceof okhttp3.internal.http2.ConnectionShutdownException) {
					message = "Server is unreachable, please try again later.";
				} else {
					message = String.valueOf(ex.getMessage());
				}

				// Code 999 lies outside the HTTP status range, so isSuccessful is false for it;
				// the body wraps ex.toString() in braces and has no content type.
				final Response unknownResponse = new Response.Builder()
					.request(originalRequest)
					.protocol(Protocol.HTTP_1_1)
					.code(999)
					.message(message)
					.body(ResponseBody.create(null, "{" + ex + "}"))
					.build();

				return unknownResponse;
			}
		}
	}
}
