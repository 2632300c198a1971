// Stand-in for the Baidu ad SDK (com.baidu.mobads): a solid banner labelled 广告 that serves no ad.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdViewListener listener;

	public static void setAppSid(Context context, String appSid) {
	}

	public AdView(Context context, String adPlaceId) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1E5AA8);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setListener(AdViewListener listener) {
		// Stored but never called, so no ad event ever fires, unlike the SDK, which reports ad
		// loading through it.
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
