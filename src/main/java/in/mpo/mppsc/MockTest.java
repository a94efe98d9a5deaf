/*
 * Opens a practice test page in an embedded WebView under the shared header and footer, with the
 * screen locked to portrait. onCreate binds the views, sets the heading and icon, wires back and
 * home, and then calls startWebView with the address. startWebView installs a client that keeps
 * link navigation inside the WebView. The client shows one progress dialog per page, from the
 * first resource load after the page starts until it finishes. The client also cancels the load on
 * certificate errors.
 */
package in.mpo.mppsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class MockTest extends Activity {

	Context context = null;
	
	TextView headingDLDeatail = null;
	ImageView imgIcon = null;
	Button btnBack = null;

	String URL;
	WebView webExamSch ;
	
	RelativeLayout header,footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vyapam_exam_schedule);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		// This must follow setContentView, because the header and footer come from that layout.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		headingDLDeatail  = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Mock Test");
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.icon_appointment);
	
		webExamSch = (WebView) findViewById(R.id.webExamSch);
		URL = "https://mppsc.cbexams.com/MPPSC_DEMO_TEST/";
		
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back finishes this screen through the default back handling, which ends the test
				// page with it.
				onBackPressed();
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home opens the grid menu as a new activity on top of this one.
				Intent intent = new Intent(MockTest.this,LinkActivity.class);
				startActivity(intent);
			}
		});
		
		// Called last, so that the WebView is bound before startWebView touches it.
		startWebView(URL);
		
	}

	private void startWebView(String url) {
	
	webExamSch.setWebViewClient(new WebViewClient() {
		
		// Null whenever no dialog is up; onLoadResource checks this, so repeated resource loads
		// share one dialog.
		ProgressDialog progressDialog;
		// Set only between onPageStarted and onPageFinished, which limits when a dialog may
		// appear.
		boolean pageLoading;
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
		}
		
		// If you will not use this method url links are opeen in new brower not in
		// webview
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
				@Override
				public void onLoadResource(WebView view, String url) {
						// Both conditions are needed: without the null check every resource would
						// open another dialog, and without pageLoading a load after the page
						// finished would open one that nothing dismisses.
						if (progressDialog == null && pageLoading) {
							
							progressDialog = new ProgressDialog(MockTest.this);	
							progressDialog.show();
							
					}
				}

				public void onPageFinished(WebView view, String url) {
					pageLoading = false;
					try{
						// When no dialog was ever created, this dereference throws; the catch
						// below logs it and leaves the field null.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
					}
						// Resetting to null allows the next page to show its own dialog.
						progressDialog = null;
					}
					catch(Exception exception){

						exception.printStackTrace();
					}
				}
				
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// pages whose certificate fails validation are not loaded
					handler.cancel();
				}
				
			});

			WebSettings settings = webExamSch.getSettings();
			
			// Scripts on the test pages run only because JavaScript is switched on here.
			webExamSch.getSettings().setJavaScriptEnabled(true);
			
			webExamSch.clearHistory();
			// These two settings fit wide pages to the screen on first display, and zoom controls
			// let the user enlarge them.
			webExamSch.getSettings().setLoadWithOverviewMode(true);
			webExamSch.getSettings().setUseWideViewPort(true);
		    settings.setBuiltInZoomControls(true);
			
	        // Because the client was installed above, this first load already shows the dialog and
	        // obeys the certificate rule.
	        webExamSch.loadUrl(url);
		}
	}
