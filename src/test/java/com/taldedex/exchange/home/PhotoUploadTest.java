/*
 * Checks how the picture list pages in more results. One test runs PhotoUploadActivity against a
 * local MockWebServer on port 8765 and checks that the second page is requested only once the
 * trailing loading row scrolls into view. The other feeds pages straight into
 * ImageListAdapter.addData and checks when a LoadingItem stays as the last row. Both tests build
 * their JSON with page(), so its shape has to match what Gson maps onto PaginatedPictures.
 */
package com.taldedex.exchange.home;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.*;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.PhotoUploadActivity;
import com.taldedex.exchange.adapters.ImageListAdapter;
import com.taldedex.exchange.adapters.items.LoadingItem;
import com.taldedex.exchange.models.PaginatedPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    static String page(int page, int totalPages, int size) {
        StringBuilder sb = new StringBuilder("{\"pictures\":[");
        for (int i = 0; i < size; i++) {
            // The comma is left out before the first entry so the array never starts with a
            // separator.
            sb.append(i == 0 ? "" : ",").append("{\"images\":{\"thumbnail\":{\"url\":\"http://localhost:8765/img/")
                    .append(page).append('-').append(i).append(".png\"}}}");
        }
        return sb.append("],\"page\":").append(page).append(",\"total_pages\":").append(totalPages).append('}').toString();
    }

    @Test
    public void picturesLoadPageByPageWhenTheLoadingRowComesIntoView() throws Exception {
        // Synchronized because the dispatcher adds paths on the server's threads while the test
        // thread reads them.
        final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Other requests, such as thumbnail fetches, get a 404 and are not recorded, so
                // paths holds only page requests.
                if (!path.startsWith("/pictures?page=")) return new MockResponse().setResponseCode(404);
                paths.add(path);
                // substring(15) drops the 15-character prefix "/pictures?page=", so
                // "/pictures?page=2" parses to 2; every answer claims two pages in total with five
                // pictures each.
                return new MockResponse().setBody(page(Integer.parseInt(path.substring(15)), 2, 5));
            }
        });
        // The port matches the host and port that page() writes into the thumbnail URLs.
        server.start(8765);
        try {
            PhotoUploadActivity activity = Robolectric.buildActivity(PhotoUploadActivity.class).setup().visible().get();
            final ListView list = (ListView) activity.findViewById(R.id.picture_list);
            final ImageListAdapter adapter = (ImageListAdapter) list.getAdapter();
            // Page 1 of 2 has more to come, so five pictures plus one loading row make 6.
            HomeTest.waitFor(() -> adapter.getCount() == 6);
            assertTrue(adapter.getItem(5) instanceof LoadingItem);
            HomeTest.waitFor(() -> list.getChildCount() > 0);
            // Five tall rows fill the screen: the loading row is out of view, so no second page yet.
            assertTrue(list.getLastVisiblePosition() < 5);
            assertEquals(Collections.singletonList("/pictures?page=1"), paths);

            // Bringing position 5, the loading row, into view starts the second request; page 2 is
            // the last one, so its five pictures replace the loading row and the count becomes 10.
            list.setSelection(5);
            HomeTest.waitFor(() -> adapter.getCount() == 10);
            assertEquals("/pictures?page=2", paths.get(1));
            // The last page has no loading row, so nothing more is asked for.
            assertFalse(adapter.getItem(9) instanceof LoadingItem);
            // Scrolling to the final picture must not ask for a third page, so the recorded paths
            // stay at two.
            list.setSelection(9);
            HomeTest.waitFor(() -> list.getLastVisiblePosition() == 9);
            assertEquals(2, paths.size());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void loadingRowIsKeptLastOnlyWhileMorePagesRemain() {
        ImageListAdapter adapter = new ImageListAdapter(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // Two pictures from page 1 of 3 plus a loading row give 3, and the loading row reports
        // view type 1.
        adapter.addData(gson.fromJson(page(1, 3, 2), PaginatedPictures.class));
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(2) instanceof LoadingItem);
        assertEquals(1, adapter.getItemViewType(2));

        // An empty page with more to come keeps a single loading row.
        adapter.addData(gson.fromJson(page(2, 3, 0), PaginatedPictures.class));
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(2) instanceof LoadingItem);

        // The last page adds one picture and drops the loading row, so the count stays at 3 and
        // position 2 now has picture view type 0.
        adapter.addData(gson.fromJson(page(3, 3, 1), PaginatedPictures.class));
        assertEquals(3, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(2));
    }
}
