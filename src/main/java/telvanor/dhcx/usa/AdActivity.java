/*
 * Adds a banner ad to the screen built by MainActivity. After the parent's onCreate, it sets the
 * app id, creates an AdView whose listener only logs each ad and video event, and adds the view to
 * the container view laid out at full width along the bottom. onDestroy releases the AdView before
 * the parent's teardown.
 */
package telvanor.dhcx.usa;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class AdActivity extends MainActivity {
	AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById only resolves once a content view is set, so this relies on the parent call
		// above.
		LinearLayout main = findViewById(R.id.container);

		AdView.setAppSid(this, "YOUR_APP_SID");
		adView = new AdView(this, "YOUR_AD_PLACE_ID");
		adView.setListener(new AdViewListener() {
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			};

			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());

			};

			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			};

			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			};

			public void onAdClick(JSONObject info) {
				Log.w("", "onAdClick " + info.toString());
			};

			public void onVideoStart() {
				Log.w("", "onVideoStart");
			}

			public void onVideoFinish() {
				Log.w("", "onVideoFinish");
			};
		});
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main.addView(adView, rllp);
	}

	protected void onDestroy() {
		// adView is always assigned in onCreate, so it is non-null here; it is destroyed before
		// the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}
}
