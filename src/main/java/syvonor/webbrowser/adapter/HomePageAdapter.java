/*
 * Supplies the home page grid: one shortcut cell for each entry in name, then an app-wall cell at
 * index name.size(), then a final add cell, which is why the count adds two. Shortcut cells are
 * AppWallLayout views whose default drawable comes from the matching icon path: a path starting
 * with "file" is read from assets, any other from disk, and a missing or undecodable icon falls
 * back to a stock drawable. Five known names show their icon as is; others are shrunk to half the
 * cell and centred on a light grey square. The app-wall cell is inflated afresh on each request.
 * name must be set, by the full constructor or by setList, before the grid asks for the count.
 */
package syvonor.webbrowser.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.appwall.AppWallAnimLayout;
import syvonor.webbrowser.appwall.AppWallLayout;
import syvonor.webbrowser.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
    private List<String> name, path, icon;
    /**
     * Becomes true the first time position 0 is bound and is never cleared here.
     */
    private boolean firstCellBound;
    private Context context;
    /**
     * Chooses between the phone layouts and the larger _xl layouts for both kinds of cell.
     */
    private boolean isPhone;

    public HomePageAdapter(Context context, List<String> name, List<String> icon, List<String> path,
                           boolean isPhone) {
        this.context = context;
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.isPhone = isPhone;
    }

    /**
     * Leaves all three lists null, so setList must run before getCount, which reads name.size().
     */
    public HomePageAdapter(Context context, boolean isPhone) {
        this.context = context;
        this.isPhone = isPhone;
    }

    /**
     * Replaces the lists by reference and does not notify; call notifyDataSetChanged afterwards
     * for the grid to redraw.
     */
    public void setList(List<String> name, List<String> icon, List<String> path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
    }

    @Override
    public int getCount() {
        // The extra 2 are the app-wall cell and the trailing "add" cell.
        return name.size() + 2;
    }

    /**
     * Only shortcut positions are valid here; the app-wall and add positions lie past the end of
     * name and throw.
     */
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
        Log.i("changle-getview", "lalala");
        // The cell before the "add" cell is the rotating app wall.
        if (position == name.size()) {
            return getAppWallView(position, convertView, parent);
        }
        return getHomePageView(position, convertView, parent);
    }

    public View getHomePageView(int position, View convertView, ViewGroup parent) {
        Log.i("changle-zijin", "1");
        AppWallLayout layout = null;
        HomePageItemHolder holder;
        // convertView may be another kind of view, such as the app-wall RelativeLayout. The failed
        // cast is swallowed, so layout stays null and a fresh cell is inflated.
        try {
            layout = (AppWallLayout) convertView;
        } catch (Exception e) {
        }
        Log.i("changle-zijin", "2");
        if (position == 0) {
            firstCellBound = true;
        }
        // Only an AppWallLayout carrying the app_layout id is reused; anything else gets a new
        // cell and a new holder.
        if (layout == null || layout.getId() != R.id.app_layout) {
            holder = new HomePageItemHolder();
            if (isPhone) {
                layout = (AppWallLayout) LayoutInflater.from(context).inflate(R.layout.test_item, null);
            } else {
                layout = (AppWallLayout) LayoutInflater.from(context).inflate(R.layout.test_item_xl, null);
            }
            holder.text = layout.findViewById(R.id.appwall_item_name);
            holder.image = layout.findViewById(R.id.appwall_item_image);
            holder.ad = layout.findViewById(R.id.appwall_item_ad);
            layout.setTag(holder);
        } else {
            holder = (HomePageItemHolder) layout.getTag();
        }

        // The last item is the "add" entry
        if (position != getCount() - 1) {
            // With three names getCount is 5: positions 0–2 are shortcuts, 3 is the app wall
            // (routed away in getView) and 4 is the add cell.
            holder.ad.setVisibility(View.GONE);
            layout.setSwitchEnabled(false);
            layout.setSwitchMode(AppWallAnimLayout.MODE_MULTIPLE_OTHER);
            if (Utils.getNight()) {
                holder.text.setTextColor(context.getResources().getColor(R.color.font_color_night));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.font_color));
            }
            holder.text.setText(name.get(position));

            // icon may be shorter than name; positions with no icon path get the stock drawable.
            if (icon != null && icon.size() > position) {
                // A bitmap is used only if it decodes and has positive height; each getDiskBitmap
                // call here reads and decodes the file again.
                if (getDiskBitmap(icon.get(position)) != null && getDiskBitmap(icon.get(position)).getHeight() > 0) {
                    // The label must match one of these five strings exactly for the icon to keep
                    // its original size and shape.
                    if (holder.text.getText().toString().equals("Google") || holder.text.getText().toString().equals(
                            "Facebook") || holder.text.getText().toString().equals("Twitter") ||
                            holder.text.getText().toString().equals("YouTube") || holder.text.getText().toString()
                            .equals("Amazon")) {
                        layout.setDefault(new BitmapDrawable(getDiskBitmap(icon.get(position))), name.get(position));
                    } else {
                        Bitmap bitmap = getDiskBitmap(icon.get(position));
                        // The target edge is 60 dp, or 40 dp when the static MainActivity.isPhone
                        // is set (not this adapter's isPhone field), converted to pixels.
                        int width = 60;
                        if (MainActivity.isPhone) {
                            width = 40;
                        }
                        width = MainActivity.dip2px(context, width);
                        int height = width;
                        layout.setDefault(new BitmapDrawable(createSquareImage(resizeImage(bitmap, width, height), width, height)), name.get(position));
                    }

                } else {
                    layout.setDefault(context.getResources().getDrawable(R.drawable.google), name.get(position));
                }
            } else {
                layout.setDefault(context.getResources().getDrawable(R.drawable.google), name.get(position));
            }
        } else {
            // Add cell: the stock add drawable with an empty label.
            layout.setSwitchEnabled(false);
            holder.ad.setVisibility(View.GONE);
            layout.setDefault(context.getResources().getDrawable(R.drawable.add_homepage_item_img), "");
        }
        return layout;
    }

    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        if (pathString.startsWith("file")) {
            bitmap = getImageFromAssetsFile(pathString.split("/")[4]);
        } else {
            // A missing file, a failed decode or any exception here all lead to a null result.
            try {
                File file = new File(pathString);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(pathString);
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Returns a new, uniformly scaled copy of source; the width and height arguments only set the
     * target scale.
     */
    private Bitmap resizeImage(Bitmap source, int width, int height) {
        int bitmapW = source.getWidth();
        int bitmapH = source.getHeight();
        int newW = width;
        int newH = height;
        int c = 0;
        float scale = 0;
        c = (newW - bitmapW) / 2;
        int d = (newH - bitmapH) / 2;
        // Scale the longer side to half of the target size
        if (bitmapW > bitmapH) {
            // Example: a 200×100 source with a 120 target gives a scale of 60 / 200 = 0.3, and the
            // result is 60×30.
            scale = ((float) newW / 2) / (float) bitmapW;

        } else {
            scale = ((float) newH / 2) / (float) bitmapH;

        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, bitmapW, bitmapH, matrix, true);
    }

    /**
     * Works like createSquareImage, but the grey backdrop is a centred circle, so SRC_IN keeps the
     * source only inside that circle.
     */
    private Bitmap createCircleImage(Bitmap sp, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e0e0e0"));
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (!sp.isRecycled()) {
            canvas.drawBitmap(sp, (width - sp.getWidth()) / 2, (height - sp.getHeight()) / 2, paint);
        }
        return target;
    }

    /**
     * Paints a light grey square, then draws sp centred with SRC_IN over it. Because the square is
     * opaque, sp's own pixels and transparency replace the grey, which stays visible only around
     * the image. For a 120 target and a 60×30 image, the offsets are (30, 45).
     */
    private Bitmap createSquareImage(Bitmap sp, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e0e0e0"));
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawRect(0, 0, width, width, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (!sp.isRecycled()) {
            canvas.drawBitmap(sp, (width - sp.getWidth()) / 2, (height - sp.getHeight()) / 2, paint);
        }
        return target;
    }

    /**
     * Views of a shortcut cell, kept as the AppWallLayout's tag.
     */
    class HomePageItemHolder {
        ImageView image;
        TextView text;
        TextView ad;
    }

    /**
     * convertView is ignored and a new layout is inflated on each call. The animated container's
     * first two children must each hold an appwall_item_name text, whose colour follows the night
     * setting.
     */
    public View getAppWallView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout;
        if (isPhone) {
            relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_single, null);
        } else {
            relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_single_xl, null);
        }
        AppWallAnimLayout appWallAnimLayout = (AppWallAnimLayout) relativeLayout.findViewById(R.id
                .appwall_anim_layout);
        TextView textView1 = (TextView) appWallAnimLayout.getChildAt(0).findViewById(R.id.appwall_item_name);
        TextView textView2 = (TextView) appWallAnimLayout.getChildAt(1).findViewById(R.id.appwall_item_name);
        if (Utils.getNight()) {
            textView1.setTextColor(context.getResources().getColor(R.color.font_color_night));
            textView2.setTextColor(context.getResources().getColor(R.color.font_color_night));
        } else {
            textView1.setTextColor(context.getResources().getColor(R.color.font_color));
            textView2.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        return relativeLayout;
    }

}
