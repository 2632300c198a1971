// Stand-in for the Baidu ad SDK (com.baidu.mobads): an empty banner view that serves no ad.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdViewListener listener;

	public static void setAppSid(Context context, String appSid) {
	}

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
