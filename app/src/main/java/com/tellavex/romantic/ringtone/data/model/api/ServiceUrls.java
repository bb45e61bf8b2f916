/*
 * Holds the five service addresses of the config as plain strings. The full constructor sets all
 * five together, and the no-argument constructor leaves every one null. The class has no setters,
 * so its getters only read back what was set when it was built.
 */
package com.tellavex.romantic.ringtone.data.model.api;

/**
 * Hosts of the config: feedback endpoint, REST domain and its fallback, primary and secondary
 * storage (ringtone files).
 */
public class ServiceUrls {

	private String feedbackUrl;
	private String serverDomain;
	private String restUrl;
	private String primaryStorageUrl;
	private String secondaryStorageUrl;

	/**
	 * With this constructor every getter returns null until the fields are filled from outside
	 * these methods, so callers must check each value for null.
	 */
	public ServiceUrls() {
	}

	public ServiceUrls(String feedbackUrl, String serverDomain, String restUrl, String primaryStorageUrl, String secondaryStorageUrl) {
		this.feedbackUrl = feedbackUrl;
		this.serverDomain = serverDomain;
		this.restUrl = restUrl;
		this.primaryStorageUrl = primaryStorageUrl;
		this.secondaryStorageUrl = secondaryStorageUrl;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public String getServerDomain() {
		return serverDomain;
	}

	public String getRestUrl() {
		return restUrl;
	}

	public String getPrimaryStorageUrl() {
		return primaryStorageUrl;
	}

	public String getSecondaryStorageUrl() {
		return secondaryStorageUrl;
	}
}
