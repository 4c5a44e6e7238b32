/*
 * Drives the web image search screen under Robolectric and holds the helpers field, idle, waitFor
 * and serve, which EmoticonsSearchFragmentTest imports. open() builds MainActivity, starts an
 * empty project and taps btn_web. It then finds the nested WebSearchFragment, picks its panels by
 * position and records the url of every request queued on the app's Volley queue. The first test
 * checks that submitting, Retry, a suggestion and each image-type filter queue the expected url
 * and end in the error panel, then checks clear history and the two-step back. The other two feed
 * a page from a loopback server through WebSearchService.inAppSearch to check result layout,
 * preview and paging.
 */
package com.selrito.photomontage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.presenter.WebSearchFragmentPresenter;
import com.selrito.photomontage.util.VolleySingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Web image search opened from the editor's btn_web: query, suggestions, filters, request, error panel, results, back. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchFragmentTest {

    private MainActivity activity;
    private Fragment bitmapFragment;
    private WebSearchFragment fragment;
    private SearchView searchView;
    private View root, errorPanel, suggestionsPanel;
    private RecyclerView suggestions;
    private ViewGroup filters;
    /** urls of the requests queued on the app's Volley queue */
    private final List<String> urls = Collections.synchronizedList(new ArrayList<>());

    private void open() throws Exception {
        // Stored before the activity is built, so the flag is in place when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit().putBoolean("showAppRater", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onProjectSelected(new PhotomontageProject(), false);
        idle();
        activity.findViewById(R.id.btn_web).performClick();
        idle();
        bitmapFragment = activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        fragment = (WebSearchFragment) bitmapFragment.getChildFragmentManager().findFragmentByTag("webSearchFragment");
        // The search box is looked up on the activity, not in the fragment's root.
        searchView = activity.findViewById(R.id.action_search);
        root = fragment.getView();
        RecyclerView results = root.findViewById(R.id.rv_web_search_results);
        // The error panel is taken as the third child of the results list's parent and the filter
        // buttons as the first child of root's first child; these indexes tie the test to the
        // layout's order.
        errorPanel = ((ViewGroup) results.getParent()).getChildAt(2);
        suggestions = root.findViewById(R.id.rv_web_search_suggestions);
        suggestionsPanel = (View) suggestions.getParent();
        filters = (ViewGroup) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
        // Attached after the btn_web click, so urls holds only requests queued from here on; the
        // tests index it from 0 in that order.
        RequestQueue queue = (RequestQueue) field(VolleySingleton.getInstance(activity), "mRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        });
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones;
     * setAccessible lets private fields be read.
     */
    static Object field(Object object, String name) throws Exception {
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each idle and must hold within 20 seconds. Because it can
        // run many times, a condition with side effects repeats them each round.
        long end = System.currentTimeMillis() + 20000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private void searchFails(int requests, String queryString) throws InterruptedException {
        // Waits for exactly the given number of queued urls and a visible error panel, then
        // requires the last url to be "null" followed by the query string.
        waitFor(() -> urls.size() == requests && errorPanel.getVisibility() == View.VISIBLE);
        assertEquals("null" + queryString, urls.get(requests - 1));
    }

    @Test
    public void searchSuggestionsFiltersErrorPanelRetryAndBack() throws Exception {
        open();
        assertEquals(activity.getString(R.string.web_search), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // With no query yet, clicking filters 2 then 0 must queue nothing.
        filters.getChildAt(2).performClick(); // with no query yet, a filter runs no search
        filters.getChildAt(0).performClick();
        idle();
        assertTrue(urls.isEmpty());
        // Submitting "cats & dogs" shows in the url as q=cats+%26+dogs: the space becomes + and
        // the ampersand %26, with count=60 and offset=0.
        searchView.setQuery("cats & dogs", true);
        searchFails(1, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US");
        assertEquals(View.GONE, suggestionsPanel.getVisibility());

        ((ViewGroup) errorPanel).getChildAt(1).performClick(); // Retry
        searchFails(2, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US");

        // the submitted query was saved: typing shows it as a suggestion; picking it searches again
        waitFor(() -> {
            searchView.setQuery("", false);
            searchView.setQuery("dog", false);
            idle();
            return suggestions.getChildCount() == 1;
        });
        assertEquals(View.VISIBLE, suggestionsPanel.getVisibility());
        assertEquals("cats & dogs", ((TextView) suggestions.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        suggestions.getChildAt(0).performClick();
        searchFails(3, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US");
        assertEquals(View.GONE, suggestionsPanel.getVisibility());

        // the filters re-run the search with their image type, one checked at a time
        filters.getChildAt(1).performClick();
        searchFails(4, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US&imageType=Transparent");
        filters.getChildAt(2).performClick();
        searchFails(5, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US&imageType=Line");
        assertFalse(((CompoundButton) filters.getChildAt(1)).isChecked());
        filters.getChildAt(0).performClick();
        searchFails(6, "q=cats+%26+dogs&count=60&offset=0&setLang=en&cc=US");

        // clear history empties the suggestions
        searchView.setQuery("cat", false);
        idle();
        assertEquals(1, suggestions.getAdapter().getItemCount());
        ((ViewGroup) suggestionsPanel).getChildAt(1).performClick();
        idle();
        assertEquals(0, suggestions.getAdapter().getItemCount());

        // back first hides the suggestions over the error panel, then closes the search
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, suggestionsPanel.getVisibility());
        assertNotNull(bitmapFragment.getChildFragmentManager().findFragmentByTag("webSearchFragment"));
        activity.onBackPressed();
        idle();
        assertNull(bitmapFragment.getChildFragmentManager().findFragmentByTag("webSearchFragment"));
    }

    /** Serves each path's body on the loopback (the in-app page and the emoticon lists carry their own url). */
    static String serve(java.util.Map<String, String> bodies) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is put into the returned base
        // url. Each request's path selects its body from the map, sent as UTF-8 with its byte
        // length.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void inAppSearchResponseShowsResultsAndPreview() throws Exception {
        open();
        searchView.setQuery("cat", true);
        // The real search is let fail first; the served page must then hide the error panel.
        searchFails(1, "q=cat&count=60&offset=0&setLang=en&cc=US");
        // Each result is an anchor whose data attribute holds the picture's JSON; after ' becomes
        // ", the two further replaces turn the attribute's own delimiters back into single quotes.
        // The second copy has 300 replaced by 100, so the pictures are 300x200 and 100x200.
        String item = "<a data='{'url':'http://h/p','tit':'A &amp; B','turl':'file:///none/t.png','turlL':'file:///none/l.png',"
                + "'iurl':'file:///none/i.png','aurl':'host.example/a','s':'9 KB','w':300,'h':200,'thmW':150,'thmH':100,'thmWL':300,'thmHL':200}'></a>";
        com.google.gson.JsonObject page = new com.google.gson.JsonObject();
        page.addProperty("html", (item + item.replace("300", "100")).replace('\'', '"').replace("data=\"", "data='").replace("}\">", "}'>"));
        // The meta block gives count 40 and total 2500.
        page.add("meta", com.google.gson.JsonParser.parseString("{count:40,total:2500}"));
        String base = serve(Collections.singletonMap("/page", page.toString()));

        WebSearchFragmentPresenter presenter = (WebSearchFragmentPresenter) field(fragment, "mWebSearchFragmentPresenter");
        // inAppSearch is called with the loopback url directly, past the query box; it queues that
        // url as the second entry in urls.
        com.selrito.photomontage.service.WebSearchService.getInstance().inAppSearch(activity, presenter, base + "/page");
        RecyclerView results = root.findViewById(R.id.rv_web_search_results);
        waitFor(() -> results.getChildCount() == 2);
        assertEquals(View.GONE, errorPanel.getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) results.getParent().getParent()).getChildAt(1).getVisibility()); // copyright
        // one row scaled to the list width: 300x200 and 100x200 side by side
        int width = results.getWidth() - results.getPaddingLeft() - results.getPaddingRight();
        assertEquals(width, results.getChildAt(0).getWidth() + results.getChildAt(1).getWidth(), 2);
        assertEquals(3.0, results.getChildAt(0).getWidth() / (double) results.getChildAt(1).getWidth(), 0.05);

        // Tapping a result shows the preview panel, root's third child. Its second child shows the
        // aurl, and the toolbar shows the preview title. Back hides the preview, while the search
        // stays open.
        results.getChildAt(0).performClick();
        idle();
        ViewGroup preview = (ViewGroup) ((ViewGroup) root).getChildAt(2);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("host.example/a", ((TextView) preview.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.preview), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, preview.getVisibility());
        assertNotNull(bitmapFragment.getChildFragmentManager().findFragmentByTag("webSearchFragment"));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageWhosePicturesAreInserted() throws Exception {
        open();
        searchView.setQuery("cat", true);
        searchFails(1, "q=cat&count=60&offset=0&setLang=en&cc=US");
        // five wide pictures: rows of two, two and one, taller than the list
        com.google.gson.JsonObject page = new com.google.gson.JsonObject();
        // Five 110x100 pictures, each just wider than tall.
        page.addProperty("html", String.join("", Collections.nCopies(5, "<a data='{\"tit\":\"A\",\"w\":110,\"h\":100}'></a>")));
        page.add("meta", com.google.gson.JsonParser.parseString("{count:40,total:2500}"));
        String url = serve(Collections.singletonMap("/page", page.toString())) + "/page";
        WebSearchFragmentPresenter presenter = (WebSearchFragmentPresenter) field(fragment, "mWebSearchFragmentPresenter");
        com.selrito.photomontage.view_model.WebSearchFragmentViewModel viewModel = (com.selrito.photomontage.view_model.WebSearchFragmentViewModel) field(fragment, "mWebSearchViewModel");
        com.selrito.photomontage.service.WebSearchService.getInstance().inAppSearch(activity, presenter, url);
        RecyclerView results = root.findViewById(R.id.rv_web_search_results);
        waitFor(() -> results.getChildCount() == 5);
        List<String> inserted = new ArrayList<>();
        // The observer is registered after the first page so it records only later insertions.
        results.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });

        // all five are on screen once the last row shows: the next page is asked for (and fails here)
        results.scrollBy(0, 100);
        waitFor(() -> urls.size() == 3 && !viewModel.isSearching());
        assertEquals("nullq=cat&count=40&offset=40&setLang=en&cc=US", urls.get(2));

        // Serving the same page again adds five more, reported as one insertion of 5 items at
        // position 5.
        com.selrito.photomontage.service.WebSearchService.getInstance().inAppSearch(activity, presenter, url);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        assertEquals(Collections.singletonList("5+5"), inserted);
    }
}
