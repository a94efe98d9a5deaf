/*
 * Walks the kiosk XML with a pull parser and builds one map per kiosk row, renaming the fields it
 * keeps.
 */
package in.mpo.mpmobile;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the GetKioskListXML reply, a data set with one element per kiosk
 * (&lt;NewDataSet&gt;&lt;Table&gt;&lt;Kiosk_name&gt;...&lt;/Table&gt;...), into the rows KioskList shows:
 * kiosk_name, OwnerName, ChannelID and details (the kiosk's address).
 */
public class KioskXmlParser {

	public List<HashMap<String, String>> parse(Reader reader) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		List<HashMap<String, String>> kiosks = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> kiosk = null;
		String field = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Depth 2 is a Table element under the root, so each one starts a new row map.
			if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
				kiosk = new HashMap<String, String>();
				kiosks.add(kiosk);
			} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 3) {
				// Depth 3 is a field inside that row; its name is kept until the next end tag.
				field = parser.getName();
			} else if (event == XmlPullParser.TEXT && field != null) {
				String text = parser.getText().trim();
				if (field.equals("Kiosk_name")) {
					kiosk.put("kiosk_name", text);
				} else if (field.equals("OwnerName") || field.equals("ChannelID")) {
					kiosk.put(field, text);
				} else if (field.equals("Kiosk_address1")) {
					kiosk.put("details", text);
				}
			} else if (event == XmlPullParser.END_TAG) {
				// Clearing the field at every end tag stops whitespace between elements being
				// stored as a value; fields other than the four mapped ones are skipped.
				field = null;
			}
		}
		return kiosks;
	}
}
