package syvonor.webbrowser.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import syvonor.webbrowser.Dialog.DeleteDialog;
import syvonor.webbrowser.R;
import syvonor.webbrowser.adapter.FileListAdapter;
import syvonor.webbrowser.utilities.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Downloads screen: the recorded downloads, newest first. Edit shows the radio buttons, a row tap
 * or its radio button selects the row, and delete removes the selected downloads after a confirm.
 */
public class DownloadFileActivity extends Activity {

    private List<HashMap<String, String>> list;
    private FileListAdapter adapter;
    private ImageView delete;
    private DeleteDialog deleteDialog;
    private boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getNight()) {
            setContentView(R.layout.download_file_activity_night);
        } else {
            setContentView(R.layout.download_file_activity);
        }
        Utils.setStyle(findViewById(R.id.title_layout));
        findViewById(R.id.title_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.title_edit).setOnClickListener(new EditClickListener());
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(new DeleteClickListener());

        ListView listView = (ListView) findViewById(R.id.ListView);
        list = Utils.getDownloadIDList(this);
        adapter = new FileListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RowClickListener());
    }

    /**
     * Reads the downloads again. The adapter drops its selections, and setting it again draws
     * fresh rows, so no radio button stays checked.
     */
    public void updateList() {
        list = Utils.getDownloadIDList(this);
        adapter.setList(list);
        ((ListView) findViewById(R.id.ListView)).setAdapter(adapter);
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Shows or hides the radio buttons and the delete control.
     */
    class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            edit = !edit;
            adapter.setShow(edit);
            delete.setVisibility(edit ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getView flips the selection of row mPosition on every draw, so only the tapped row is drawn
     * again, once, and mPosition is cleared after it.
     */
    class RowClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (edit) {
                adapter.setPosition(position);
                adapter.getView(position, view, parent);
                adapter.setPosition(-1);
            }
        }
    }

    /**
     * With nothing selected no dialog opens.
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (adapter.getCheckedPositions().size() != 0) {
                deleteDialog = new DeleteDialog(DownloadFileActivity.this,
                        getResources().getString(R.string.delete_download), new ConfirmDeleteListener());
                deleteDialog.show();
            }
        }
    }

    /**
     * A running download is removed through its DownloadProgress, which also stops its polling.
     */
    class ConfirmDeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadProgress.remove refreshes the list, so the selection is read from this one.
            List<HashMap<String, String>> shown = list;
            for (int i : adapter.getCheckedPositions()) {
                String id = shown.get(i).get("id");
                if ("true".equals(shown.get(i).get("isDownload"))
                        && !Utils.isDownloadEnd(DownloadFileActivity.this, Long.parseLong(id))) {
                    adapter.getDownloadProgress(id).remove();
                } else {
                    downloadManager.remove(Long.parseLong(id));
                }
            }
            updateList();
            deleteDialog.dismiss();
        }
    }
}
