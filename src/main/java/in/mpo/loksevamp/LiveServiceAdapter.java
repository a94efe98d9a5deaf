/*
 * Feeds a list view from the given OnlineService list. Count and items come straight from that
 * list, and a row's id is its position. getView fills the lsk_service_row layout with the service
 * name and the department name.
 */
package in.mpo.loksevamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.mpo.mpmobile.R;

import java.util.ArrayList;

/**
 * Rows of the online service list: the service's Hindi name over its department. Positions are
 * those of the list it is given.
 */
public class LiveServiceAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<OnlineService> services;

	public LiveServiceAdapter(Context context, ArrayList<OnlineService> services) {
		this.context = context;
		this.services = services;
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when there is no recycled row to reuse. A recycled row keeps
		// its old views and text, so each row must set both fields again.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.lsk_service_row, parent, false);
		}
		OnlineService service = services.get(position);
		((TextView) row.findViewById(R.id.txtServiceName)).setText(service.getOnlineServiceName());
		((TextView) row.findViewById(R.id.txtDepartment)).setText(service.getOnlineDepartmentName());
		return row;
	}
}
