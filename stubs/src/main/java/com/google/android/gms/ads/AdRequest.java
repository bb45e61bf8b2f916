// Stand-in for Google Mobile Ads' AdRequest: the request object passed to every load. The stand-in
// carries nothing; every load fills with a plain test ad (see AdStandIn).
package com.google.android.gms.ads;

public class AdRequest {
	protected AdRequest() {
	}
}
