/*
 * Holds the callback interface that receives a list of strings.
 */
package syvonor.webbrowser.utilities;

import java.util.List;

public class DownloadListener {
    public interface listennr {
        void callback(List<String> list);
    }
}
