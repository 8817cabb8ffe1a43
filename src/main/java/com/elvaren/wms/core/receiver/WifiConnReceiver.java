/*
 * When a broadcast carries a NetworkInfo extra that reports a connection, reads the saved
 * WMSConfig from the Room database, probes a test URL built from it on a worker thread, and toasts
 * the result on the main thread. goAsync keeps the broadcast open until that toast is posted and
 * finish is called. Without a connected NetworkInfo it only toasts "Wifi Not Connected". All
 * toasts go through showToast, which shares one field so each new message replaces the last.
 */
package com.elvaren.wms.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.WMSDatabase;
import com.elvaren.wms.core.wms.db.dao.WMSConfigDao;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class WifiConnReceiver extends BroadcastReceiver {
	private Toast baseToast;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info != null && info.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifiInfo.getSSID();

			// The stored config is read once (observed until Room delivers it, null when none is
			// saved); the server is probed off the main thread and the toast shown back on it.
			final PendingResult pendingResult = goAsync();
			final LiveData<WMSConfig> configLiveData = new WMSConfigRepository(context).getConfigLiveData();
			configLiveData.observeForever(new Observer<WMSConfig>() {
				@Override
				public void onChanged(WMSConfig config) {
					// The observer removes itself on its first delivery, so later database writes
					// cannot start a second probe or call finish on the same PendingResult twice.
					configLiveData.removeObserver(this);
					new Thread(() -> {
						boolean connected = config != null
								&& isConnected(APIConstants.BaseWebAddress + config.getApiURL() + "/WebAPI/api/test/get");
						new Handler(Looper.getMainLooper()).post(() -> {
							showToast(context, connected ? "Connection Successfull!" : "Connection Failed", Toast.LENGTH_SHORT);
							pendingResult.finish();
						});
					}).start();
				}
			});
		} else {
			showToast(context, "Wifi Not Connected", Toast.LENGTH_SHORT);
		}
	}//onReceive ends
	
	/**
	 * baseToast belongs to this receiver instance, so cancelling it only replaces toasts that were
	 * shown by this same instance.
	 */
	public void showToast(Context context, String toastMessage, int toastDuration) {
		//check if we have a toast already
		if (baseToast != null) baseToast.cancel();

		//create and show a new toast
		baseToast = Toast.makeText(context, toastMessage, toastDuration);
		baseToast.show();
	}

	/**
	 * Returns true once connect() completes within the 5000 ms connect timeout; any exception,
	 * including a malformed URL, leaves the result false. No response code is read, so any
	 * reachable server counts as a success.
	 */
	public boolean isConnected(String urlStr) {
		boolean result = false;
		URLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			result = true;
		} catch (Exception e) {
		} finally {
			// A null conn fails the instanceof test, so this is skipped when the URL could not be
			// built or opened.
			if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
		}
		return result;
	}

	/**
	 * Wraps the DAO's LiveData so the receiver gets the stored config without touching the DAO
	 * directly.
	 */
	private class WMSConfigRepository {
		private WMSConfigDao wmsConfigDao;
		private LiveData<WMSConfig> wmsConfig;

		public WMSConfigRepository(Context context) {
			WMSDatabase wmsDB = WMSDatabase.getDatabase(context);
			wmsConfigDao = wmsDB.wmsConfigDao();
			wmsConfig = wmsConfigDao.getConfigLiveData();
		}

		public LiveData<WMSConfig> getConfigLiveData() {
			return wmsConfig;
		}
	}
}
