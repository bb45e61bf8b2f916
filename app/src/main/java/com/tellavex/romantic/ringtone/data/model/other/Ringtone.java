package com.tellavex.romantic.ringtone.data.model.other;

import java.io.Serializable;
import java.util.Objects;

/**
 * One ringtone of the catalogue (Gson from the REST list) or of the local database. ringUrl is
 * relative to AppConstants.getBaseUrl(). Two ringtones are equal when their ids are.
 */
public class Ringtone implements Serializable {

	private String id;
	private String name;
	private String ringUrl;
	// true while the ringtone is not downloaded; file is then "".
	private boolean online = true;
	private String file = "";
	private boolean favorite;

	public Ringtone() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRingUrl() {
		return ringUrl;
	}

	public void setRingUrl(String ringUrl) {
		this.ringUrl = ringUrl;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Ringtone)) return false;
		return Objects.equals(id, ((Ringtone) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
