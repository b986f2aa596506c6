/*
 * Lists download records as rows. Each record is a map with "url", "id", "isDownload" and
 * "maxSize" keys, and each row shows a file-type icon, the file name from the URL, and either a
 * size or a live progress line. Rows still downloading get a DownloadProgress object, which
 * getDownloadProgress caches per id and points at the row's progress bar, texts and remove icon.
 * In selection mode, turned on with setShow, each row shows a radio button whose state is kept in
 * hashMap under the row position as a string. Taps and setPosition toggle that state, and
 * getCheckedPositions collects the checked rows. setList swaps the data and clears the selection.
 */
package syvonor.webbrowser.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.DownloadFileActivity;
import syvonor.webbrowser.utilities.DownloadProgress;
import syvonor.webbrowser.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * The activity serves as the context for inflating rows, loading drawables and getting the
     * DownloadManager.
     */
    private DownloadFileActivity context;
    private List<HashMap<String, String>> idList;
    /**
     * Selection mode; getView shows the radio buttons only while this is true.
     */
    boolean ishow = false;
    /**
     * Row whose selection getView flips when it binds that row; -1, set in the constructor,
     * matches no row.
     */
    private int mPosition;
    private List<Integer> checkList = new ArrayList<>();
    /**
     * Selection keyed by position as a decimal string, such as "3"; a missing key counts as
     * unchecked.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    private List<Long> saveIDList;
    private List<ProgressBar> progressBarList;
    private List<TextView> leftTextList;
    private List<TextView> rightTextList;
    private List<ImageView> remove;
    /**
     * Cache of DownloadProgress objects: one single-entry map per download id, searched by
     * getDownloadProgress.
     */
    private List<HashMap<String, DownloadProgress>> downloadProgressList;
    /**
     * Fetched once and handed to every DownloadProgress this adapter creates.
     */
    private DownloadManager downloadManager;
    private boolean all = false;

    public FileListAdapter(DownloadFileActivity context, List<HashMap<String, String>> idList) {
        this.context = context;
        mPosition = -1;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(idList == null){
            this.idList = new ArrayList<>();
        }else{
            this.idList = idList;
        }
        saveIDList = new ArrayList<>();
        progressBarList = new ArrayList<>();
        leftTextList = new ArrayList<>();
        rightTextList = new ArrayList<>();
        remove = new ArrayList<>();
        downloadProgressList = new ArrayList<>();
        //列表加载前初始化downloadmanager
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public int getCount() {
        return idList.size();
    }

    @Override
    public Object getItem(int position) {
        return idList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileListHolder holder;
        View v = convertView;
        // Inflation happens only for a new view; night mode is read here, so a recycled view keeps
        // its original day or night layout.
        if (v == null) {
            holder = new FileListHolder();
            if (Utils.getNight()) {
                v = LayoutInflater.from(context).inflate(R.layout.file_list_item_night, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.file_list_item, null);
            }
            holder.text = (TextView) v.findViewById(R.id.text);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.radioButton = (RadioButton) v.findViewById(R.id.radio_btn);
            // This initial state is replaced by the setChecked call from hashMap further down.
            if (all) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            Utils.ChangeRadioButtonColor(context, holder.radioButton);
            holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            Utils.ChangeProgressBarColor(context, holder.progressBar);
            holder.bottom_left_text = (TextView) v.findViewById(R.id.bottom_left_text);
            holder.bottom_right_text = (TextView) v.findViewById(R.id.bottom_right_text);
            holder.remove = (ImageView) v.findViewById(R.id.remove);
            v.setTag(holder);
        } else {
            holder = (FileListHolder) v.getTag();
        }
        Log.i("jdoe-adapter-position", position + "");
        // getFileName throws NullPointerException when a row's map has no "url".
        String url = idList.get(position).get("url");
        holder.text.setText(getFileName(url));
        HashMap<String, String> hash = idList.get(position);
        final String id = idList.get(position).get("id");
        Log.i("jdoe-dabai", id);
        String isDownload = idList.get(position).get("isDownload");
        String maxSize = idList.get(position).get("maxSize");
        // Codes 0 to 5 each pick a day or night icon, and codes 3 and 4 share the APK icon. Any
        // other value leaves the icon as it was, which on a recycled view is the previous row's
        // icon.
        switch (Utils.getFileType(url)) {
            case 0://TXT
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_txt));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_txt_night));
                }
                break;
            case 1://audio
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_audio));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_audio_night));
                }
                break;
            case 2://video
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_video));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_video_night));
                }
                break;
            case 3://apk
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_apk));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_apk_night));
                }
                break;
            case 4:
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_apk));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_apk_night));
                }
                break;
            case 5://others
                if (!Utils.getNight()) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_other));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file_other_night));
                }
                break;
        }
        //单个进度条控制----------------start-------------
        if (isDownload != null && isDownload.equals("true")) {
            // Long.parseLong throws on a null or non-numeric id. A download that has ended hides
            // the progress bar, remove icon and right text, and shows maxSize.
            if (Utils.isDownloadEnd(context, Long.parseLong(id))) {
                holder.progressBar.setVisibility(View.GONE);
                holder.remove.setVisibility(View.GONE);
                holder.bottom_right_text.setVisibility(View.GONE);
                holder.bottom_left_text.setText(maxSize);
            } else {
                // The cached object is reused for the same id, and setControl retargets it to this
                // row's widgets, so after recycling it drives whichever row last showed that
                // download.
                DownloadProgress downloadProgress = getDownloadProgress(id);
                downloadProgress.setControl(holder.progressBar,
                        holder.bottom_left_text, holder.bottom_right_text, holder.remove);
                downloadProgress.init();
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
            holder.bottom_right_text.setVisibility(View.GONE);
            holder.bottom_left_text.setText(maxSize);
        }
        //单个进度条控制----------------end----------------
        if (ishow) {
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
        }

        // Each bind of the row at mPosition flips its entry: missing or false becomes true, and
        // true becomes false. So binding that row twice before mPosition changes leaves it as it
        // started.
        if (position == mPosition) {
            if (hashMap.get("" + position) == null) {
                hashMap.put("" + position, true);
                holder.radioButton.setChecked(true);
            } else if (hashMap.get("" + position)) {
                hashMap.put("" + position, false);
                holder.radioButton.setChecked(false);
            } else {
                hashMap.put("" + position, true);
                holder.radioButton.setChecked(true);
            }
        }
        // A recycled radio button takes this row's own selection, not the last row's.
        holder.radioButton.setChecked(hashMap.get("" + position) != null && hashMap.get("" + position));
        // A new listener per bind ties the button to this row's position and holder.
        holder.radioButton.setOnClickListener(new RadioClickListener(position, holder));
        return v;
    }

    class RadioClickListener implements View.OnClickListener {
        final int position;
        final FileListHolder holder;

        RadioClickListener(int position, FileListHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Uses the same three-way toggle as the mPosition branch in getView, applied on a tap
            // and written straight to the button.
            if (hashMap.get("" + position) == null) {
                hashMap.put("" + position, true);
                holder.radioButton.setChecked(true);
            } else if (hashMap.get("" + position)) {
                hashMap.put("" + position, false);
                holder.radioButton.setChecked(false);
            } else {
                hashMap.put("" + position, true);
                holder.radioButton.setChecked(true);
            }
            Log.i("jdoe-hash", "" + hashMap.get("" + position));
        }
    }

    /**
     * Takes effect when rows are next bound.
     */
    public void setShow(boolean show) {
        ishow = show;
    }

    /**
     * Selections in hashMap are cleared, since they are kept by position, not by item.
     */
    public void setList(List<HashMap<String, String>> list) {
        hashMap.clear();
        // A null list becomes empty, matching the constructor.
        if(list == null){
            idList = new ArrayList<>();
        }else {
            idList = list;
        }
    }

    /**
     * clear() empties the list object itself, which is the one passed to the constructor or
     * setList. Selections in hashMap and cached DownloadProgress objects are kept.
     */
    public void clearList() {
        idList.clear();
        idList = null;
        idList = new ArrayList<>();
    }

    /**
     * Names the row whose selection the next bind of that row will flip; see getView.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Walks positions 0 to size-1 and keeps those with a true entry, in ascending order. For
     * example, with hashMap {"0": true, "2": false, "5": true} and four rows the result is [0]:
     * entry 2 is false and 5 is out of range.
     */
    public List<Integer> getCheckedPositions() {
        List<Integer> checkedPositions = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            if (hashMap.get("" + i) != null) {
                if (hashMap.get("" + i)) {
                    checkedPositions.add(i);
                }
            }
        }
        return checkedPositions;
    }

    /**
     * Searches saveIDList linearly; returns false when the list is empty.
     */
    public boolean checkRunForID(long id){
        for(long k : saveIDList){
            if(id == k){
                return true;
            }
        }
        return false;
    }

    /**
     * Scans each single-entry map for the id and returns the first match. Otherwise it builds a
     * DownloadProgress for Long.parseLong(id), stores it and returns it. Entries last for the
     * adapter's life, since setList and clearList leave this cache alone.
     */
    public DownloadProgress getDownloadProgress(String id) {
        Log.i("getDownloadProgress", id);
        for (int i = 0; i < downloadProgressList.size(); i++) {
            HashMap<String, DownloadProgress> hash = downloadProgressList.get(i);
            DownloadProgress p = hash.get(id);
            if (p != null) {
                return p;
            }
        }
        Log.i("getDownloadProgress", "3");
        DownloadProgress downloadProgress = new DownloadProgress(context, downloadManager, Long.parseLong(id));
        HashMap<String, DownloadProgress> hash = new HashMap<>();
        hash.put(id, downloadProgress);
        downloadProgressList.add(hash);
        return downloadProgress;
    }

    public String getFileName(String url) {
        String[] s = url.split("/");
        String name = s[s.length - 1];
        return name;
    }
}
