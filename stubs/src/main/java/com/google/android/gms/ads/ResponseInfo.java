// Stand-in for Google Mobile Ads' ResponseInfo: which mediation adapter filled an ad. The stand-in's
// test ads are filled by the stand-in itself.
package com.google.android.gms.ads;

public final class ResponseInfo {
	private final String mediationAdapterClassName;

	ResponseInfo(String mediationAdapterClassName) {
		this.mediationAdapterClassName = mediationAdapterClassName;
	}

	public String getMediationAdapterClassName() {
		return mediationAdapterClassName;
	}
}
