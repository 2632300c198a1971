/*
 * Fetches a URL off the main thread and reports to the given Handler. doInBackground performs a
 * GET on the first parameter and collects the body; onPostExecute sends a non-null result as
 * message what 0 with the buffer as obj. An IOException instead sends an empty what -1 message and
 * returns null, so onPostExecute then sends nothing.
 */
package telvanor.dhcx.usa;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyTask extends AsyncTask<String, Integer, StringBuffer> {

	private StringBuffer sbHTML;
	private Handler mHandler;

	public MyTask(Handler mHandler) {
		this.mHandler = mHandler;
		sbHTML = new StringBuffer();
	}

	@Override
	protected StringBuffer doInBackground(String... params) {
		HttpClient hc = new DefaultHttpClient();
		HttpGet hg = new HttpGet(params[0]);
		try {
			HttpResponse hr = hc.execute(hg);
			BufferedReader br = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
			String str = null;
			sbHTML = new StringBuffer();
			// readLine drops line breaks, so "a\nb" is stored as "ab".
			while ((str = br.readLine()) != null) {
				sbHTML.append(str);
			}
			return sbHTML;
		} catch (IOException e) {
			mHandler.sendEmptyMessage(-1);
		}
		return null;
	}

	@Override
	protected void onPostExecute(StringBuffer result) {
		if (result != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}

}
