package in.mpo.DragNDrop;

/** Told that a row of a drag-and-drop list is to be taken out. */
public interface RemoveListener {

	void onRemove(int which);
}
