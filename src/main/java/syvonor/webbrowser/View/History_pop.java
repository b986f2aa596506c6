/*
 * A popup window that only passes its context to PopupWindow and adds nothing else.
 */
package syvonor.webbrowser.View;

import android.content.Context;
import android.widget.PopupWindow;

public class History_pop extends PopupWindow
{
	public History_pop(Context context) 
	{
		super(context);
	}
}
