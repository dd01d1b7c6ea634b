/*
 * Shows the saved plants as a vertical list and opens SearchbyActivity from the search button.
 * onCreate only sets up the list view and the button. The list itself is rebuilt in onResume, so a
 * plant saved on another screen shows up as soon as the user comes back here.
 */
package com.lanlevia.snap.seed.fox.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Adapter.SavedAdapter;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the saved plants, read again each time the screen comes to the front, and a
 * way into search.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchbyActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<DataAdapterModel> saved = new ArrayList<>();
        // PrefManager returns "" when nothing has been saved, and in that case the empty list is
        // kept. Otherwise the stored JSON array is read back as DataAdapterModel items.
        if (!PrefManager.getSavedPlants(this).equals("")) {
            saved = new Gson().fromJson(PrefManager.getSavedPlants(this), new TypeToken<ArrayList<DataAdapterModel>>() {
            }.getType());
        }
        // A new adapter replaces the old one on every resume, so the rows always match the stored
        // JSON as of that moment.
        recyclerView.setAdapter(new SavedAdapter(saved, this));
    }
}
