/*
 * Collects a name and an address, turns the address into a full URL and adds it as a home-page
 * item through the owning MainActivity. The name and address fields are looked up in onCreate, so
 * onClick works only once the dialog has been created. On OK, empty or whitespace-only input shows
 * an input_null toast. Otherwise mosaicPath normalizes the address, and the result is checked
 * against MainActivity.homePageItemPaths. Only a new address is passed to addHomePageItem,
 * followed by refreshHomePageItem and a success toast. Every path ends in dismiss.
 */
package syvonor.webbrowser.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import syvonor.webbrowser.R;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

public class AddHomePageItemDialog extends Dialog
        implements View.OnClickListener {

    /**
     * Host activity, used for addHomePageItem, getSystemService and resources, so whichever
     * constructor ran must have set it.
     */
    private MainActivity activity;
    private EditText name;
    private EditText address;

    /**
     * The context must itself be a MainActivity or this cast throws ClassCastException; the other
     * constructor takes the activity apart from the context.
     */
    public AddHomePageItemDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (MainActivity) context;
    }

    public AddHomePageItemDialog(Context context, MainActivity act, int themeResId) {
        super(context, themeResId);
        activity = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils.getNight picks the night or day layout, and both must hold every id looked up
        // below, or findViewById returns null and the later calls throw.
        if (Utils.getNight()) {
            setContentView(R.layout.add_homepage_item_dialog_night);
        } else {
            setContentView(R.layout.add_homepage_item_dialog);
        }
        Utils.setStyle(findViewById(R.id.title_layout));
        Button ok = (Button) findViewById(R.id.OK);
        Button cancel = (Button) findViewById(R.id.close);
        name = (EditText)findViewById(R.id.name);
        Utils.ChangeEditTextColor(activity, name);
        address = (EditText)findViewById(R.id.address);
        Utils.ChangeEditTextColor(activity, address);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // The keyboard is hidden with the clicked view's window token before dismissing,
                // on both buttons.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.OK:
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Empty fields (this check) and whitespace-only fields (the next) both end in the
                // same input_null toast and dismissal, so only a name and address with visible
                // characters reach the add path.
                if (!name.getText().toString().equals("") && !address.getText().toString().equals("")) {
                    if (!name.getText().toString().trim().equals("") && !address.getText().toString().trim().equals("")) {
                        String addressText = address.getText().toString();
                        if (addressText != null && !addressText.equals("") && !name.getText().toString().equals("")) {
                            String[] pathInfo = mosaicPath(addressText, null);
                            boolean alreadyAdded = false;
                            // Entries of homePageItemPaths are compared with the normalized
                            // address. On a match the dialog closes silently, with no toast and
                            // nothing added.
                            for (String savedAddress : MainActivity.homePageItemPaths) {
                                if (savedAddress.equals(pathInfo[0])) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }
                            if (alreadyAdded) {
                                dismiss();
                                return;
                            }
                            // The trimmed name is stored with the normalized address and the value
                            // getParentUrl derived from it; refreshHomePageItem is called only
                            // after the add.
                            activity.addHomePageItem(name.getText().toString().trim(), pathInfo[0], pathInfo[1]);
                            MainActivity.refreshHomePageItem();
                            Toast.makeText(activity, activity.getResources().getString(R.string.add_home_success), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.input_null), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.input_null), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                break;
        }
    }

    public String[] mosaicPath(String path, String image_path) {
        path = path.toLowerCase();
        path = path.replace(" ", "");
        String[] pathInfo = new String[2];
        boolean isIP = TextUtils.isDigitsOnly(path.replace(".", ""));
        if (isIP) {
            if (path.replace(".", "").length() < 4) {
                isIP = false;
            }
        }
        boolean hasProtocol = path.startsWith("ftp://") ||
                path.startsWith("http://") ||
                path.startsWith("file://") ||
                path.startsWith("https://") ||
                isIP;
        if (path.startsWith("www.")) {
            hasProtocol = true;
            path = "http://" + path;
        } else if (path.startsWith("ftp.")) {
            hasProtocol = true;
            path = "ftp://" + path;
        }
        if (!hasProtocol) path = "http://" + path;
        pathInfo[0] = path;
        // Element 0 is the final address; element 1 is whatever MainActivity.getParentUrl returns
        // for it.
        pathInfo[1] = MainActivity.getParentUrl(path);
        return pathInfo;
    }
}
