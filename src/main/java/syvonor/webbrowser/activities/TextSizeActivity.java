/*
 * Settings screen where the user picks one of five text sizes, shown as checkboxes that behave as
 * a single choice. The stored value from Utils.getTextSize checks one box at start. Each box's
 * click listener clears all five, re-checks itself and saves its index with Utils.setTextSize.
 * Indexes run from 0 for largest to 4 for smallest.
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

//字体大小设置
public class TextSizeActivity extends Activity {
    private ImageView back;
    private RelativeLayout title_layout;

    private CheckBox largest;
    private CheckBox large;
    private CheckBox normal;
    private CheckBox small;
    private CheckBox smallest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.getNight()){
            setContentView(R.layout.textsize_setting_night);
        }else{
            setContentView(R.layout.textsize_setting);
        }
        //标题栏
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        Utils.setStyle(title_layout);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());

        largest = (CheckBox) findViewById(R.id.largest_cb);
        large = (CheckBox) findViewById(R.id.large_cb);
        normal = (CheckBox) findViewById(R.id.normal_cb);
        small = (CheckBox) findViewById(R.id.small_cb);
        smallest = (CheckBox) findViewById(R.id.smallest_cb);
        //设置选择框
        switch (Utils.getTextSize()){
            case 0:largest.setChecked(true); break;
            case 1:large.setChecked(true); break;
            case 2:normal.setChecked(true); break;
            case 3:small.setChecked(true); break;
            case 4:smallest.setChecked(true); break;
            default:break;
        }
        Utils.ChangeCheckboxColor(this, largest);
        Utils.ChangeCheckboxColor(this, large);
        Utils.ChangeCheckboxColor(this, normal);
        Utils.ChangeCheckboxColor(this, small);
        Utils.ChangeCheckboxColor(this, smallest);
        //控制选框随选择事件变化
        largest.setOnClickListener(new LargestClickListener());
        large.setOnClickListener(new LargeClickListener());
        normal.setOnClickListener(new NormalClickListener());
        small.setOnClickListener(new SmallClickListener());
        smallest.setOnClickListener(new SmallestClickListener());
    }

    /**
     * Called first by every listener so that exactly one box ends up checked.
     */
    public void setAllCheckBox(){
        largest.setChecked(false);
        large.setChecked(false);
        normal.setChecked(false);
        small.setChecked(false);
        smallest.setChecked(false);
    }

    /**
     * Tapping an already checked box toggles it off before onClick runs; clearing and re-checking
     * turns it back on. For example, tapping Largest while Normal is checked leaves only Largest
     * checked and stores 0.
     */
    class LargestClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            largest.setChecked(true);
            Utils.setTextSize(0);
        }
    }

    class LargeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            large.setChecked(true);
            Utils.setTextSize(1);
        }
    }

    class NormalClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            normal.setChecked(true);
            // 2 is the normal size, the middle of the 0 to 4 range.
            Utils.setTextSize(2);
        }
    }

    class SmallClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            small.setChecked(true);
            Utils.setTextSize(3);
        }
    }

    class SmallestClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            setAllCheckBox();
            smallest.setChecked(true);
            Utils.setTextSize(4);
        }
    }

    //返回
    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Nothing is saved on close, because each choice was stored when it was tapped.
            TextSizeActivity.this.finish();
        }
    }
}
