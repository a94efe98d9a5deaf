/*
 * WebView that can be inflated from XML attributes and that hands the keyboard a plain
 * BaseInputConnection in place of the default one; the false argument marks it as a non-editor
 * connection.
 */
package in.mpo.loksevamp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class AdvancedWebView extends WebView
{
	public AdvancedWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		return new BaseInputConnection(this, false);
	}
}
