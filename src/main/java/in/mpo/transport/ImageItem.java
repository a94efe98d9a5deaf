package in.mpo.transport;

import android.graphics.Bitmap;

/** One saved licence or RC image of the grid: the image and its application number. */
public class ImageItem {
	private Bitmap image;
	private String title;

	public ImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
