package in.mpo.socialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import in.mpo.AppTest;
import in.mpo.mpmobile.R;

import org.junit.Test;

/**
 * Opens the two social tiles of LinkActivity, checks each screen's heading and the page its
 * WebView loads, and checks that a followed link stays in the same WebView.
 */
public class SocialMediaTest extends AppTest {

	private static WebView page(int tile, String heading) throws Exception {
		LinkActivity menu = open(LinkActivity.class);
		Activity screen = tile(menu, tile);
		assertEquals(heading, ((TextView) screen.findViewById(R.id.headingDLDeatail)).getText().toString());
		return (WebView) screen.findViewById(R.id.webAzadHind);
	}

	@Test
	public void facebookAndTwitterPagesOpenInTheAppAndTheirLinksStayThere() throws Exception {
		WebView facebook = page(0, "Facebook");
		assertEquals("https://www.facebook.com/ExampleOrg/", shadowOf(facebook).getLastLoadedUrl());
		String link = "https://www.facebook.com/ExampleOrg/photos";
		// The client returns true, meaning it handles the link itself; the last loaded URL then
		// equals the link, so it opens in place.
		assertTrue(shadowOf(facebook).getWebViewClient().shouldOverrideUrlLoading(facebook, link));
		assertEquals(link, shadowOf(facebook).getLastLoadedUrl());

		assertEquals("https://twitter.com/ExampleOrg", shadowOf(page(1, "Twitter")).getLastLoadedUrl());
	}
}
