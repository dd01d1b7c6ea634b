/*
 * Tests MainActivity under Robolectric with one plant, built by Host.plant, saved in PrefManager
 * before the activity is created. setUp stores the list as Gson JSON, builds the activity and
 * drains the main looper so the RecyclerView has laid out its row. One test reads the row's texts
 * and follows the search button. The other taps the row and checks the intent that opens
 * DetailsActivity.
 */
package com.lanlevia.snap.seed.fox.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Host;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final DataAdapterModel rose = Host.plant("Rosa canina", "canina");
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The plant is saved before the activity is built, since the list is read as the activity
        // starts; Robolectric starts each test with fresh preferences.
        PrefManager.setSavedPlants(RuntimeEnvironment.getApplication(), new Gson().toJson(Arrays.asList(rose)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void theHomeScreenListsSavedPlantsAndOpensSearch() {
        assertEquals(1, list.getChildCount());
        assertEquals("Rosa canina", ((TextView) list.getChildAt(0).findViewById(R.id.species)).getText().toString());
        assertEquals("common canina", ((TextView) list.getChildAt(0).findViewById(R.id.common_name)).getText().toString());
        // All three texts come from Host.plant: the title, "common " plus the species, and its
        // fixed date.
        assertEquals("05 Mar 2019", ((TextView) list.getChildAt(0).findViewById(R.id.date_tv)).getText().toString());
        activity.findViewById(R.id.search).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // hands back the oldest recorded intent.
        assertEquals(SearchbyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingASavedPlantOpensItsDetails() {
        list.getChildAt(0).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // assertEquals compares with DataAdapterModel.equals the extra read back under the key
        // getItemData.
        assertEquals(rose, details.getSerializableExtra("getItemData"));
    }
}
