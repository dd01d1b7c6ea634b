/*
 * Tests SearchbyActivity against PlantApiServer, which Host.plantApi starts on local port 80 and
 * leaves running across test classes. setUp builds the activity, focuses the text field inside the
 * SearchView and reports that focus through the shadow. search submits a query and pumps the main
 * looper until either an adapter is set on the list or the empty-result toast appears, so each
 * test sees the finished answer. The tests cover a match, no match, the offline path, suggestions
 * from earlier queries, and the loading dialog shown while the request runs.
 */
package com.lanlevia.snap.seed.fox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanlevia.snap.seed.fox.Host;
import com.lanlevia.snap.seed.fox.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchbyActivityTest {

    private SearchbyActivity activity;
    private SearchView searchView;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.plantApi();
        activity = Robolectric.buildActivity(SearchbyActivity.class).setup().get();
        searchView = activity.findViewById(R.id.editTextSearch);
        list = activity.findViewById(R.id.recyclerview);
        // The user taps into the search field before typing.
        View field = searchView.findViewById(activity.getResources().getIdentifier("search_src_text", "id", "android"));
        field.requestFocus();
        // Robolectric tracks no focus of its own: the host reports the focused field.
        shadowOf(activity).setCurrentFocus(field);
    }

    private void search(String name) throws Exception {
        // The adapter is cleared first, so one set by an earlier search cannot satisfy the wait
        // below.
        list.setAdapter(null);
        // Passing true submits the query, as the keyboard's search key would, which starts the
        // request.
        searchView.setQuery(name, true);
        // Either outcome ends the wait; Host.waitFor fails after 15 seconds if neither comes.
        Host.waitFor(() -> list.getAdapter() != null || "No plants found".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMatchingNameListsItsPlants() throws Exception {
        search("rosa");
        // The server lowercases both the query and each title, common name and species before
        // comparing, so "rosa" matches a capitalised title.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Rosa canina", ((TextView) row.findViewById(R.id.main_name)).getText().toString());
        assertEquals("canina", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Save", ((TextView) row.findViewById(R.id.iv_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_plant).getVisibility());
    }

    @Test
    public void aNameThatMatchesNoneShowsTheNoPlantViewsAndToast() throws Exception {
        search("cactus");
        assertEquals("No plants found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_plant).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin11).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void offlineOnlyToastsAndSendsNoRequest() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state: the activity then only toasts, shows no
        // Dialog fragment and sets no adapter.
        shadowOf(manager).setActiveNetworkInfo(null);
        searchView.setQuery("rosa", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertNull(list.getAdapter());
    }

    @Test
    public void aNameSubmittedBeforeIsSuggestedForItsStartAndChoosingItFillsTheField() throws Exception {
        // The first search stores "Rosemary"; "Ros" is the start of it, so the second search
        // offers exactly that one suggestion.
        search("Rosemary");
        search("Ros");
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        // This is called directly with position 0, as the SearchView's listener would be on a tap.
        activity.onSuggestionClick(0);
        assertEquals("Rosemary", searchView.getQuery().toString());
    }

    @Test
    public void theLoadingDialogShowsWhileTheRequestRunsAndIsGoneAfter() throws Exception {
        final List<String> shown = new ArrayList<>();
        // The callback is registered before the search, so it sees the loading dialog start;
        // passing false leaves out child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                // The cast assumes that the only fragment started during the search is the loading
                // DialogFragment.
                DialogFragment loading = (DialogFragment) fragment;
                ImageView image = (ImageView) ((ViewGroup) loading.getDialog().findViewById(android.R.id.content)).getChildAt(0);
                // This records the tag, whether the dialog is showing and cancelable, and whether
                // its first content child shows R.drawable.plant_img, all as one string compared
                // below.
                shown.add(fragment.getTag() + " showing=" + loading.getDialog().isShowing() + " cancelable=" + loading.isCancelable()
                        + " plant image=" + (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.plant_img));
            }
        }, false);
        search("aloe");
        assertEquals(Arrays.asList("Dialog showing=true cancelable=false plant image=true"), shown);
        // search ends with a plain idle, which runs only tasks due now; advancing the paused clock
        // by 100 ms also runs tasks posted with up to that delay, so the removal asserted below
        // can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }
}
