package in.mpo.revenue;

import android.os.Bundle;
import android.widget.Toast;

import in.mpo.database.DataBaseHelper;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.MenuActivity;
import in.mpo.mpmobile.R;

import java.io.IOException;

/**
 * Revenue courts menu: the cause list of a court and a case's details. Copies the "Revenue"
 * database, whose districts and court types both screens list, from the assets first.
 */
public class MainActivity extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHelper myDbHelper = new DataBaseHelper(this, Causelist.DBName);
		try {
			myDbHelper.createDataBase(true, Causelist.DBName);
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}

		addTile(R.drawable.news, "Cause List", Causelist.class);
		addTile(R.drawable.search_app, "Case Search", CauseSearch.class);
		showMenu("Revenue", R.drawable.ic_launcher, LinksActivity.class);
	}
}
