/*
 * Settings screen for privacy options: switches for cache, saved passwords and cookies, plus rows
 * that clear the cache and remove all cookies. Each switch is loaded from its Utils getter and
 * writes back through the matching Utils setter on every change. Clearing the cache walks
 * MainActivity.main and calls clearCache(true) on each entry that is present. Removing cookies
 * first asks for confirmation in a dialog themed for night or day mode.
 */
package syvonor.webbrowser.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import syvonor.webbrowser.R;
import syvonor.webbrowser.utilities.Utils;

/**
 * 隐私设置界面
 */
public class PrivacyActivity extends Activity {
    private CheckBox clear_cache;
    private ImageView back;
    private CheckBox save_password;
    private RelativeLayout title_layout;
    private CheckBox enable_cookies_cb;//启用Cookie的开关
    private RelativeLayout clear_cookies;//清除Cookie的按钮
    private RelativeLayout cache;//清除缓存的按钮
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.getNight()){
            setContentView(R.layout.privacy_night);
        }else{
            setContentView(R.layout.privacy);
        }
        //标题栏
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        Utils.setStyle(title_layout);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());

        context = this;

        clear_cache = (CheckBox) findViewById(R.id.clear_cb);
        Utils.ChangeCheckboxColor(this,clear_cache);
        save_password = (CheckBox) findViewById(R.id.save_password_cb);
        Utils.ChangeCheckboxColor(this,save_password);


        clear_cookies = (RelativeLayout) findViewById(R.id.cookies);
        cache = (RelativeLayout) findViewById(R.id.cache);

        cache.setOnClickListener(new ClearCacheClickListener());

        // The stored value is applied before the change listener is attached, so loading the
        // screen does not write the setting back.
        clear_cache.setChecked(Utils.getCache());//缓存设置
        clear_cache.setOnCheckedChangeListener(new ClearCacheCheckedListener());

        save_password.setChecked(Utils.getPassWord());//记住密码
        save_password.setOnCheckedChangeListener(new SavePasswordCheckedListener());

        clear_cookies.setOnClickListener(new ClearCookiesClickListener());

        //Cookie设置
        enable_cookies_cb = (CheckBox) findViewById(R.id.enable_cookies_cb);
        Utils.ChangeCheckboxColor(this,enable_cookies_cb);
        // Same order as above: load the stored state first, then listen for changes.
        enable_cookies_cb.setChecked(Utils.getCookies());
        enable_cookies_cb.setOnCheckedChangeListener(new CookiesCheckedListener());
    }
    //删除所有Cookies
    class ClearCookiesClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            AlertDialog.Builder builder;

            // Night mode uses the dark Holo dialog theme so the prompt matches the night layout.
            if(Utils.getNight()){
                builder = new AlertDialog.Builder(PrivacyActivity.this,AlertDialog.THEME_HOLO_DARK);
            }else{
                builder = new AlertDialog.Builder(PrivacyActivity.this);
            }
            builder.setTitle(getResources().getString(R.string.set_clear_cookies));
            builder.setMessage(getResources().getString(R.string.set_cookies))
                    .setPositiveButton(getResources().getString(R.string.ac_yes), new ConfirmClearCookiesListener())
                    .setNegativeButton(getResources().getString(R.string.ac_no), new CancelClearCookiesListener())
                    .show();
        }
        /**
         * Runs on the positive button; it removes every cookie held by CookieManager and confirms
         * with a toast.
         */
        class ConfirmClearCookiesListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialog, int which){
                CookieManager cookieManager = CookieManager.getInstance();
                // The sync manager is created with this activity's context before the cookies are
                // removed.
                CookieSyncManager.createInstance(context);
                cookieManager.removeAllCookie();
                Toast.makeText(context,R.string.clear_cookies,Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * The negative button does nothing extra; the dialog closes by itself when a button is
         * pressed.
         */
        class CancelClearCookiesListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialog,int which){

            }
        }
    }

    //启用Cookies
    class CookiesCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires on each toggle, including ones made in code after the listener is attached.
            Utils.setCookies(isChecked);
        }
    }
    //自定义保存密码的改变监听事件
    class SavePasswordCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Utils.setPassWord(isChecked);
        }
    }
    //自定义保存缓存的改变监听事件
    class ClearCacheCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores the cache switch only; the actual clearing is done by the cache row below.
            Utils.setCeche(isChecked);
        }
    }
    //自定义清除缓存事件
    class ClearCacheClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Empty slots are skipped and clearCache(true) is called on every non-null entry; the
            // toast is shown even if every slot was empty.
            for(int i=0;i<MainActivity.main.length;i++){
                if(MainActivity.main[i]==null){
                    continue;
                }
                MainActivity.main[i].clearCache(true);
            }
            Toast.makeText(context,R.string.clear_cache,Toast.LENGTH_SHORT).show();
        }
    }
    //返回
    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            PrivacyActivity.this.finish();
        }
    }
}
