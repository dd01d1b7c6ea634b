/*
 * Shows two lists of plant results, one as a horizontal row and one as a vertical list, and hides
 * each section whose list is empty. Both lists come in through the static setData before the
 * activity starts, since onCreate reads them straight away. Each list gets its own adapter, and
 * both adapters are given the same listener field.
 */
package com.lanlevia.snap.seed.fox.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.admodule.caller.GoogleAds;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterHorizontal;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterVertical;
import com.lanlevia.snap.seed.fox.Interface.RecyclerViewClickListener;
import com.lanlevia.snap.seed.fox.ProgressDialog.CatLoadingView;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.MyApplication;

import java.util.List;

public class PlantIdentifyActivity extends AppCompatActivity {

    private Context context;
    RecyclerView mostRecyclerView,mightRecyclerView;
    private CatLoadingView loadingView;
    static List<DataAdapterModel> mostList;
    static List<DataAdapterModel> mightList;
    DataAdapterHorizontal mostAdapter;
    DataAdapterVertical mightAdapter;
RecyclerViewClickListener listener;
    /**
     * Stores the caller's list references in static fields, so every instance of this activity
     * shows whatever was passed last. No copy is made, so later changes to those lists show up
     * here as well.
     */
    public static void setData(List<DataAdapterModel> most_List, List<DataAdapterModel> might_List) {
        mostList = most_List;
        mightList = might_List;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_identify);
        context = getApplicationContext();
        loadingView = new CatLoadingView();
        ImageView iv_backpress = findViewById(R.id.iv_backpress);
        iv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When getAdRemoved returns true, an interstitial is requested and a banner is loaded into
        // the ad container.
        if (MyApplication.getAdRemoved()) {
            GoogleAds.interstitialAds(1);
            RelativeLayout adContainer = findViewById(R.id.layout_bannerAds);
            GoogleAds.bannerAds(adContainer);
        }

        LinearLayout most_view = findViewById(R.id.most_view);
        LinearLayout might_view = findViewById(R.id.might_view);
        // An empty list hides its enclosing layout. Its RecyclerView is still set up below, with
        // zero items.
        if (mostList.size() == 0)
        {
            most_view.setVisibility(View.GONE);
        }
        if (mightList.size() == 0)
        {
            might_view.setVisibility(View.GONE);
        }
        mostRecyclerView = findViewById(R.id.mostList);
        // The row scrolls sideways in normal order, because reverseLayout is false.
        mostRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        mostAdapter = new DataAdapterHorizontal(mostList, getApplicationContext(),listener);
        mostRecyclerView.setAdapter(mostAdapter);
        mostAdapter.notifyDataSetChanged();
        mightRecyclerView = findViewById(R.id.mightList);
        mightRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        mightAdapter = new DataAdapterVertical(mightList, getApplicationContext(),listener);
        mightRecyclerView.setAdapter(mightAdapter);
        mightAdapter.notifyDataSetChanged();
    }
}
