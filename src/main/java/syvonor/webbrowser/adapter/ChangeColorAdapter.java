/*
 * Feeds a list of colour-theme names to a list or grid, one row per name, inflated with a night or
 * day layout and a phone or large variant. Each row shows a translated label for six known names
 * and a preview image chosen by position. A check mark appears on the row equal to mPosition, and
 * a delete icon appears while edit mode is on. setShowEdit and setmPosition change that state, and
 * getView applies it when it next binds a row. Two private helpers load a bitmap either from
 * assets or from a file path.
 */
package syvonor.webbrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChangeColorAdapter extends BaseAdapter {
    /**
     * Edit-mode flag that getView reads to show or hide each row's delete icon.
     */
    private boolean isEdit = false;
    private boolean changeView = false;
    private Context context;
    private List<String> name;
    private boolean isPhone;
    /**
     * Index of the row that gets the current-theme check mark; a value that matches no position
     * marks no row.
     */
    private int mPosition;

    /**
     * Flips edit mode rather than setting it, so two calls return to the earlier state.
     */
    public void setShowEdit() {
        isEdit = !isEdit;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    };

    public ChangeColorAdapter(Context context, List<String> name, int position, boolean isPhone) {
        this.context = context;
        this.name = name;
        this.isPhone = isPhone;
        mPosition = position;
    }

    /**
     * Leaves name null, so setList must be called before the adapter is bound, or getCount throws
     * NullPointerException.
     */
    public ChangeColorAdapter(Context context, boolean isPhone) {
        this.context = context;
        this.isPhone = isPhone;
    }

    /**
     * Replaces the names; shown rows change only when getView is asked for them again.
     */
    public void setList(List<String> name, List<Integer> count) {
        this.name = name;
    }

    @Override
    public int getCount() {
        return name.size();
    }

    @Override
    public Object getItem(int position) {
        return name.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageItemHolder holder;
        View v = convertView;
        // A row view is inflated only when there is none to recycle, so the night and size choice
        // made here stays with that view for as long as it is reused.
        if (v == null) {
            holder = new HomePageItemHolder();
            if (Utils.getNight()) {
                if (MainActivity.isPhone) {
                    v = LayoutInflater.from(context).inflate(R.layout.change_color_item_night, null);
                } else {
                    v = LayoutInflater.from(context).inflate(R.layout.change_color_item_night_large, null);
                }
            } else {
                if (MainActivity.isPhone) {
                    v = LayoutInflater.from(context).inflate(R.layout.change_color_item, null);
                } else {
                    v = LayoutInflater.from(context).inflate(R.layout.change_color_item_large, null);
                }
            }
            holder.text = (TextView) v.findViewById(R.id.text);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.current = (ImageView) v.findViewById(R.id.current);
            holder.delete =  (ImageView) v.findViewById(R.id.delete);
            holder.bottom_layout = (RelativeLayout) v.findViewById(R.id.bottom_layout);
            // The holder rides on the view as its tag, so a recycled view skips the findViewById
            // lookups.
            v.setTag(holder);
        } else {
            holder = (HomePageItemHolder) v.getTag();
        }
        // Visibility is set in both branches because a recycled view may still carry another row's
        // state.
        if (isEdit) {
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.GONE);
        }
        if (position == mPosition) {
            holder.current.setVisibility(View.VISIBLE);
        } else {
            holder.current.setVisibility(View.GONE);
        }
        // Only six stored names map to translated strings; any other name leaves the label
        // untouched, so a recycled row keeps the text it had.
        if (name.get(position).equals("Blue")) {
            holder.text.setText(context.getResources().getString(R.string.blue));
        } else if (name.get(position).equals("Black")) {
            holder.text.setText(context.getResources().getString(R.string.black));
        } else if (name.get(position).equals("Pink")) {
            holder.text.setText(context.getResources().getString(R.string.pink));
        } else if (name.get(position).equals("Green")) {
            holder.text.setText(context.getResources().getString(R.string.green));
        } else if (name.get(position).equals("Orange")) {
            holder.text.setText(context.getResources().getString(R.string.orange));
        } else if (name.get(position).equals("Cyan")) {
            holder.text.setText(context.getResources().getString(R.string.cyan));
        }
        // The preview image is picked by position, not by name.
        Utils.setStyleforPositionAndNight(holder.image, position);
        holder.bottom_layout.setVisibility(View.VISIBLE);
        return v;
    }

    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        if (pathString.startsWith("file")) {
            try {
                InputStream inputStream = context.getResources().getAssets().open(pathString.split("/")[4]);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any other string is taken as a file system path; a missing file or any exception
                // yields null.
                File file = new File(pathString);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(pathString);
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the asset cannot be opened or decoded.
        Bitmap image = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Caches the row's child views, which are looked up once per inflated view.
     */
    class HomePageItemHolder {
        TextView text;
        ImageView image;
        ImageView current;
        ImageView delete;
        RelativeLayout bottom_layout;
    }
}
