/*
 * Shows a web page in a WebView and lets a long press on an image save it or set it as wallpaper.
 * onCreate takes the URL from the launching intent's data, or a fixed home page if there is none.
 * It hands that URL and the handler to MyTask, and the handler turns the task's messages into a
 * page load or a failure toast.
 */
package telvanor.dhcx.usa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	private static final String HOME_URL = "http://m.baidu.com/";
	private WebView webView;
	private String url;

	/**
	 * Created during field setup, so it runs on the main thread and touches the WebView only
	 * there. A message with what 0 carries the page text in obj, which is loaded with url as its
	 * base so relative links resolve against it; -1 shows the toast, and any other code is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				webView.loadDataWithBaseURL(url, msg.obj.toString(), "text/html", "utf-8", null);
			} else if (msg.what == -1) {
				Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.video_webview);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = webView.getHitTestResult();
				// Returning false for anything but an image leaves the long press to the WebView's
				// default handling.
				if (result.getType() != WebView.HitTestResult.IMAGE_TYPE)
					return false;
				showImageDialog(result.getExtra());
				return true;
			}
		});
		url = getIntent().getData() != null ? getIntent().getDataString() : HOME_URL;
		new MyTask(handler).execute(url);
	}

	private void showImageDialog(final String imageUrl) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_layout);
		View.OnClickListener choice = new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				String title = ((TextView) v).getText().toString();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// The clicked label becomes the download title and the screen size is passed
				// along; only wall_tv sets the wallpaper flag.
				new FileDownLoad(MainActivity.this, imageUrl, title, dm.widthPixels, dm.heightPixels, v.getId() == R.id.wall_tv)
						.enqueue(MainActivity.this, title, imageUrl);
			}
		};
		dialog.findViewById(R.id.save_tv).setOnClickListener(choice);
		dialog.findViewById(R.id.wall_tv).setOnClickListener(choice);
		dialog.show();
	}
}
