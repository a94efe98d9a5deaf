/*
 * Supplies a Gallery with fixed 200 by 200 pixel ImageViews, one per drawable resource id in
 * mImageIds, and uses the position itself as both item and id.
 */
package in.mpo.transport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryImageAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter reports no items until a caller replaces this public array.
     * getView indexes the array directly.
     */
    public Integer[] mImageIds = {};
    private Context mContext;


    public GalleryImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mImageIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new ImageView is built on every call, and FIT_XY stretches each image to the square,
        // ignoring its aspect ratio.
        ImageView i = new ImageView(mContext);
        i.setImageResource(mImageIds[position]);
        i.setLayoutParams(new Gallery.LayoutParams(200, 200));
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        return i;
    }

}
