/*
 * Downloads one URL through the system DownloadManager and, when it finishes, either sets the
 * image as wallpaper or shows a saved toast. The constructor registers a completion receiver,
 * builds the request and, when external storage is mounted, targets the public Downloads folder.
 * enqueue submits the request, and each call replaces any earlier submission from this object. The
 * inner receiver matches the broadcast's id, unregisters itself, reads a local URI from a
 * successful download and hands it to setWallpaper or shows the toast.
 */
package telvanor.dhcx.usa;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FileDownLoad {

	private Context mcontext;
	/**
	 * True makes the completion handler set the wallpaper; false only shows the saved toast.
	 */
	private boolean wall;
	private int desiredMinimumWidth, desiredMinimumHeight;
	private DownloadManager.Request request;
	private DownloadManager manager;
	private RequestCompleteReceiver completeReceiver;
	/**
	 * Zero means nothing is enqueued yet; otherwise it holds the id that the receiver compares
	 * against each completion broadcast.
	 */
	private long id;
	/**
	 * Set only when storage was mounted at construction; otherwise it stays empty until
	 * setWallpaper fills it from its argument.
	 */
	private String pathStr;
	private String type;

	public FileDownLoad(Context context, String urlStr, String title, int width, int height, boolean iswall) {
		mcontext = context;
		wall = iswall;
		desiredMinimumWidth = width;
		desiredMinimumHeight = height;
		completeReceiver = new RequestCompleteReceiver();
		// Registered before enqueue so no completion is missed; it is unregistered only when the
		// matching id arrives.
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		type = title;
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		request = new DownloadManager.Request(Uri.parse(urlStr));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		request.setVisibleInDownloadsUi(true);

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 存放路径
			File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!sdcardDir.exists())
				sdcardDir.mkdirs();
			Log.e("TAG", sdcardDir.getAbsolutePath());
			String name = urlStr.substring(urlStr.lastIndexOf("/"));
			pathStr = sdcardDir.getAbsolutePath() + "/" + name;
			Log.e("图片下载路径", pathStr);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
		}

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// For ".../pic.jpg" the extension "jpg" maps to "image/jpeg"; an unknown extension gives a
		// null MIME type.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlStr));
		request.setMimeType(mimeString);
	}

	private void setWallpaper(String path) {

		try {
			// A pathStr computed in the constructor wins over the argument, which is used only
			// when storage was not mounted at that time.
			if (TextUtils.isEmpty(pathStr))
				pathStr = path;
			Bitmap b = BitmapFactory.decodeFile(pathStr);
			WallpaperManager wpm = WallpaperManager.getInstance(mcontext);
			wpm.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
			wpm.setBitmap(b);
			Toast.makeText(mcontext, "壁纸设置成功", Toast.LENGTH_SHORT).show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void enqueue(Context context, String title, String desc) {
		// Removing the previous download keeps a single tracked id, so the receiver reacts only to
		// the latest request.
		if (id != 0) {
			manager.remove(id);
			id = 0;
		}
		request.setTitle(title);
		request.setDescription(desc);

		id = manager.enqueue(request);
	}

	class RequestCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// Completion broadcasts for other downloads fall through, leaving the receiver
				// registered.
				if (completeId == id) { // 对应上次下载的任务

					context.unregisterReceiver(completeReceiver); // 注销接收器
					completeReceiver = null;
					DownloadManager.Query query = new DownloadManager.Query(); // 查询文件下载路径
					// Only the status is filtered, so the path comes from the first successful row
					// the cursor returns.
					query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
					Cursor cu = manager.query(query);
					String file = "";
					if (cu.moveToFirst()) {
						file = cu.getString(cu.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					}
					if (wall) {
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							if (!TextUtils.isEmpty(file)) {
								setWallpaper(file);
							}
						} else {
							// Without mounted storage, the URI string is turned into a file path
							// first.
							File f = new File(getFilePathFromUri(context, Uri.parse(file)));
							setWallpaper(f.getAbsolutePath());
						}
					} else {
						Toast.makeText(mcontext, "图片已保存", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}

	/**
	 * 通过Uri获得文件的绝对路径
	 */
	public String getFilePathFromUri(Context context, Uri uri) {
		// A content URI is resolved by reading the DATA column of the query's first row; a file
		// URI uses its own path; any other scheme returns null.
		String real_path = null;
		// 首先要判断Uri是哪个协议的
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String filePathColumn[] = { MediaStore.MediaColumns.DATA };
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			real_path = cursor.getString(columnIndex);
			cursor.close();
		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			File f = new File(uri.getPath());
			real_path = f.getAbsolutePath();
		}
		return real_path;
	}
}
