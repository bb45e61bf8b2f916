// Stand-in for Google Mobile Ads' AdRequest: the request object passed to every load. It carries the
// network extras bundles it was built with; every load fills with a plain test ad (see AdStandIn).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	protected final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

	protected AdRequest() {
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}
}
