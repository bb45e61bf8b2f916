package com.tellavex.romantic.ringtone.data.model.api;

import com.tellavex.romantic.ringtone.data.model.other.CommonInfo;

/**
 * The app's config JSON (Gson): common info, the funny-ring-info and more-apps endpoints and the
 * service URLs. Held by AppConstants.
 */
public class AppConfig {

	private CommonInfo commonInfo;
	private Endpoint funnyRingInfo;
	private Endpoint moreApp;
	private ServiceUrls urls;

	public AppConfig() {
	}

	public AppConfig(Endpoint funnyRingInfo, Endpoint moreApp, ServiceUrls urls) {
		this.funnyRingInfo = funnyRingInfo;
		this.moreApp = moreApp;
		this.urls = urls;
	}

	public CommonInfo getCommonInfo() {
		return commonInfo;
	}

	public Endpoint getFunnyRingInfo() {
		return funnyRingInfo;
	}

	public Endpoint getMoreApp() {
		return moreApp;
	}

	public ServiceUrls getUrls() {
		return urls;
	}

	public static class Endpoint {
		private String url;

		public Endpoint() {
		}

		public Endpoint(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
