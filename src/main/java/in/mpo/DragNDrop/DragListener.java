package in.mpo.DragNDrop;

import android.view.View;
import android.widget.ListView;

/** Follows a drag in a DragNDropListView: the row lifted, each move of the finger, the release. */
public interface DragListener {

	void onStartDrag(View itemView);

	/** x and y are the finger's position in listView. */
	void onDrag(int x, int y, ListView listView);

	void onStopDrag(View itemView);
}
