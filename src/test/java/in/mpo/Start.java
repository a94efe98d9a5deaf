package in.mpo;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;

import org.junit.Test;

/**
 * The start command (README): with the stand-in server running, opens the launcher under
 * Robolectric and prints what the home screen shows.
 */
public class Start extends AppTest {

	@Test
	public void start() {
		Activity home = open(LinksActivity.class);
		System.out.println("Server: " + System.getProperty("mpo.server"));
		System.out.println("Home screen: " + ((TextView) home.findViewById(R.id.headingDLDeatail)).getText());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("  [" + ((Item) grid.getAdapter().getItem(i)).getTitle() + "]");
		}
	}
}
