/*
 * Lets the user enter a host, checks that it answers a test endpoint, and on success stores it as
 * the only saved configuration before moving on to a login screen. The Save click disables the
 * inputs and starts a test request through APICallerTask, which reports back through
 * processResponseHook or processFailureHook. The two scheme flags hold which attempt is in flight:
 * a failed attempt labelled http is retried once over https, while a failed https attempt or a
 * task failure shows an error and re-enables the inputs. After a successful save, SSO or regular
 * login opens after a one-second delay.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ConfigActivity extends CoreActivity {
	private static final String TAG = "ConfigActivity";
	WMSConfigViewModel wmsConfigViewModel;
	WMSConfig wmsConfig;
	Button saveButton;
	TextInputLayout hostURLTIL;
	TextInputEditText hostURLTIET;
	private WebView webView;

	/**
	 * Set by testAPIUrl from the scheme label of the attempt and cleared once that attempt's
	 * result is handled.
	 */
	boolean tryWithHttp = false;
	boolean tryWithHttps = false;
	/**
	 * Filled from the text after '#' in a response and read by proceedToNextActivity; stays empty
	 * when the response has no '#'.
	 */
	private String SsoLoginProvider="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		initSystem();
		setProgressBar(R.id.ca_outer_cl, this);
	}
	private APICallerTask testAPICallerTask;

	@Override
	public void initSystem() {
		super.initSystem();
		wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
		// Keeps wmsConfig in step with the stored configuration whenever the live data changes.
		wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
			@Override
			public void onChanged(final WMSConfig wmsConfigOD) {
				wmsConfig = wmsConfigOD;
			}
		});
		hostURLTIL = (TextInputLayout) findViewById(R.id.ca_host_til);
		hostURLTIET = (TextInputEditText) findViewById(R.id.ca_host_tiet);
		saveButton = (Button) findViewById(R.id.ca_save_btn);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == saveButton) {
			// An empty host only shows a toast and leaves the controls enabled.
			if (hostURLTIET.getText().toString().isEmpty()) {
				showToast(getApplicationContext(), getString(R.string.host_url_empty_message), Toast.LENGTH_LONG);
			} else {
				// Both controls stay disabled while a test runs and are enabled again on each
				// failure path.
				hostURLTIET.setEnabled(false);
				saveButton.setEnabled(false);

				testAPIUrl(APIConstants.BaseWebAddress + hostURLTIET.getText().toString() + "/WebAPI/api/test/get", "http://");

			}
		}
	}

	/**
	 * Marks which scheme is being tried, then runs a GET through a new task with this activity as
	 * the callback.
	 */
	private void testAPIUrl(String testAPIUrl, String baseAddress) {
		if (baseAddress.equalsIgnoreCase("http://")) {
			tryWithHttp = true;
		} else if (baseAddress.equalsIgnoreCase("https://")) {
			tryWithHttps = true;
		}
		APICallerObject testApiCallerObject = new APICallerObject(testAPIUrl, "GET");
		testAPICallerTask = new APICallerTask(getApplicationContext(), this);
		testAPICallerTask.execute(testApiCallerObject);
	}

	@Override
	public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
		super.processResponseHook(apiCallerTask, respObject);
		Log.d(TAG, "processResponseHook: Response::" + respObject);

		// The response is either "SUCCESS" or "SUCCESS#<login provider>"
		String SSO_LOGIN_PROVIDER="";
		String Success;
		// A split limit of -1 keeps trailing empty parts, so "SUCCESS#SSO" gives "SUCCESS" and
		// "SSO", and "SUCCESS#" gives an empty provider.
		if (respObject.toString().contains("#")) {
			String[] parts = respObject.toString().split("#", -1);
			 Success = parts[0];
			 SSO_LOGIN_PROVIDER = parts[1];
			 SsoLoginProvider=SSO_LOGIN_PROVIDER;
		}
		else
		{
			Success=respObject.toString();
		}

		// Case is ignored, so "success" also counts.
		if (Success.equalsIgnoreCase("SUCCESS")) {
			hostURLTIET.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.ic_config)
					, null
					, getApplicationContext().getResources().getDrawable(R.drawable.ic_check_circle)
					, null);
			hostURLTIL.setHelperTextColor(getColorStateList(R.color.colorAccent));
			hostURLTIL.setHelperText("Test Successful");
			if (tryWithHttps) {
				APIConstants.BaseWebAddress = "https://";
				tryWithHttps = false;
			}
			if (saveConfig(SSO_LOGIN_PROVIDER)) {
				proceedToNextActivity();



			} else {
				hostURLTIET.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.ic_config)
						, null
						, getApplicationContext().getResources().getDrawable(R.drawable.ic_error)
						, null);
				hostURLTIL.setErrorEnabled(true);
				hostURLTIL.setErrorTextColor(getColorStateList(android.R.color.holo_red_dark));
				hostURLTIL.setError("Save Failed");
				hostURLTIET.setEnabled(true);
				saveButton.setEnabled(true);
			}
		} else {
			// The https retry sets tryWithHttps before tryWithHttp is cleared, so the retry's
			// result takes the tryWithHttps branch.
			if (tryWithHttp) {
				// Plain http failed, retry the same host over https
				testAPIUrl("https://" + hostURLTIET.getText().toString() + "/WebAPI/api/test/get", "https://");
				tryWithHttp = false;
			} else if (tryWithHttps) {
				tryWithHttps = false;
				hostURLTIET.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.ic_config)
						, null
						, getApplicationContext().getResources().getDrawable(R.drawable.ic_error)
						, null);
				hostURLTIL.setErrorEnabled(true);
				hostURLTIL.setErrorTextColor(getColorStateList(android.R.color.holo_red_dark));
				hostURLTIL.setError("Test Failed");
				hostURLTIET.setEnabled(true);
				saveButton.setEnabled(true);
				// Both branches show the same dialog with the response text.
				if (respObject.toString().equals(getString(R.string.wifi_not_connected_message))) {
					showAlertDialog(getApplicationContext(), getString(R.string.alert_title), respObject.toString(), getString(R.string.ok_label));
				} else {
					showAlertDialog(getApplicationContext(), getString(R.string.alert_title), respObject.toString(), getString(R.string.ok_label));
				}
			}
		}
	}

	@Override
	public void processFailureHook(APICallerTask apiCallerTask) {
		super.processFailureHook(apiCallerTask);
		// No retry happens here; the inputs are restored for another try.
		tryWithHttps = false;
		hostURLTIET.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.ic_config)
				, null
				, getApplicationContext().getResources().getDrawable(R.drawable.ic_error)
				, null);
		hostURLTIL.setErrorEnabled(true);
		hostURLTIL.setErrorTextColor(getColorStateList(android.R.color.holo_red_dark));
		hostURLTIL.setError("Test Failed");
		hostURLTIET.setEnabled(true);
		saveButton.setEnabled(true);
	}

	/**
	 * Replaces every stored configuration with one new row and reports false if any of these calls
	 * throws.
	 */
	private boolean saveConfig(String SsoLoginProvider) {
		try {
			WMSConfig wmsConfig = new WMSConfig();
			wmsConfig.setApiURL(hostURLTIET.getText().toString());
			wmsConfig.setBaseWebAddress(APIConstants.BaseWebAddress);
			wmsConfig.setSSO_LOGIN_PROVIDER(SsoLoginProvider);
			wmsConfigViewModel.deleteAll();
			wmsConfigViewModel.insert(wmsConfig);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void proceedToNextActivity()
	{
		// Runs the navigation one second after a successful save.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This method will be executed once the 1000ms timer is over
				if (!SsoLoginProvider.isEmpty() && SsoLoginProvider.toUpperCase().equalsIgnoreCase("SSO")) {
					// "SSO" in any case opens SSO login; any other value, empty included, is
					// passed to LoginActivity as the "SsoLoginProvider" extra. finish() in both
					// branches closes this screen.
					startActivity(new Intent(ConfigActivity.this, SSOLoginActivity.class));
					finish();
				} else {
					Intent loginScreen=new Intent(ConfigActivity.this, LoginActivity.class);
					loginScreen.putExtra("SsoLoginProvider", SsoLoginProvider);
					startActivity(loginScreen);
					finish();
				}
			}
		}, 1 * 1000L);

	}
}
