package in.mpo.mpmobile;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers shared by the screens. */
public class UiUtils {

	/**
	 * Gives the header and footer bars a margin of 1 % of the screen height, so the content
	 * between them keeps clear of both on any screen size. Either may be absent.
	 */
	public static void adjustHeaderFooterMargins(RelativeLayout header, RelativeLayout footer) {
		for (RelativeLayout bar : new RelativeLayout[] { header, footer }) {
			if (bar != null && bar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				int margin = bar.getResources().getDisplayMetrics().heightPixels / 100;
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
				if (bar == header) {
					params.bottomMargin = margin;
				} else {
					params.topMargin = margin;
				}
				bar.setLayoutParams(params);
			}
		}
	}

	/** The fields of a reply's row, one a line: "name : value". */
	public static String fieldLines(JSONObject row) throws JSONException {
		StringBuilder shown = new StringBuilder();
		for (Iterator<String> keys = row.keys(); keys.hasNext();) {
			String key = keys.next();
			shown.append(key).append(" : ").append(row.getString(key)).append("\n");
		}
		return shown.toString().trim();
	}

	/** The list joined by sep without its first entry equal to value. */
	public static String dropEntry(String list, String sep, String value) {
		List<String> entries = new ArrayList<>(Arrays.asList(list.split(Pattern.quote(sep))));
		entries.remove(value);
		return TextUtils.join(sep, entries);
	}
}
