/*
 * Robolectric tests that start AdActivity against a local HTTP server and check what it does with
 * the page, a refused connection, a long-pressed image and a file URI. A fresh server is started
 * before and stopped after each test, and it answers every path with the same small page.
 * Background work is awaited with waitFor, which also drains the main looper so posted handler
 * messages and broadcasts run. ShadowWallpaper replaces the system wallpaper service and keeps the
 * last bitmap it was given so tests can inspect it.
 */
package telvanor.dhcx.usa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdActivityTest.ShadowWallpaper.class)
public class AdActivityTest {
	/**
	 * The image source is relative, so it resolves to pageUrl plus "pic.png", the URL the
	 * long-press test feeds back as the hit result.
	 */
	static final String PAGE = "<html><body><img src=\"pic.png\"></body></html>";
	HttpServer server;

	@Implements(WallpaperManager.class)
	public static class ShadowWallpaper {
		/**
		 * Static and never cleared, so it holds the bitmap from the latest setBitmap call across
		 * tests.
		 */
		static Bitmap bitmap;

		@Implementation
		protected void suggestDesiredDimensions(int width, int height) {
		}

		@Implementation
		protected void setBitmap(Bitmap b) {
			bitmap = b;
		}
	}

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port; pageUrl reads it back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The declared length counts chars, which matches the byte count only because the page
			// is plain ASCII.
			exchange.sendResponseHeaders(200, PAGE.length());
			exchange.getResponseBody().write(PAGE.getBytes());
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about five seconds, then returns without failing, so a
		// timeout shows up as the caller's assertion failing.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	AdActivity start(String url) {
		// setup() drives the activity through create, start and resume, so its page request starts
		// at once.
		return Robolectric.buildActivity(AdActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
	}

	String pageUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void startShowsPageAndBanner() throws Exception {
		AdActivity activity = start(pageUrl());
		ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.video_webview));
		waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
		assertEquals(PAGE, webView.getLastLoadDataWithBaseURL().data);
		assertEquals(pageUrl(), webView.getLastLoadDataWithBaseURL().baseUrl);
		LinearLayout container = activity.findViewById(R.id.container);
		// The banner is expected as the last child of the container.
		assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void closedPortShowsNetworkFailure() throws Exception {
		// Binding and then closing a socket yields a port that is very likely unused, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		AdActivity activity = start("http://127.0.0.1:" + port + "/");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.video_webview)).getLastLoadDataWithBaseURL());
	}

	DownloadManager.Request longPressImage(AdActivity activity, int choice) throws Exception {
		WebView view = activity.findViewById(R.id.video_webview);
		ShadowWebView webView = shadowOf(view);
		waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
		// A link hit must return false and open no dialog before the image hit is tried.
		webView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, pageUrl()));
		assertFalse(webView.getOnLongClickListener().onLongClick(view));
		assertNull(ShadowDialog.getLatestDialog());
		webView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, pageUrl() + "pic.png"));
		assertTrue(webView.getOnLongClickListener().onLongClick(view));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		// The choice closes the dialog before the download starts.
		assertFalse(dialog.isShowing());
		ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		return manager.getRequest(0);
	}

	void complete(AdActivity activity, long id) {
		// Simulates the download manager's completion broadcast for the given id, then drains the
		// main looper so the receiver runs.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdActivity activity = start(pageUrl());
		DownloadManager.Request request = longPressImage(activity, R.id.save_tv);
		assertEquals(Uri.parse(pageUrl() + "pic.png"), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().getPath().contains("/" + Environment.DIRECTORY_DOWNLOADS + "/"));
		assertEquals("保存图片", shadowOf(request).getTitle());
		// Id 1 does not match the one enqueued request, so no toast may appear; id 0 does.
		complete(activity, 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		complete(activity, 0);
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setImageAsWallpaper() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdActivity activity = start(pageUrl());
		DownloadManager.Request request = longPressImage(activity, R.id.wall_tv);
		// Marks the request successful and writes a 3×2 PNG at its destination. The completion
		// broadcast can then decode the file and pass a bitmap of those dimensions to setBitmap.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		try (FileOutputStream out = new FileOutputStream(shadowOf(request).getDestination().getPath())) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		complete(activity, 0);
		assertEquals(3, ShadowWallpaper.bitmap.getWidth());
		assertEquals(2, ShadowWallpaper.bitmap.getHeight());
		assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filePathFromFileUri() throws Exception {
		AdActivity activity = start(pageUrl());
		File file = new File(activity.getCacheDir(), "pic.png");
		FileDownLoad download = new FileDownLoad(activity, pageUrl() + "pic.png", "保存图片", 1, 1, false);
		// A file URI must map back to the same absolute path the file was built from.
		assertEquals(file.getAbsolutePath(), download.getFilePathFromUri(activity, Uri.fromFile(file)));
	}
}
