package in.mpo.DragNDrop;

/** Told where a dragged row of a DragNDropListView was dropped. */
public interface DropListener {

	/** The row at position from was dropped at position to. */
	void onDrop(int from, int to);
}
