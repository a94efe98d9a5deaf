/*
 * Shows the entry menu: e-Offer goes to UserLogin, and offer details go straight to GetOffer
 * without login. Each time the activity is created, it asks DataBaseHelper to create the local
 * MPHIDB database. An IOException from that call is shown as a long toast, and the menu stays
 * usable.
 */
package in.mpo.mphidb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import in.mpo.database.DataBaseHelper;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.io.IOException;

public class MenuOption extends Activity
{
	Button btnEOffer, btnOfferDtls;
	private Context context;
	RelativeLayout header, footer;
	String package_name = "in.mpo.mpeb";
	String databaseCurVer = "0", dbTextFile = "dbVersion.txt", DBName = "MPHIDB";
	final static int READ_BLOCK_SIZE = 100;
	int databaseUpdateVer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mphidb_menu_option);

		header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		footer = (RelativeLayout) findViewById(R.id.footer);
		UiUtils.adjustHeaderFooterMargins(header, footer);
		context = this.getApplicationContext();

		btnEOffer = (Button) findViewById(R.id.btnEOffer);
		btnOfferDtls = (Button) findViewById(R.id.btnOfferDtls);

		btnEOffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The e-Offer path goes through login first, whereas the details button below
				// opens GetOffer directly.
				Intent intent = new Intent(MenuOption.this, UserLogin.class);
				startActivity(intent);
			}
		});

		btnOfferDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuOption.this, GetOffer.class);
				startActivity(intent);
			}
		});

		// GetDataBase
		DataBaseHelper myDbHelper = new DataBaseHelper(this, DBName);
		// Runs on every onCreate with true and DBName; only IOException is caught here, and it is
		// reported to the user as a toast.
		try {
			myDbHelper.createDataBase(true, DBName);
		} catch (IOException ioe) {
			Toast.makeText(getApplicationContext(), ioe.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
