/*
 * Loads the payment portal page for an application number from the intent, inside a WebView with
 * JavaScript enabled. Links stay inside the view, each page start records its URL, and a progress
 * dialog covers loading. When a script on a portal page calls the exposed ResponseReturn with a
 * result, the intent's extras and that result become extras for the response screen, which is then
 * started.
 */
package in.mpo.mpopaytm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Validation;

public class PayTMPaymentView extends Activity {
	String msg,URL;
	WebView webEvents,myWebView;
	/**
	 * Written by the WebView client on each page start and read on the JavaScript bridge's thread,
	 * hence volatile.
	 */
	private volatile String currentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_webview);

		Bundle b = getIntent().getExtras();
		msg = b.getString("Payment");

		// The application number is appended unencoded as the app_no query parameter.
		URL = Validation.ServerURL("https://payments.example/Portal/Services/CommonPayment/frmPaymentLogin.aspx") + "?app_no=" + msg;
		
  		webEvents = (WebView) findViewById(R.id.webView1);
		startWebView(URL);
	}

	private void startWebView(String URL2) {
		webEvents.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;

			// If you will not use this method url links are opeen in new brower
			// not in webview
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			public void onLoadResource(WebView view, String url) {
				// onLoadResource fires for every resource, so the null check keeps one dialog per
				// page; onPageFinished resets it so the next page gets a new one.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(PayTMPaymentView.this);
					progressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				// If no resource was loaded, the dialog is still null; the resulting exception is
				// caught and logged.
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Never load a page whose certificate failed validation
				handler.cancel();
			}

		});

		// Cache and history are cleared so each visit starts the portal from a fresh state.
		webEvents.clearCache(true);
		webEvents.clearHistory();
		webEvents.getSettings().setJavaScriptEnabled(true); 
		webEvents.getSettings().setLoadWithOverviewMode(true);
		webEvents.getSettings().setUseWideViewPort(true);
		// Exposes ResponseReturn to page scripts as "android". It acts only while the current page
		// is on the portal host, with the portal's scheme.
		webEvents.addJavascriptInterface(new myJsInterface(), "android");
		webEvents.setWebChromeClient(new WebChromeClient());
		webEvents.loadUrl(URL2);
	}

	private boolean isPortalPage(String pageUrl) {
		if (pageUrl == null || URL == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		String portalHost = Uri.parse(URL).getHost();
		// Scheme and host must both match the portal URL, ignoring case; port and path are not
		// compared.
		return Uri.parse(URL).getScheme().equalsIgnoreCase(page.getScheme()) && portalHost != null && portalHost.equalsIgnoreCase(page.getHost());
	}

	public class myJsInterface {
		@JavascriptInterface
		public void ResponseReturn(String answer) {
			// A null result, or a call made while another host's page is loaded, is ignored.
			if (answer != null && isPortalPage(currentPageUrl)) {
				Intent in = new Intent(PayTMPaymentView.this, PayTMPaymentResponse.class);
				in.putExtras(payTMRequest.response(getIntent().getExtras(), answer));
				startActivity(in);
			}

		}
	}

}
