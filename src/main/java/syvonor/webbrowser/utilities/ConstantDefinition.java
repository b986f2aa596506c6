package syvonor.webbrowser.utilities;

/**
 * The platform level the tabs are set up for.
 */
public class ConstantDefinition {
    public static final int API = android.os.Build.VERSION.SDK_INT;
}
