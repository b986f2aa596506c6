package syvonor.webbrowser.listener;

/**
 * Receives whether all rows are checked and whether any row is checked.
 */
public interface CheckboxListener {
    void callback(boolean allChecked, boolean anyChecked);
}
