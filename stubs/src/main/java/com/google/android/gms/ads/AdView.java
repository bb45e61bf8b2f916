// Stand-in for Google Mobile Ads' AdView: a banner. A FrameLayout that, once a load fills, shows a
// grey placeholder with the word "Ad" (size from the AdSize, else full width and 50 dp high). Inflatable from XML; the
// XML attributes adSize / adUnitId and the unit id are ignored. Load results reach the AdListener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		final LoadAdError error = AdStandIn.loadError();
		AdStandIn.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				if (error != null) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(error);
					}
					return;
				}
				showTestAd();
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	private void showTestAd() {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize != null ? Math.round(adSize.getWidth() * density) : ViewGroup.LayoutParams.MATCH_PARENT;
		int height = Math.round((adSize != null ? adSize.getHeight() : 50) * density);
		TextView label = new TextView(getContext());
		label.setText("Ad");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setBackgroundColor(Color.LTGRAY);
		removeAllViews();
		addView(label, new LayoutParams(width, height));
	}

	public void pause() {
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
