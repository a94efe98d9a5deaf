/*
 * Shows one social-media page inside an in-app WebView. onCreate reads the title and address from
 * the launching intent's extras, shows the title, picks an icon and wires the back and home
 * buttons. It then calls startWebView, which installs a WebViewClient, applies the settings and
 * loads the address. The client keeps a progress dialog that onLoadResource creates lazily and
 * onPageFinished dismisses.
 */
package in.mpo.socialmedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

public class SocialMedia extends Activity{
	RelativeLayout header,footer;
	Context context = null;
	WebView webSocialMedia;
	String URL,HeaderText,SocialMediaURL;
	Button btnBack;
	TextView headingDLDeatail;
	ImageView imgIcon;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azad_hind_radio);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		
		UiUtils.adjustHeaderFooterMargins(header, footer);
		
		// Expects both extras to be set, as LinkActivity does. If the intent carries no extras,
		// getExtras returns null and the next line throws.
		Bundle strTitle = getIntent().getExtras();
		HeaderText= strTitle.getString("HeaderText");
		SocialMediaURL= strTitle.getString("SocialMediaURL");
		
		
		
		btnBack = (Button)findViewById(R.id.btnBack);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		headingDLDeatail = (TextView)findViewById(R.id.headingDLDeatail);
		headingDLDeatail.setText(HeaderText);
		// Any title other than exactly "Facebook" gets the Twitter icon. A missing "HeaderText"
		// extra leaves HeaderText null, so this call throws.
		if(HeaderText.equals("Facebook"))
		{
			imgIcon.setImageResource(R.drawable.icon_fb_1);
		}
		else 
		{
			imgIcon.setImageResource(R.drawable.icon_twitter);
		}
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to LinkActivity with a fresh intent that carries no extras.
				Intent i = new Intent(SocialMedia.this,LinkActivity.class);
	            startActivity(i);
			}
		});
		ImageButton imgbtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
		imgbtnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SocialMedia.this,LinksActivity.class);
	            startActivity(i);
			}
		});
		webSocialMedia = (WebView)findViewById(R.id.webAzadHind);
		// Must run after webSocialMedia is assigned, because startWebView works on that field and
		// not on a parameter.
		this.startWebView(SocialMediaURL);
	}
	private void startWebView(String url) {
		 webSocialMedia.setWebViewClient(new WebViewClient() {
	            // Created on the first resource load and kept for the life of this client. It is
	            // never set back to null after it is dismissed, so later loads do not show it
	            // again.
	            ProgressDialog progressDialog;
	          //Keep links inside this WebView instead of opening a browser
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // Returning true tells the WebView the app handled the navigation. The loadUrl
	                // call then loads the target in this same view.
	                view.loadUrl(url);
	                return true;
	            }
	          //Show loader on url load
	           public void onLoadResource(WebView view, String url) {
	               if (progressDialog == null) {
	                  progressDialog = new ProgressDialog(SocialMedia.this);
	                   progressDialog.show();
	               }
	           }
	           public void onPageFinished(WebView view, String url) {
	               try{
	                 // If onPageFinished runs before any resource has loaded, progressDialog is
	                 // still null. The resulting NullPointerException is caught and printed.
	                 if (progressDialog.isShowing()) {
	                       progressDialog.dismiss();
	                    }
	                  }catch(Exception exception){
	              		exception.printStackTrace();
	                	}
	              }
	                      
	                //Refuse pages whose certificate cannot be verified
	                 public  void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	                   handler.cancel();
	              }
	        });

	     // All settings are applied after the client is installed and before loadUrl, so the first
	     // page already uses them. Overview mode together with a wide viewport shows pages zoomed
	     // out to fit the screen width.
	     WebSettings webSettings = webSocialMedia.getSettings();
	     webSocialMedia.getSettings().setJavaScriptEnabled(true); 
	     webSocialMedia.clearHistory();
	     webSocialMedia.getSettings().setLoadWithOverviewMode(true); 
	     webSocialMedia.getSettings().setUseWideViewPort(true); 
	     webSettings.setBuiltInZoomControls(true);
	     webSocialMedia.loadUrl(url);
	    }	
}
