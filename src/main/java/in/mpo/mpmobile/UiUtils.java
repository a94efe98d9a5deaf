package in.mpo.mpmobile;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Layout helpers shared by every screen. */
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
}
