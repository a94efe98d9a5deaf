/*
 * Shows the COVID-19 registration page in a WebView. On create it calls the Registration SOAP
 * operation with no elements. If the reply passes the same "covid"/"Null" test used for pass
 * verification, the reply is loaded as a URL. File inputs on the page are served by the
 * WebChromeClient, which keeps the page's callback in uploadMessage (Uri[] path,
 * REQUEST_SELECT_FILE) or mUploadMessage (single-Uri path, FILECHOOSER_RESULTCODE) and starts a
 * picker; onActivityResult returns the choice by request code and clears the callback. onDestroy
 * cancels an unfinished lookup.
 */
package in.mpo.covid19;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;
import in.mpo.mpmobile.WebService;

public class CovidRegistration extends Activity {
	Button btnBack;
	/**
	 * resTxt holds the Registration reply, written in the background step and read in
	 * onPostExecute.
	 */
	String resTxt, alertMsg;
	Context context;
	ShowAlert alert = new ShowAlert();
	RelativeLayout header, footer;

	private ProgressDialog dialog;
	private getRegistration GetRegistration;
	private static String URL = Validation.WebServiceURL("COVID19");

	WebView mWebView;
	WebSettings mWebSettings;
	/**
	 * Pending callbacks from the page's file chooser; each is set when a picker starts and reset
	 * to null once answered, so at most one request of each kind is pending.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * The two request codes keep the Uri[] and single-Uri picker results apart in
	 * onActivityResult.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
	private final static int FILECHOOSER_RESULTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.covid_activity_registration);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		mWebView = (WebView) findViewById(R.id.myWebView);
		mWebView.setBackgroundColor(0x00000000);
		context = getApplicationContext();
		btnBack = (Button) findViewById(R.id.btnBack);
		mWebSettings = mWebView.getSettings();
		// JavaScript, file and content access are enabled for the loaded page, and cache and
		// history are cleared so each visit starts fresh.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setAllowContentAccess(true);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Stores the single-Uri callback and opens a picker limited to images, whose answer
			// arrives in onActivityResult under FILECHOOSER_RESULTCODE; the other openFileChooser
			// overloads below do the same.
			protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public boolean onShowFileChooser(WebView webView, ValueCallback<android.net.Uri[]> filePathCallback,
										FileChooserParams fileChooserParams) {
				// A still-pending earlier request is answered with null first so the page is not
				// left waiting, then replaced by the new callback.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;
				// The picker intent is built from the page's own accept types and options.
				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					// On failure the callback is dropped and false is returned, telling the
					// WebView the app will not answer it.
					uploadMessage = null;
					alertMsg = "Cannot Open File Chooser";
					alert.showAlertDialog(CovidRegistration.this, alertMsg, true);
					return false;
				}
				return true;
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), CovidRegistration.FILECHOOSER_RESULTCODE);
			}
		});

		ImageButton imgHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LinksActivity.class);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LinkActivity.class);
				startActivity(intent);
			}
		});
		// Must exist before execute, because onPreExecute shows it.
		dialog = new ProgressDialog(CovidRegistration.this);
		if (NetworkUtilities.isNetworkAvailable(CovidRegistration.this)) {
			// The lookup starts as soon as the screen opens, and only when a network is available.
			GetRegistration = (getRegistration) new getRegistration().execute();
		} else {
			alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
			alert.showAlertDialog(CovidRegistration.this, alertMsg, true);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_FILE) {
			if (uploadMessage == null)
				return;
			// parseResult gives null when the picker was cancelled or returned nothing, which
			// tells the page no file was chosen.
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			uploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage == null)
				return;
			// A cancel or missing data sends null; otherwise the single picked Uri is sent.
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	protected void onDestroy() {
		// Cancelling stops onPostExecute from loading the page into a destroyed WebView.
		if ((GetRegistration != null) && (GetRegistration.getStatus() != AsyncTask.Status.FINISHED)) {
			GetRegistration.cancel(true);
		}
		super.onDestroy();
	}

	private class getRegistration extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;
			Boolean status = false;
			resTxt = "null";
			// No parameters are sent; the null arrays go straight to soapService.
			String ElementName[] = null;
			String ValueName[] = null;
			try {
				resTxt = (WebService.soapService("Registration", URL, ElementName, ValueName));
				if (resTxt.contains("anyType{}"))
					resTxt = "No response from server!!";
				// Same success test as pass verification: a reply holding "COVID" and no "Null"
				// gives true and is loaded as a URL.
				if (!resTxt.contains("Null") && resTxt.toLowerCase().contains("covid"))
					status = true;
			} catch (Exception e) {
				e.printStackTrace();
				resTxt = "Error";
			}
			return status;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean status) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (status) {
				try {
					// The reply itself is the URL loaded into the WebView.
					mWebView.loadUrl(resTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Only an exception produces an alert; a reply that fails the success test, such
				// as the no-response text, leaves the WebView empty with no message.
				if (resTxt.contains("Error")) {
					alertMsg = "We caught some problem, Please try again later";
					alert.showAlertDialog(CovidRegistration.this, alertMsg, true);
				}
			}
		}
	}

}
