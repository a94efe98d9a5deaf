package in.mpo.DragNDrop;

import android.content.Context;
import android.widget.ArrayAdapter;

import in.mpo.dtecounselling.CollegeMaster;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * Shows colleges in a one-TextView row layout. Each college keeps the id of its first position, so
 * a row's id stays with its college when the list changes.
 */
public class StableArrayAdapter extends ArrayAdapter<CollegeMaster> {

	private final IdentityHashMap<CollegeMaster, Integer> ids = new IdentityHashMap<CollegeMaster, Integer>();

	public StableArrayAdapter(Context context, int textViewResourceId, List<CollegeMaster> objects) {
		super(context, textViewResourceId, objects);
		for (int i = 0; i < objects.size(); i++) {
			ids.put(objects.get(i), i);
		}
	}

	@Override
	public long getItemId(int position) {
		Integer id = ids.get(getItem(position));
		return id == null ? position : id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
