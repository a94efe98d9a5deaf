package in.mpo.dtecounselling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.mpo.DragNDrop.DropListener;
import in.mpo.DragNDrop.RemoveListener;

import java.util.ArrayList;

/**
 * Rows of a DragNDropListView: one layout per row (itemLayouts[0]) whose TextView itemIDs[0] shows
 * the college's name. The adapter works on the caller's own list, so a drop or a removal changes
 * that list as well, and the caller can store the new order from it.
 */
public class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {

	private final LayoutInflater inflater;
	private final int itemLayout;
	private final int itemTextId;
	private final ArrayList<CollegeMaster> content;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<CollegeMaster> content) {
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = itemLayouts[0];
		this.itemTextId = itemIDs[0];
		this.content = content;
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public CollegeMaster getItem(int position) {
		return content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
		}
		((TextView) convertView.findViewById(itemTextId)).setText(content.get(position).toString());
		return convertView;
	}

	/** Moves the row at from to position to, shifting the rows between by one. */
	@Override
	public void onDrop(int from, int to) {
		content.add(to, content.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public void onRemove(int which) {
		content.remove(which);
		notifyDataSetChanged();
	}
}
