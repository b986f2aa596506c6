package syvonor.webbrowser.listener;

/**
 * Receives a checkbox's new state and whether this is the first open.
 */
public interface CheckboxListener {
    void callback(boolean isChecked, boolean firstOpen);
}
