package in.mpo.dtecounselling;

import android.util.Xml;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the list of colleges or help centres that GetCollegeDetails and GetHelpCentersDetails
 * return: one HelpCenter element per place, holding inst_name and details elements, e.g.
 * {@code <HelpCenters><HelpCenter><inst_name>..</inst_name><details>..</details></HelpCenter></HelpCenters>}.
 * Each place becomes a map with the keys "inst_name" and "details".
 */
public class HelpCenterXmlParser {

	public List<HashMap<String, String>> parse(Reader reader) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> place = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("HelpCenter")) {
				place = new HashMap<String, String>();
				places.add(place);
			} else if (place != null && (name.equals("inst_name") || name.equals("details"))) {
				place.put(name, parser.nextText().trim());
			}
		}
		return places;
	}
}
