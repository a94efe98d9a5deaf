package in.mpo.mphidb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner for choosing several items (CreateUser's field of interests, which that screen does
 * not show yet).
 */
public class MultiSelectSpinner extends Spinner {

	public MultiSelectSpinner(Context context) {
		super(context);
	}

	public MultiSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
