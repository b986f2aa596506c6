/*
 * Reloads the home page name, icon and path lists off the UI thread, then hands them to the
 * adapter and attaches it to the grid.
 */
package syvonor.webbrowser.utilities;

import android.os.AsyncTask;
import android.widget.GridView;

import syvonor.webbrowser.adapter.HomePageAdapter;

import java.util.List;

public class RefreshPic extends AsyncTask<String, String, String> {

    private List<String> name;
    private List<String> icon;
    private List<String> path;
    private HomePageAdapter adapter;
    private GridView gridView;

    public RefreshPic(List<String> name, List<String> icon, List<String> path, HomePageAdapter adapter, GridView gridView) {
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.adapter = adapter;
        this.gridView = gridView;
    }

    @Override
    protected String doInBackground(String... params) {
        // The Utils calls receive the caller's own lists and their return values are unused;
        // onPostExecute gives those same lists to the adapter, and the result is always null.
        Utils.getHomePageNameInputList(name);
        Utils.getHomePageIconInputList(icon);
        Utils.getHomePagePathInputList(path);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, where the adapter and GridView may be touched.
        adapter.setList(name, icon, path);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
