/*
 * A feedback record whose chained setters fill the fields that Gson writes out as JSON.
 */
package com.tellavex.romantic.ringtone.data.model.api;

/**
 * Feedback posted as JSON (Gson) to AppConstants.urls.feedbackUrl. Setters return this for
 * chaining.
 */
public class Feedback {

	/**
	 * Gson names the JSON keys after these fields, so renaming a field changes the key that is
	 * sent. Fields never set stay null, and Gson leaves null fields out by default.
	 */
	private String appId;
	private String country;
	private String mobileId;
	private String fcmToken;
	private String content;
	private String email;
	private String type;

	public Feedback() {
	}

	public Feedback setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public Feedback setCountry(String country) {
		this.country = country;
		return this;
	}

	public Feedback setMobileId(String mobileId) {
		this.mobileId = mobileId;
		return this;
	}

	public Feedback setFCMToken(String fcmToken) {
		this.fcmToken = fcmToken;
		return this;
	}

	public Feedback setContent(String content) {
		this.content = content;
		return this;
	}

	public Feedback setEmail(String email) {
		this.email = email;
		return this;
	}

	public Feedback setType(String type) {
		this.type = type;
		return this;
	}
}
