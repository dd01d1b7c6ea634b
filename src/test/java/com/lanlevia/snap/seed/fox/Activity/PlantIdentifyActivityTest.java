/*
 * Tests PlantIdentifyActivity, which takes its two result lists through the static setData rather
 * than through its intent. open hands both lists over, builds the activity and drains the main
 * looper so each RecyclerView has its rows. The tests check the layout of the most and might lists
 * and the hiding of an empty section. They also check that a row's Save state comes from
 * PrefManager, so a plant saved in one activity shows as Saved in another built later.
 */
package com.lanlevia.snap.seed.fox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Host;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlantIdentifyActivityTest {

    private final DataAdapterModel rose = Host.plant("Rosa canina", "canina");
    private final DataAdapterModel oak = Host.plant("Quercus robur", "robur");

    /**
     * setData must run first, because the lists are read when the activity is set up.
     */
    private PlantIdentifyActivity open(List<DataAdapterModel> most, List<DataAdapterModel> might) {
        PlantIdentifyActivity.setData(most, might);
        PlantIdentifyActivity activity = Robolectric.buildActivity(PlantIdentifyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TextView saveButton(PlantIdentifyActivity activity, int list) {
        // Only the first row is looked up, so each test puts the plant it clicks first in that
        // list.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(0).findViewById(R.id.iv_status);
    }

    @Test
    public void mostResultsInOneRowAndMightResultsInAListAndBackCloses() {
        PlantIdentifyActivity activity = open(Arrays.asList(rose), Arrays.asList(oak, rose));
        RecyclerView most = activity.findViewById(R.id.mostList);
        RecyclerView might = activity.findViewById(R.id.mightList);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) most.getLayoutManager()).getOrientation());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) might.getLayoutManager()).getOrientation());
        assertEquals("Rosa canina", ((TextView) most.getChildAt(0).findViewById(R.id.main_name)).getText().toString());
        // Both oak and rose show, so the might list keeps a plant that also appears in the most
        // list.
        assertEquals(2, might.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.might_view).getVisibility());
        activity.findViewById(R.id.iv_backpress).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyListHidesItsSection() {
        PlantIdentifyActivity activity = open(Arrays.asList(rose), new ArrayList<DataAdapterModel>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.most_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.might_view).getVisibility());
    }

    @Test
    public void savingInOneListShowsSavedInAListBuiltLaterAndUnsavingRemovesIt() {
        PlantIdentifyActivity first = open(Arrays.asList(rose), Arrays.asList(oak));
        TextView save = saveButton(first, R.id.mostList);
        assertEquals("Save", save.getText().toString());
        save.performClick();
        assertEquals("Saved", save.getText().toString());
        // This is a substring check on what PrefManager holds; Robolectric clears preferences
        // between tests, so only this click can have put the title there.
        assertTrue(PrefManager.getSavedPlants(first).contains("Rosa canina"));

        // With an empty most list and rose alone in might, the Saved label can only come from the
        // stored preference.
        PlantIdentifyActivity later = open(new ArrayList<DataAdapterModel>(), Arrays.asList(rose));
        TextView saved = saveButton(later, R.id.mightList);
        assertEquals("Saved", saved.getText().toString());
        saved.performClick();
        assertEquals("Save", saved.getText().toString());
        // Unsaving from the second activity removes the title from the same stored value.
        assertFalse(PrefManager.getSavedPlants(later).contains("Rosa canina"));
    }
}
