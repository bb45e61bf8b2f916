package com.tellavex.romantic.ringtone.data.model.api;

import java.io.Serializable;

/**
 * A ringtone category (Gson item of the funny ring infos list and of the notify data).
 */
public class FunnyRingInfo implements Serializable {

	private String cateId;
	private String name;
	private String getImgUrl;

	public FunnyRingInfo() {
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGetImgUrl() {
		return getImgUrl;
	}
}
