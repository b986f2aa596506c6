/*
 * A plain holder that pairs an arbitrary object with an ImageView and has no behaviour of its own.
 */
package syvonor.webbrowser.View.draglistview;

import android.widget.ImageView;

public class ItemInfo {
    public Object obj;
    public ImageView dragImgView;
}
