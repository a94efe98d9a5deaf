package in.mpo.mpmobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import in.mpo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LinksActivityTest extends AppTest {

	@Test
	public void launcherOpensHomeGridWhoseTilesOpenTheMenus() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.mpo.mpmobile");
		assertEquals(LinksActivity.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(LinksActivity.class, launch).setup().get();

		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals("Food Department", ((Item) grid.getAdapter().getItem(0)).getTitle());
		tapTile(home, 0);
		Activity menu = follow(home);
		assertEquals(in.mpo.food.LinkActivity.class, menu.getClass());
		tapTile(menu, 1);
		assertEquals(in.mpo.food.FamilyDetails.class, follow(menu).getClass());
	}
}
