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
			// The package name is the scheme-specific part of the broadcast's package: URI. The
			// boolean is true only for ACTION_PACKAGE_ADDED.
			AppWallData.getInstance().doInstalledOperaion(intent.getData().getSchemeSpecificPart(), Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
		}
	}

}
