// Stand-in for Google Mobile Ads' MediaView: the media area of a native ad. A FrameLayout showing a
// grey placeholder with the word "Ad". Inflatable from XML.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView label = new TextView(getContext());
		label.setText("Ad");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setBackgroundColor(Color.LTGRAY);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
