package syvonor.webbrowser.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored. Any action other than package-added is reported as
		// not-installed.
		if (intent != null) {
			// getDataString() is the package URI of the broadcast. The boolean is true only for
			// ACTION_PACKAGE_ADDED.
			AppWallData.getInstance().doInstalledOperaion(intent.getDataString(), Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
		}
	}

}
