/*
 * Adapter that turns each Item into a grid cell showing its bitmap above its title on a fixed
 * background.
 */
package in.mpo.mpmobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The menus' grid adapter: each Item as an icon over its title, on the given background. */
public class LinksGrid extends ArrayAdapter<Item> {
	/**
	 * Drawable resource applied to each cell when it is first inflated.
	 */
	private int background;

	public LinksGrid(Context context, int background, ArrayList<Item> items) {
		super(context, R.layout.links_grid_item, items);
		this.background = background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(getContext()).inflate(R.layout.links_grid_item, parent, false);
			// The background is set only on inflation; a recycled convertView already carries it,
			// so only the icon and title are rebound below.
			cell.setBackgroundResource(background);
		}
		Item item = getItem(position);
		((ImageView) cell.findViewById(R.id.item_image)).setImageBitmap(item.getImage());
		((TextView) cell.findViewById(R.id.item_text)).setText(item.getTitle());
		return cell;
	}
}
