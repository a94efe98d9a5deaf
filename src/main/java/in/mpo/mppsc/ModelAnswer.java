/*
 * Displays a fixed answer key page inside an embedded WebView, framed by the shared header and
 * footer, with the screen locked to portrait. onCreate binds views, sets the heading and icon, and
 * wires back and home. It then passes the address to startWebView, which sets up a client and the
 * settings before loading. The client loads every tapped link in the same WebView and shows a
 * progress dialog while a page is loading. A page whose certificate fails is not shown.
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

public class ModelAnswer extends Activity {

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
		// The header and footer are found only after setContentView has set the layout that holds
		// them.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		headingDLDeatail  = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Model Answer Key ");
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.degree);
	
		webExamSch = (WebView) findViewById(R.id.webExamSch);
		URL = "https://mppsc.com/model_answer_new.html";
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back leaves this screen through the default back behaviour rather than stepping
				// back through pages inside the WebView.
				onBackPressed();
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home starts the grid menu as a fresh activity, stacking it above this one.
				Intent intent = new Intent(ModelAnswer.this,LinkActivity.class);
				startActivity(intent);
			}
		});
		
		// The address is passed in, so startWebView itself depends on no particular page.
		startWebView(URL);
		
	}

	private void startWebView(String url) {
	
	webExamSch.setWebViewClient(new WebViewClient() {
		
		// Per-page dialog, kept null between pages so that only one is ever created while a page
		// loads.
		ProgressDialog progressDialog;
		// Marks the span between page start and page finish in which resource loads may raise the
		// dialog.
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
						// Example: onPageStarted sets the flag, the first resource shows a dialog,
						// and every later resource skips this block because the field is set.
						if (progressDialog == null && pageLoading) {
							
							progressDialog = new ProgressDialog(ModelAnswer.this);	
							progressDialog.show();
							
					}
				}

				public void onPageFinished(WebView view, String url) {
					pageLoading = false;
					try{
						// A page that loaded no resources inside the flagged span leaves this
						// null, and the exception is caught and printed below.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
					}
						// The reference is dropped so the next navigation creates its own dialog.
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
			// JavaScript is switched on so that any scripts on the answer key pages run.
			webExamSch.getSettings().setJavaScriptEnabled(true);
			webExamSch.clearHistory();
			// A wide viewport with overview mode shows the full page width at first, and built-in
			// zoom gives pinch zoom.
			webExamSch.getSettings().setLoadWithOverviewMode(true);
			webExamSch.getSettings().setUseWideViewPort(true);
		    settings.setBuiltInZoomControls(true);
			
	        // The load starts after the client and settings are in place, so both apply to the
	        // first page.
	        webExamSch.loadUrl(url);
		}
	}
