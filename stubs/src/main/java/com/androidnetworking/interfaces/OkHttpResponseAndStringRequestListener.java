// Stand-in for Fast Android Networking's OkHttpResponseAndStringRequestListener: told, on the main
// thread, the OkHttp response and its body as a string, or the error.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseAndStringRequestListener {
	void onResponse(Response okHttpResponse, String response);

	void onError(ANError anError);
}
