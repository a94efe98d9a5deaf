/*
 * Binds ImageItem objects to grid cells by inflating the cell layout given to the constructor,
 * which must contain views with the ids image and text.
 */
package in.mpo.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.mpo.mpmobile.R;

import java.util.ArrayList;

/** The grid of saved images: each ImageItem in the given cell layout, its image over its title. */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// A recycled cell is reused and only re-bound, so inflation happens only when the grid
		// supplies no view to reuse.
		if (cell == null) {
			cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) cell.findViewById(R.id.image)).setImageBitmap(item.getImage());
		((TextView) cell.findViewById(R.id.text)).setText(item.getTitle());
		return cell;
	}
}
