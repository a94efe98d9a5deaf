/*
 * Shows the payment portal in a WebView and hands the page's payment result on to PaymentResponse.
 * onCreate builds the portal address from the "Payment" extra, and startWebView installs the
 * client, settings and JavaScript bridge before loading that address. The WebViewClient recomputes
 * the trustedPage flag on every page start by comparing host and scheme with the portal address,
 * and the bridge's ResponseReturn forwards a message only while that flag is set. A progress
 * dialog opens on a page's first resource load and closes when the page finishes.
 */
package in.mpo.mpopayment;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.mpo.mpmobile.R;
import in.mpo.mpmobile.Validation;

public class PaymentView extends Activity {
	/**
	 * msg is the application number from the intent; URL is the portal address, set once in
	 * onCreate and read by isTrustedUrl on every check.
	 */
	String msg,URL;
	WebView myWebView = null;
	WebView webEvents=null;
	/**
	 * Written on the UI thread by the client callbacks and read in ResponseReturn, which WebView
	 * calls on its own background thread, so the field is volatile.
	 */
	volatile boolean trustedPage = false;

	private boolean isTrustedUrl(String url) {
		Uri page = Uri.parse(url);
		Uri portal = Uri.parse(URL);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(portal.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(portal.getScheme());
	}
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		Bundle extras = getIntent().getExtras();		
		// Expects the "Payment" extra that ReviewPayment puts in the intent.
		msg =extras.getString("Payment");
		URL=Validation.ServerURL("https://payportal.example/Portal/Services/CommonPayment/frmPaymentLogin.aspx")+ "?app_no=" + msg;
		
		webEvents = (WebView) findViewById(R.id.webView1);
		startWebView(URL);
	}	
	
	private void startWebView(String url) {
		webEvents.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed for each navigation, so a redirect to another host sets the flag
                // false.
                trustedPage = url != null && isTrustedUrl(url);
            }
 
            // Keeps every link inside this WebView; returning true tells WebView the app handled
            // the load itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
 
            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for each resource, so the null check keeps one dialog per
                // page.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(PaymentView.this);
                    progressDialog.show();
                }
            }
 
            public void onPageFinished(WebView view, String url) {
                // The catch also covers a page that finishes before any resource load created the
                // dialog.
                try{
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Cleared so the next page's first resource load opens a new dialog.
                    progressDialog = null;
                }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Never load a page whose certificate failed validation
                handler.cancel();
            }
        });
        webEvents.clearCache(true);
        webEvents.clearHistory();
        WebSettings ws = webEvents.getSettings();
        ws.setJavaScriptEnabled(true);
        webEvents.getSettings().setLoadWithOverviewMode(true);
        webEvents.getSettings().setUseWideViewPort(true);
        // Page script reaches this object as "android"; only methods marked @JavascriptInterface
        // are callable.
        webEvents.addJavascriptInterface(new myJsInterface(), "android");
        webEvents.setWebChromeClient(new WebChromeClient());
        // Set before the first load because onPageStarted has not yet run for it.
        trustedPage = isTrustedUrl(url);
        webEvents.loadUrl(url);
        
    }

	public class myJsInterface {

        // Called by the payment page's JavaScript with the payment result
        @JavascriptInterface
        public void ResponseReturn(String message) {
        	// Forwards the message only while the current page matches the portal host and scheme,
        	// as tracked by trustedPage.
        	if(message != null && trustedPage){
        		Intent intent = new Intent(PaymentView.this, PaymentResponse.class);
    			intent.putExtra("mssg", message);
    			startActivity(intent);

			}
            
        }

    }	
	
}
