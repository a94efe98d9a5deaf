/*
 * Loads the e-district application form for a service into an AdvancedWebView, building the page
 * address from the DEP_ID, SER_ID and REG_ID extras. JavaScript is enabled for the form, and a
 * plain WebViewClient makes the view load followed links itself. The back and home buttons leave
 * the screen; nothing is read back from the page.
 */
package in.mpo.loksevamp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;
import in.mpo.mpmobile.Validation;

/**
 * The e-district's online application form of a service (DEP_ID, SER_ID), or of the pending
 * application REG_ID, filled in inside the app.
 */
public class EDistrictAppFromActivity extends Activity {

	RelativeLayout header, footer;
	AdvancedWebView webForm;
	String LSGURL = Validation.WebServiceURL("LokSeva");
	String HeaderText, ServiceID, DepartmentID, RegID, URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsk_edistrict_form);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);

		// Without extras every id stays null; only REG_ID is turned into an empty string below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			HeaderText = bundle.getString("HEADER_NAME");
			ServiceID = bundle.getString("SER_ID");
			DepartmentID = bundle.getString("DEP_ID");
			RegID = bundle.getString("REG_ID");
		}
		((TextView) findViewById(R.id.headingDLDeatail)).setText(HeaderText);

		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((ImageButton) findViewById(R.id.imgBtnHome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EDistrictAppFromActivity.this, LinksActivity.class));
			}
		});

		webForm = (AdvancedWebView) findViewById(R.id.webForm);
		webForm.getSettings().setJavaScriptEnabled(true);
		webForm.setWebViewClient(new WebViewClient());
		// With no REG_ID an empty reg_no is sent, e.g. depId 5 and serId 12 give
		// ...ApplicationForm.aspx?depId=5&serId=12&reg_no=.
		URL = LSGURL + "Mobileapi/ApplicationForm.aspx?depId=" + Uri.encode(DepartmentID) + "&serId="
				+ Uri.encode(ServiceID) + "&reg_no=" + Uri.encode(RegID == null ? "" : RegID);
		webForm.loadUrl(URL);
	}
}
