/*
 * Settings screen where the user picks one search engine from eight checkboxes that act as a
 * single choice. onCreate checks the box matching the stored index from Utils.getSearchEngine. It
 * then gives each box a listener that clears all eight, re-checks its own box and saves its index
 * with Utils.setSearchEngine. Indexes run from 0 to 7 in the order Google, Bing, Yahoo, Startpage,
 * DuckDuckGo, Baidu, Yandex, DuckDuckGo Lite.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvonor.webbrowser.R;
import syvonor.webbrowser.utilities.Utils;

//搜索引擎设置
public class SearchEngineActivity extends Activity {
    private ImageView back;
    private RelativeLayout title_layout;
    private CheckBox google;
    private CheckBox bing;
    private CheckBox yahoo;
    private CheckBox startpage;
    private CheckBox duckduckgo;
    private CheckBox baidu;
    private CheckBox yandex;
    private CheckBox duckduckgolite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.getNight()){
            setContentView(R.layout.search_engine_setting_night);
        }else{
            setContentView(R.layout.search_engine_setting);
        }
        //标题栏
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        Utils.setStyle(title_layout);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());

        // Each box is looked up by its own id; all eight must exist in both the day and night
        // layouts, since the listeners and setAllCheckBox use every one.
        google = (CheckBox) findViewById(R.id.google_cb);
        bing = (CheckBox) findViewById(R.id.bing_cb);
        yahoo = (CheckBox) findViewById(R.id.yahoo_cb);
        startpage = (CheckBox) findViewById(R.id.startpage_cb);
        duckduckgo = (CheckBox) findViewById(R.id.duckduckgo_cb);
        baidu = (CheckBox) findViewById(R.id.baidu_cb);
        yandex = (CheckBox) findViewById(R.id.yandex_cb);
        duckduckgolite = (CheckBox) findViewById(R.id.duckduckgolite_cb);

        Utils.ChangeCheckboxColor(this, google);
        Utils.ChangeCheckboxColor(this, bing);
        Utils.ChangeCheckboxColor(this, yahoo);
        Utils.ChangeCheckboxColor(this, startpage);
        Utils.ChangeCheckboxColor(this, duckduckgo);
        Utils.ChangeCheckboxColor(this, baidu);
        Utils.ChangeCheckboxColor(this, yandex);
        Utils.ChangeCheckboxColor(this, duckduckgolite);
        //通过选择结果设置选择框
        switch (Utils.getSearchEngine()){
            case 0:google.setChecked(true); break;
            case 1:bing.setChecked(true); break;
            case 2:yahoo.setChecked(true); break;
            case 3:startpage.setChecked(true); break;
            case 4:duckduckgo.setChecked(true); break;
            case 5:baidu.setChecked(true); break;
            case 6:yandex.setChecked(true); break;
            case 7:duckduckgolite.setChecked(true); break;
            default:break;
        }
        //控制选框随选择事件变化
        google.setOnClickListener(new GoogleClickListener());
        bing.setOnClickListener(new BingClickListener());
        yahoo.setOnClickListener(new YahooClickListener());
        startpage.setOnClickListener(new StartpageClickListener());
        duckduckgo.setOnClickListener(new DuckDuckGoClickListener());
        baidu.setOnClickListener(new BaiduClickListener());
        yandex.setOnClickListener(new YandexClickListener());
        duckduckgolite.setOnClickListener(new DuckDuckGoLiteClickListener());
    }

    /**
     * Unchecks all eight boxes; each click listener calls it first so only the tapped box ends up
     * checked.
     */
    public void setAllCheckBox(){
        google.setChecked(false);
        bing.setChecked(false);
        yahoo.setChecked(false);
        startpage.setChecked(false);
        duckduckgo.setChecked(false);
        baidu.setChecked(false);
        yandex.setChecked(false);
        duckduckgolite.setChecked(false);
    }

    /**
     * A CheckBox toggles itself before onClick runs, so tapping the already checked Google box
     * would uncheck it; clearing all and re-checking it keeps exactly one box checked. For
     * example, tapping Google while Bing is checked leaves only Google checked and stores 0.
     */
    class GoogleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            google.setChecked(true);
            // The index saved here is the one read back by the switch in onCreate.
            Utils.setSearchEngine(0);
        }
    }

    class BingClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            bing.setChecked(true);
            Utils.setSearchEngine(1);
        }
    }

    class YahooClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            yahoo.setChecked(true);
            Utils.setSearchEngine(2);
        }
    }

    class StartpageClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            startpage.setChecked(true);
            Utils.setSearchEngine(3);
        }
    }

    /**
     * DuckDuckGo and DuckDuckGo Lite are separate choices, stored as 4 and 7.
     */
    class DuckDuckGoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            duckduckgo.setChecked(true);
            Utils.setSearchEngine(4);
        }
    }

    class BaiduClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            baidu.setChecked(true);
            Utils.setSearchEngine(5);
        }
    }

    class YandexClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            yandex.setChecked(true);
            Utils.setSearchEngine(6);
        }
    }

    class DuckDuckGoLiteClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            duckduckgolite.setChecked(true);
            Utils.setSearchEngine(7);
        }
    }

    //返回
    class BackClickListener implements View.OnClickListener{
        /**
         * Closing saves nothing further, because each choice was stored when it was tapped.
         */
        @Override
        public void onClick(View v){
            SearchEngineActivity.this.finish();
        }
    }
}
