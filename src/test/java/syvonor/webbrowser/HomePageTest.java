/*
 * Tests the home page grid, whose items are stored as three parallel lists of names, icons and
 * paths kept by Utils. The GridView's adapter adds two cells after the items, the last of which is
 * the add cell. Helpers build cell views straight from the adapter and call the grid's click and
 * long-click listeners with them. waitFor from MainActivityTest polls a condition while the grid
 * loads or an added item is saved. One test runs a local HTTP server on a free port to serve an
 * icon.
 */
package syvonor.webbrowser;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.webbrowser.Dialog.AddHomePageItemDialog;
import syvonor.webbrowser.Dialog.LongPressDialog;
import syvonor.webbrowser.activities.MainActivity;
import syvonor.webbrowser.utilities.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syvonor.webbrowser.MainActivityTest.waitFor;

/** Issue 4: the home page grid on the main screen. Added items point at this machine only. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private MainActivity main;
    private GridView grid;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (GridView) main.findViewById(R.id.home_grid);
        // The grid's adapter is set some time after setup, so tests wait for it.
        waitFor(() -> grid.getAdapter() != null);
    }

    private static List<String> stored(int which) {
        // 0 selects names, 1 selects icons and any other value selects paths; all three lists
        // share the same index for each item.
        List<String> list = new ArrayList<>();
        if (which == 0) Utils.getHomePageNameInputList(list);
        else if (which == 1) Utils.getHomePageIconInputList(list);
        else Utils.getHomePagePathInputList(list);
        return list;
    }

    private View cell(int position) {
        // A null convertView makes the adapter build a fresh cell on each call, not the one on
        // screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private void tap(int position) {
        grid.performItemClick(cell(position), position, position);
    }

    private boolean longPress(int position) {
        // Calls the listener directly and returns whether it consumed the long press.
        return grid.getOnItemLongClickListener().onItemLongClick(grid, cell(position), position, position);
    }

    private void addCell(String name, String address) throws Exception {
        // The last cell is the add cell. The wait ends once the grid shows one cell per stored
        // path plus the two trailing cells.
        tap(grid.getAdapter().getCount() - 1);
        AddHomePageItemDialog dialog = (AddHomePageItemDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.address)).setText(address);
        dialog.findViewById(R.id.OK).performClick();
        waitFor(() -> stored(2).size() == grid.getAdapter().getCount() - 2);
    }

    @Test
    public void firstStartShowsTheFiveDefaultsSeededOnce() throws Exception {
        List<String> names = Arrays.asList("Google", "Facebook", "Twitter", "YouTube", "Amazon");
        assertEquals(names, stored(0));
        // Index 3 of the seeded icons is an asset file, and index 4 of the paths is a web address.
        assertEquals("file:///android_asset/youtube.png", stored(1).get(3));
        assertEquals("https://www.amazon.com", stored(2).get(4));
        assertEquals("Twitter", ((TextView) cell(2).findViewById(R.id.appwall_item_name)).getText().toString());
        // The wall's cell and the "add" cell follow the items.
        assertEquals(names.size() + 2, grid.getAdapter().getCount());

        // A second MainActivity must not seed the defaults again, so the five names stay as they
        // were.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(names, stored(0));
    }

    @Test
    public void tappingAnItemLoadsItsAddress() {
        // Tapping item 1 loads its address into the current tab and hides the grid.
        tap(1);
        assertEquals("https://www.facebook.com", shadowOf(MainActivity.currentTab).getLastLoadedUrl());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void longPressOpensOpensInANewTabAndDeletes() throws Exception {
        assertTrue(longPress(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        assertEquals("https://www.google.com", shadowOf(MainActivity.currentTab).getLastLoadedUrl());

        // open_new makes a second tab and turns it into the current tab.
        longPress(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_new).performClick();
        assertEquals(2, MainActivity.tabList.size());
        assertEquals("https://www.youtube.com", shadowOf(MainActivity.currentTab).getLastLoadedUrl());

        longPress(1);
        // Delete removes item 1 from all three lists, so the grid shrinks to 4 items plus 2 cells,
        // 6 in all.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("Google", "Twitter", "YouTube", "Amazon"), stored(0));
        assertFalse(stored(2).contains("https://www.facebook.com"));
        assertEquals(4, stored(1).size());
        waitFor(() -> grid.getAdapter().getCount() == 6);
    }

    @Test
    public void onlyItemsTakeALongPress() {
        int count = grid.getAdapter().getCount();
        // The last two cells are not items, so the long press is not consumed and no
        // LongPressDialog appears.
        assertFalse(longPress(count - 1));
        assertFalse(longPress(count - 2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof LongPressDialog);
    }

    @Test
    public void theAddCellAddsAnItemThatStaysAfterARestart() throws Exception {
        addCell(" Local ", "127.0.0.1:9/Page");
        assertEquals(main.getString(R.string.add_home_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Local", stored(0).get(5));
        assertEquals("http://127.0.0.1:9/page", stored(2).get(5));
        assertTrue(MainActivity.homePageItemPaths.contains("http://127.0.0.1:9/page"));

        // A new activity reads the stored lists back: 6 items plus 2 cells make 8, with the added
        // item at 5.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView again = (GridView) main.findViewById(R.id.home_grid);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 8);
        assertEquals("Local", again.getAdapter().getItem(5));
    }

    @Test
    public void anAddressAlreadyOnTheGridIsRefusedAndEmptyInputIsNamed() throws Exception {
        // "Again" repeats a seeded address and "Local too" repeats the first "Local", so only one
        // of the three is stored, leaving 6 paths.
        addCell("Again", "https://www.google.com");
        addCell("Local", "127.0.0.1:9");
        addCell("Local too", "127.0.0.1:9");
        assertEquals(6, stored(2).size());

        tap(grid.getAdapter().getCount() - 1);
        AddHomePageItemDialog dialog = (AddHomePageItemDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.address)).setText("127.0.0.1:9/x");
        dialog.findViewById(R.id.OK).performClick();
        assertEquals(main.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());
        assertEquals(6, stored(2).size());
    }

    @Test
    public void addToPopAddsTheCurrentPageToTheGrid() throws Exception {
        MainActivity.currentTab.loadUrl("http://127.0.0.1:9/Current");
        main.findViewById(R.id.menu_button).performClick();
        // menu_add opens a popup filled in with the current URL. radio_home sends it to the grid,
        // where its path is lowercased as it is by the add dialog.
        main.findViewById(R.id.menu_add).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("http://127.0.0.1:9/Current", ((EditText) pop.findViewById(R.id.address)).getText().toString());
        pop.findViewById(R.id.radio_home).performClick();
        pop.findViewById(R.id.OK).performClick();
        assertEquals("http://127.0.0.1:9/current", stored(2).get(5));
        waitFor(() -> grid.getAdapter().getCount() == 8);
    }

    @Test
    public void anAddedItemsIconIsFetchedFromTheSiteOrThePlaceholderShows() throws Exception {
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
        // Port 0 picks a free port. Every path gets the same 200 response, and the asked paths are
        // recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new ArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // A deep page must make only /favicon.ico be asked for, and the reply is saved to the
            // file named at index 5 of the icons list.
            addCell("Here", "127.0.0.1:" + server.getAddress().getPort() + "/deep/page");
            File icon = new File(stored(1).get(5));
            waitFor(icon::exists);
            assertEquals(Arrays.asList("/favicon.ico"), asked);
        } finally {
            server.stop(0);
        }

        // This address is expected to give no icon, so after 300 ms no file exists and the cell
        // shows the placeholder drawable.
        addCell("Nothing", "127.0.0.1:9/none");
        Thread.sleep(300);
        assertFalse(new File(stored(1).get(6)).exists());
        ImageView image = (ImageView) cell(6).findViewById(R.id.appwall_item_image);
        assertEquals(R.drawable.google, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
