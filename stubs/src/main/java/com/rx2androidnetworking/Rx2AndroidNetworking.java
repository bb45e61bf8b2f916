// Stand-in for Fast Android Networking's Rx2AndroidNetworking: entry point that makes GET and
// download request builders (see Rx2ANRequest).
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {
	private Rx2AndroidNetworking() {
	}

	public static Rx2ANRequest.GetRequestBuilder get(String url) {
		return new Rx2ANRequest.GetRequestBuilder(url);
	}

	public static Rx2ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
		return new Rx2ANRequest.DownloadBuilder(url, dirPath, fileName);
	}
}
