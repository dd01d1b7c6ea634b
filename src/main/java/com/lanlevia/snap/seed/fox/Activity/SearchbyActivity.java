/*
 * Lets the user type a plant name, sends it to a remote search endpoint, turns the JSON array
 * reply into DataAdapterModel rows and shows them in a vertical list, or a "no plants" view when
 * none come back. Each submitted query is also saved in SuggestionsDatabase, and stored matches
 * are shown as suggestions under the SearchView. Picking a suggestion only fills in the query
 * text. The path runs onQueryTextSubmit, then getDatasearch, then AsyncHttpClient, then
 * SearchResponseHandler. Its onStart shows the loading dialog, and onSuccess or onFailure
 * dismisses it. The handler reads the views and fields set in onCreate and init.
 */
package com.lanlevia.snap.seed.fox.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.admodule.caller.GoogleAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterVertical;
import com.lanlevia.snap.seed.fox.Adapter.SuggestionSimpleCursorAdapter;
import com.lanlevia.snap.seed.fox.Interface.RecyclerViewClickListener;
import com.lanlevia.snap.seed.fox.ProgressDialog.CatLoadingView;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.MyApplication;
import com.lanlevia.snap.seed.fox.Utils.SuggestionsDatabase;
import com.lanlevia.snap.seed.fox.Utils.Utility;
import com.lanlevia.snap.seed.fox.Utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchbyActivity extends AppCompatActivity implements RecyclerViewClickListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    private SearchView searchView;
    RecyclerView recyclerView;
    Toolbar toolbar;
    Context context;
    CatLoadingView loadingView;
    LinearLayout lin11;
    TextView no_plant;
    ImageView iv_backpress,no_plant_img1;
    List<DataAdapterModel> dataAdapterModelList ;

    private SuggestionsDatabase database;


    RecyclerView.LayoutManager layoutManagerOfrecyclerView;

    DataAdapterVertical mAdapter;

    RecyclerViewClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchby);

        if (MyApplication.getAdRemoved()) {
            RelativeLayout adContainer = findViewById(R.id.layout_bannerAds);
            GoogleAds.bannerAds(adContainer);
        }

        // init has to run before any query is submitted, because it creates the database, the
        // loading dialog and context, and registers the listeners. The no-result views below are
        // read only by the response handler, so they just need to be looked up before a reply
        // arrives.
        init();

        no_plant = findViewById(R.id.no_plant);
        no_plant_img1 = findViewById(R.id.no_plant_img1);
        lin11 = findViewById(R.id.lin11);



    }

    public void init()  {

        database = new SuggestionsDatabase(this);
        loadingView = new CatLoadingView();
        context = getApplicationContext();
        toolbar = findViewById(R.id.toolbar);

        dataAdapterModelList = new ArrayList<>();
        iv_backpress = findViewById(R.id.iv_backpress);
        recyclerView = findViewById(R.id.recyclerview);
        searchView = findViewById(R.id.editTextSearch);
        // Opens the search field at once instead of showing only its icon.
        searchView.setIconified(false);



        recyclerView.setHasFixedSize(true);

        layoutManagerOfrecyclerView = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManagerOfrecyclerView);

        iv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        // Puts the SearchView at the right-hand side of the toolbar.
        searchView.setLayoutParams(new Toolbar.LayoutParams(Gravity.RIGHT));


    }
    /**
     * Without a connection this only shows a toast and sends no request. With one, the query is
     * appended to the URL path, encoded, and the keyboard is hidden.
     */
    public void getDatasearch(String s)
    {
        if (Utility.isNetworkConnected(SearchbyActivity.this)) {
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is given in milliseconds, so 60 * 1000 is 60 seconds.
            client.setTimeout(60 * 1000);
            // The query is encoded here as one path segment, so the client must not decode it again.
            client.setURLEncodingEnabled(false);
            // Uri.encode escapes reserved characters, so the query stays one path segment. For
            // example, "red rose" is sent as "red%20rose" and "a/b" as "a%2Fb".
            client.get("http://api.plants.example/species/search/" + Uri.encode(s), params, new SearchResponseHandler());
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the view that currently has focus.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            Utility.ToastMassage(getApplicationContext(), "Check your Internet Connection.");
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning true consumes each keystroke, so a search is sent only on submit.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Suggestions are read before the new query is saved, so the cursor reflects the stored
        // rows from before this submit.
        Cursor cursor = database.getSuggestions(s);
        database.insertSuggestion(s);

        // The search is sent whether or not any suggestions match.
        getDatasearch(s);

        // With matches, the new cursor adapter replaces the old one, and returning true tells
        // SearchView the submit was handled.
        if (cursor.getCount() != 0) {
            String[] columns = new String[]{"suggestion"};
            int[] columnTextId = new int[]{android.R.id.text1};

            SuggestionSimpleCursorAdapter simple = new SuggestionSimpleCursorAdapter(getBaseContext(), android.R.layout.simple_list_item_1, cursor, columns, columnTextId, 0);
            // The adapter being replaced is done with its rows.
            if (searchView.getSuggestionsAdapter() != null) {
                searchView.getSuggestionsAdapter().getCursor().close();
            }
            searchView.setSuggestionsAdapter(simple);

            return true;
        }

        // No adapter takes this cursor, so it is closed here. Returning false leaves the submit to
        // SearchView's default handling.
        cursor.close();
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int i) {

        return false;
    }

    @Override
    public boolean onSuggestionClick(int i)
    {
        // The item at position i is the adapter's cursor moved to that row. The cast relies on the
        // suggestions coming from the SQLite database.
        SQLiteCursor cursor = (SQLiteCursor) searchView.getSuggestionsAdapter().getItem(i);
        int indexColumnSuggestion = cursor
                .getColumnIndex("suggestion");

        // Passing false fills in the text without submitting it, so the user must submit again to
        // search.
        searchView.setQuery(
                cursor.getString(indexColumnSuggestion), false);

        return true;
    }

    /**
     * Sets up the loading dialog with five copies of one drawable, turning around the Y axis. The
     * user cannot dismiss it by clicking, so only the response callbacks close it.
     */
    public   void progressDialog() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.plant_img);
        images.add(R.drawable.plant_img);
        images.add(R.drawable.plant_img);
        images.add(R.drawable.plant_img);
        images.add(R.drawable.plant_img);
        loadingView.setClickCancelAble(false);
        loadingView.setImageList(images);
        loadingView.setOrientation("rotationY");
        loadingView.setDuration(800);
        loadingView.show(getSupportFragmentManager(), "Dialog");
    }


    @Override
    public void onBackPressed() {
        finish();
    }







    /**
     * An inner class, so the callbacks can reach the activity's views, list and loading dialog
     * directly.
     */
    class SearchResponseHandler extends AsyncHttpResponseHandler {



        @Override
        public void onStart()
        {
            // The dialog appears before the request goes out and stays up until onSuccess or
            // onFailure dismisses it.
            progressDialog();
            super.onStart();

        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform's default charset.
            String s = new String(responseBody);
            // A new list on each reply replaces the results of the previous search rather than
            // adding to them.
            dataAdapterModelList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(s);

                for (int i = 0; i < jsonArray.length(); i++) {
                    DataAdapterModel dataAdapterModel = new DataAdapterModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Only id, title, common_name and date fall back to "" when missing. Every
                    // other field is left unset if the key is absent.
                    if (jsonObject.has("id")) {
                        dataAdapterModel.setId(jsonObject.getString("id"));
                    } else {
                        dataAdapterModel.setId("");
                    }
                    if (jsonObject.has("title")) {
                        dataAdapterModel.setTitle(jsonObject.getString("title"));
                    } else {
                        dataAdapterModel.setTitle("");
                    }
                    if (jsonObject.has("description")) {
                        dataAdapterModel.setDescription(jsonObject.getString("description"));
                    }
                    if (jsonObject.has("common_name")) {
                        dataAdapterModel.setCommon_name(jsonObject.getString("common_name"));
                    } else {
                        dataAdapterModel.setCommon_name("");
                    }

                    if (jsonObject.has("family")) {
                        dataAdapterModel.setFamily(jsonObject.getString("family"));
                    }
                    if (jsonObject.has("habitat")) {
                        dataAdapterModel.setHabitat(jsonObject.getString("habitat"));
                    }
                    if (jsonObject.has("species")) {
                        dataAdapterModel.setSpecies(jsonObject.getString("species"));
                    }
                    if (jsonObject.has("accepted_symbol")) {
                        dataAdapterModel.setAccepted_symbol(jsonObject.getString("accepted_symbol"));
                    }
                    if (jsonObject.has("kingdom")) {
                        dataAdapterModel.setKingdom(jsonObject.getString("kingdom"));
                    }
                    if (jsonObject.has("subkingdom")) {
                        dataAdapterModel.setSubkingdom(jsonObject.getString("subkingdom"));
                    }
                    if (jsonObject.has("superdivision")) {
                        dataAdapterModel.setSuperdivision(jsonObject.getString("superdivision"));
                    }
                    if (jsonObject.has("division")) {
                        dataAdapterModel.setDivision(jsonObject.getString("division"));
                    }
                    if (jsonObject.has("class")) {
                        dataAdapterModel.setClass1(jsonObject.getString("class"));
                    }
                    if (jsonObject.has("subclass")) {
                        dataAdapterModel.setSubclass(jsonObject.getString("subclass"));
                    }
                    if (jsonObject.has("order")) {
                        dataAdapterModel.setOrder(jsonObject.getString("order"));
                    }
                    if (jsonObject.has("genus")) {
                        dataAdapterModel.setGenus(jsonObject.getString("genus"));
                    }
                    if (jsonObject.has("duration")) {
                        dataAdapterModel.setDuration(jsonObject.getString("duration"));
                    }
                    if (jsonObject.has("image")) {
                        dataAdapterModel.setImageUrl(jsonObject.getString("image"));
                    }
                    if (jsonObject.has("imaggaUNIQUEid")) {
                        dataAdapterModel.setImaggaUNIQUEid(jsonObject.getString("imaggaUNIQUEid"));
                    }
                    if (jsonObject.has("date")) {
                        // date is read as a long and turned into text by Utils.getDate.
                        dataAdapterModel.setDate(Utils.getDate(jsonObject.getLong("date")));
                    } else {
                        dataAdapterModel.setDate("");
                    }

                    dataAdapterModelList.add(dataAdapterModel);


                }
                // The results view is shown first, and the empty case below switches back to the
                // no-plant views.
                recyclerView.setVisibility(View.VISIBLE);
                no_plant.setVisibility(View.GONE);
                lin11.setVisibility(View.GONE);
                no_plant_img1.setVisibility(View.GONE);


                // The adapter gets the listener field, and setClickListener then registers this
                // activity for row clicks.
                mAdapter = new DataAdapterVertical(dataAdapterModelList, getApplicationContext(),listener);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setClickListener(SearchbyActivity.this);
                mAdapter.notifyDataSetChanged();

                // The keyboard is hidden only when at least one row came back.
                if (dataAdapterModelList != null && dataAdapterModelList.size() != 0)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);

                }
                searchView.clearFocus();

                // For an empty array, the dialog is closed and the no-plant image and text replace
                // the list. The interstitial is requested only when there are results.
                if (dataAdapterModelList != null && dataAdapterModelList.size() == 0)
                {
                    loadingView.dismiss();
                    lin11.setVisibility(View.VISIBLE);
                    no_plant.setVisibility(View.VISIBLE);
                    no_plant_img1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else {
                    if (MyApplication.getAdRemoved()) {
                        GoogleAds.interstitialAds(1);
                    }
                }





            } catch (JSONException e) {
                // A malformed reply stops parsing here. Any rows already parsed stay in the list
                // but are not shown, because the adapter setup above is skipped.
                e.printStackTrace();
            }


                // This runs after the try block, so it covers both an empty array and a reply that
                // failed on its first element. For example, "[]" gets a toast and a dismiss both
                // here and above.
                if (dataAdapterModelList != null && dataAdapterModelList.size() == 0) {
                Toast.makeText(SearchbyActivity.this, "No plants found",
                        Toast.LENGTH_SHORT).show();
                loadingView.dismiss();
            }
            // This delayed dismiss runs on every success path. It is the one that closes the
            // dialog when results were found, because nothing above dismisses it in that case.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadingView.dismiss();
                }
            }, 50);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            // Hide Progress Dialog
            loadingView.dismiss();
            // Any request failure, such as a non-2xx status or a network error, gets the same
            // message as an empty result.
            Toast.makeText(SearchbyActivity.this, "No plants found", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void recyclerViewListClicked(View v, int position) {

    }
}
