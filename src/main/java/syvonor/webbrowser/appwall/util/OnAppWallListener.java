package syvonor.webbrowser.appwall.util;

/**
 * Lifecycle of the gift screen, passed on by AppWallData.notifyActivity*.
 */
public interface OnAppWallListener {
    void onResume();
    void onStart();
    void onPause();
    void onStop();
}
