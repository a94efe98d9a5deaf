/*
 * Checks that the District Portal grid has 52 tiles, and that tiles 1 and 51 each open a screen
 * whose heading repeats the tile title and whose WebView was asked to load that district's site.
 */
package in.mpo.districtportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;

import in.mpo.PickAndDownloadTest;
import in.mpo.mpmobile.Item;
import in.mpo.mpmobile.R;

import org.junit.Test;

public class DistrictPortalTest extends PickAndDownloadTest {

	@Test
	public void eachDistrictTileOpensItsSiteInTheApp() throws Exception {
		Activity menu = fromHome("District Portal");
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		assertEquals(52, grid.getAdapter().getCount());
		for (int i : new int[] {1, 51}) {
			Activity site = tile(menu, i);
			assertEquals(((Item) grid.getAdapter().getItem(i)).getTitle(), text(site, R.id.headingDLDeatail));
			WebView web = (WebView) site.findViewById(R.id.webDistrictPortal);
			// getLastLoadedUrl records the URL passed to the WebView, so this checks what the
			// screen requested, not a rendered page.
			assertEquals(i == 1 ? "http://bhopal.nic.in/" : "http://niwari.nic.in/", shadowOf(web).getLastLoadedUrl());
		}
	}
}
