/*
 * Shows a payment page inside the app. onCreate reads URL and REG_ID from the intent extras and
 * puts the registration id into the heading. It wires Back to the previous screen and Home to
 * LinksActivity, then loads the URL in a WebView with JavaScript turned on.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

/**
 * The payment page of an application (REG_ID): the gateway address that the e-district gave
 * (URL), shown inside the app.
 */
public class PaymentActivity extends Activity {

	RelativeLayout header, footer;
	WebView webPayment;
	String URL, RegID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_payment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		Bundle bundle = getIntent().getExtras();
		// If there are no extras, both fields stay null. The heading then ends in "null", since
		// Java string concatenation prints it that way, and loadUrl is given null.
		if (bundle != null) {
			URL = bundle.getString("URL");
			RegID = bundle.getString("REG_ID");
		}
		((TextView) findViewById(R.id.headingDLDeatail)).setText("भुगतान : " + RegID);

		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PaymentActivity.this, LinksActivity.class));
			}
		});

		webPayment = (WebView) findViewById(R.id.webPayment);
		webPayment.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links and redirects inside this WebView instead of handing
		// them to an external browser app.
		webPayment.setWebViewClient(new WebViewClient());
		webPayment.loadUrl(URL);
	}
}
