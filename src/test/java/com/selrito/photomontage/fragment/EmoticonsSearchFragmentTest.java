/*
 * Drives the emoticons screen under Robolectric, reusing WebSearchFragmentTest's field, idle,
 * waitFor and serve helpers. open() builds MainActivity and starts an empty project. It counts
 * each request queued on the app's Volley queue, taps btn_emoticons, then finds the nested search
 * fragment and its root view. The first test expects the categories request to end in the error
 * panel, expects Retry to queue a second request, and expects back to remove the fragment. The
 * second test hands the presenter two parsed categories whose emoticon lists come from a loopback
 * server, then expects two tabs and two emoticons on the first page.
 */
package com.selrito.photomontage.fragment;

import static com.selrito.photomontage.fragment.WebSearchFragmentTest.field;
import static com.selrito.photomontage.fragment.WebSearchFragmentTest.idle;
import static com.selrito.photomontage.fragment.WebSearchFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter;
import com.selrito.photomontage.util.VolleySingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Emoticons opened from the editor's btn_emoticons: the categories request, its error panel with Retry, the categories as tabs, back. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonsSearchFragmentTest {

    private MainActivity activity;
    private Fragment bitmapFragment;
    private EmoticonsSearchFragment fragment;
    private ViewGroup root;
    /**
     * Counts REQUEST_QUEUED events since open(); the tests compare it with 1 and 2 to tell the
     * first categories request from the retry.
     */
    private final AtomicInteger requests = new AtomicInteger();

    private void open() throws Exception {
        // Written before the activity is built, so the flag is already stored when the activity
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit().putBoolean("showAppRater", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting an empty project and idling the main looper settles its fragment transactions
        // before btn_emoticons is looked up.
        activity.onProjectSelected(new PhotomontageProject(), false);
        idle();
        // The private mRequestQueue is read by reflection so the counting listener can be attached
        // before the click below queues the categories request.
        RequestQueue queue = (RequestQueue) field(VolleySingleton.getInstance(activity), "mRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.incrementAndGet();
        });
        activity.findViewById(R.id.btn_emoticons).performClick();
        idle();
        // The search fragment is nested: it is found by tag in bitmapFragment's child fragment
        // manager, not the activity's.
        bitmapFragment = activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        fragment = (EmoticonsSearchFragment) bitmapFragment.getChildFragmentManager().findFragmentByTag("emoticonsSearchFragment");
        root = (ViewGroup) fragment.getView();
    }

    @Test
    public void categoriesRequestErrorPanelRetryAndBack() throws Exception {
        open();
        // Child 1 of the root is taken as the error panel, and child 1 of that panel as its Retry
        // button.
        ViewGroup errorPanel = (ViewGroup) root.getChildAt(1);
        // One queued request plus a visible error panel means the first categories request has
        // finished and failed.
        waitFor(() -> requests.get() == 1 && errorPanel.getVisibility() == View.VISIBLE);
        // While the error shows, both the pager and the loading spinner are gone.
        assertEquals(View.GONE, root.findViewById(R.id.es_view_pager).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.es_adapter_loading_spinner).getVisibility());

        errorPanel.getChildAt(1).performClick(); // Retry
        // Retry must queue exactly one more request, which ends in the same panel.
        waitFor(() -> requests.get() == 2 && errorPanel.getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        idle();
        assertNull(bitmapFragment.getChildFragmentManager().findFragmentByTag("emoticonsSearchFragment"));
    }

    @Test
    public void categoriesResponseShowsTabsAndEmoticons() throws Exception {
        open();
        // The test's own categories are supplied only after the first request has ended in the
        // error panel.
        waitFor(() -> root.getChildAt(1).getVisibility() == View.VISIBLE); // the hidden address has failed first
        String base = WebSearchFragmentTest.serve(java.util.Collections.singletonMap("/smileys",
                "[{'url':'file:///none/a.png','thumnailUrl':'file:///none/a_t.png'},{'url':'file:///none/b.png','thumnailUrl':'file:///none/b_t.png'}]".replace('\'', '"')));
        // Both categories point at the same /smileys list on the server's base url, and the result
        // is passed straight to the presenter's onGetCategories.
        List<EmoticonsCategory> categories = new Gson().fromJson(("[{'name':'Smileys','url':'file:///none/s.png','categoryEmoticonsUrl':'" + base
                + "/smileys'},{'name':'Animals','url':'file:///none/n.png','categoryEmoticonsUrl':'" + base + "/smileys'}]").replace('\'', '"'),
                new TypeToken<List<EmoticonsCategory>>(){}.getType());
        ((EmoticonsSearchFragmentPresenter) field(fragment, "mEmoticonsSearchFragmentPresenter")).onGetCategories(categories);
        idle();
        ViewPager pager = root.findViewById(R.id.es_view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One tab per category gives two.
        assertEquals(2, ((TabLayout) root.findViewById(R.id.es_search_tab_layout)).getTabCount());
        Fragment page = fragment.getChildFragmentManager().getFragments().get(0);
        androidx.recyclerview.widget.RecyclerView emoticons = page.getView().findViewById(R.id.rv_emoticons_results);
        // The first page's list fills from the loopback request, one row per served emoticon.
        waitFor(() -> emoticons.getChildCount() == 2);
    }
}
