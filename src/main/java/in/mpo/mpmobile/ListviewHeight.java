package in.mpo.mpmobile;

import android.widget.ListView;

/** The kiosk list's name for Utility's list sizing. */
public class ListviewHeight {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		Utility.setListViewHeightBasedOnChildren(listView);
	}
}
