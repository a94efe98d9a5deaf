/*
 * Shows one fixed web page inside an embedded WebView under the shared header and footer, with the
 * screen locked to portrait. onCreate binds the views, sets the heading and icon, and wires the
 * back and home buttons. It then passes the address to startWebView. startWebView installs a
 * client, configures the settings and starts the load. The client keeps every followed link inside
 * the same WebView and shows a progress dialog from the first resource loaded after a page starts
 * until that page finishes. Certificate errors cancel the load.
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

public class ApplyOnline extends Activity {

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
		// The header and footer are looked up only after setContentView, because lookups made
		// before a layout is set find no views.
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		headingDLDeatail  = (TextView) findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText("Apply Online");
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageResource(R.drawable.kiosk_icon);
	
		webExamSch = (WebView) findViewById(R.id.webExamSch);
		URL = "https://mppsc.com/apply_online.htm";
		
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back uses the default back behaviour, which finishes this activity and returns
				// to whatever started it.
				onBackPressed();
			}
		});
		
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home starts the grid menu as a new activity instead of returning to it, so this
				// screen stays underneath it on the back stack.
				Intent intent = new Intent(ApplyOnline.this,LinkActivity.class);
				startActivity(intent);
			}
		});
	
		// The load begins only after every view and listener is in place.
		startWebView(URL);
		
	}

	private void startWebView(String url) {
	
	webExamSch.setWebViewClient(new WebViewClient() {
		
		// Holds the dialog for the current page and is null when none is showing, so
		// onLoadResource creates at most one per page.
		ProgressDialog progressDialog;
		// True from onPageStarted until onPageFinished, so resource loads outside that window
		// never raise a dialog.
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
						// For example, a page that pulls ten resources gets a dialog on the first
						// load only, because the later nine see it non-null.
						if (progressDialog == null && pageLoading) {
							
							progressDialog = new ProgressDialog(ApplyOnline.this);	
							progressDialog.show();
							
					}
				}

				public void onPageFinished(WebView view, String url) {
					pageLoading = false;
					try{
						// If no resource loaded while pageLoading was true, the dialog is still
						// null here and this call throws; the catch logs the exception and the
						// field stays null.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
					}
						// Clearing the reference lets the next page create a fresh dialog.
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
			webExamSch.getSettings().setJavaScriptEnabled(true);
			
			webExamSch.clearHistory();
			// Overview mode together with a wide viewport scales the page to the screen width, and
			// built-in zoom lets the user enlarge it.
			webExamSch.getSettings().setLoadWithOverviewMode(true);
			webExamSch.getSettings().setUseWideViewPort(true);
		    settings.setBuiltInZoomControls(true);
			
	        // The client is set before this call, so the first page already passes through the
	        // callbacks above.
	        webExamSch.loadUrl(url);
		}
	}
