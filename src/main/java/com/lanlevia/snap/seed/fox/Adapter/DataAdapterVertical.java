/*
 * Shows DataAdapterModel items as vertical rows with a title, a species, a rounded image and a
 * Save/Saved label. The saved list is loaded from PrefManager in the constructor and used by
 * onBindViewHolder to set each label. Each tap on a label rereads the stored JSON, adds or removes
 * the row's item, stores the result and points savedataAdapterslist at it. A tap on the row starts
 * DetailsActivity with the item and its adapter position.
 */
package com.lanlevia.snap.seed.fox.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanlevia.snap.seed.fox.Activity.DetailsActivity;
import com.lanlevia.snap.seed.fox.Interface.RecyclerViewClickListener;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Vertical list with the same Save/Saved toggle. It shares the JSON saved list in PrefManager
 * with the other adapters.
 */
public class DataAdapterVertical extends RecyclerView.Adapter<DataAdapterVertical.ViewHolder> {

    Context context;
    PrefManager prefManager = new PrefManager();
    ArrayList<String> array;
    String string;
    List<DataAdapterModel> dataAdapterslist = new ArrayList<>();
    List<DataAdapterModel> savedataAdapterslist = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * The captured generic type lets Gson build DataAdapterModel elements instead of untyped maps.
     */
    Type type = new TypeToken<ArrayList<DataAdapterModel>>(){}.getType();

    private RecyclerViewClickListener mListener;

    String TAG = "DataAdapterVertical";

    public static String title, image;


    /**
     * The list is held by reference, so the caller's later edits to it show up after
     * notifyDataSetChanged.
     */
    public DataAdapterVertical(List<DataAdapterModel> getDataAdapter, Context context1,
                               RecyclerViewClickListener recyclerViewClickListener) {

        mListener = recyclerViewClickListener;
        dataAdapterslist = getDataAdapter;
        context = context1;
        notifyDataSetChanged();
        // An empty string means no saves yet. In that case the field keeps its initial empty list,
        // which onBindViewHolder treats as "nothing saved".
        if (!PrefManager.getSavedPlants(context).equals("")) {
            savedataAdapterslist = gson.fromJson(PrefManager.getSavedPlants(context), type);

        }

    }

    public final void setClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        mListener = recyclerViewClickListener;
    }

    public void filterList(ArrayList<HashMap<String, String>> filterdNames) {

        notifyDataSetChanged();
    }

    @Override
    public DataAdapterVertical.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plant_layout_vertical, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder Viewholder, final int position) {
        // Unlike the horizontal adapter, this passes title and species straight to setText with no
        // "" prefix.
        Viewholder.ImageTitleTextView.setText(dataAdapterslist.get(position).getTitle());
        Viewholder.name.setText(dataAdapterslist.get(position).getSpecies());

        // The "" prefix turns a null URL into "null". The placeholder and error drawables both
        // fall back to default_imag.
        Glide.with(context).load("" + dataAdapterslist.get(position)
                .getImageUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_imag)
                        .error(R.drawable.default_imag))
                .into(Viewholder.imageView);


        Viewholder.save.setVisibility(View.VISIBLE);

        // Matching uses List.contains, which compares through DataAdapterModel's equals.
        if (savedataAdapterslist != null && savedataAdapterslist.size() != 0) {
            if (savedataAdapterslist.contains(dataAdapterslist.get(position))) {
                Viewholder.save.setText("Saved");
            } else {
                Viewholder.save.setText("Save");
            }
        } else {
            Viewholder.save.setText("Save");
        }


        Viewholder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible label decides the action. Any text other than "saved", ignoring
                // case, saves the item. "Saved" removes it.
                if (!Viewholder.save.getText().toString().equalsIgnoreCase("saved")) {
                    Viewholder.save.setText("Saved");

                    // The stored JSON is read fresh so that saves made by the other adapters after
                    // construction are not overwritten.
                    if (!PrefManager.getSavedPlants(context).equals("")) {

                        ArrayList<DataAdapterModel> arrayList2 = gson.fromJson(PrefManager.getSavedPlants(context), type);


                        DataAdapterModel dataAdapterModel = dataAdapterslist.get(position);

                        // The item is appended even when an equal entry is already stored.
                        arrayList2.add(dataAdapterModel);

                        savedataAdapterslist = arrayList2;
                        String objectToJSONString = gson.toJson(arrayList2);
                        PrefManager.setSavedPlants(context, objectToJSONString);

                    } else {
                        // With nothing stored yet, a new list holding only this item is written.
                        ArrayList<DataAdapterModel> arrayList = new ArrayList<>();

                        DataAdapterModel dataAdapterModel = dataAdapterslist.get(position);

                        arrayList.add(dataAdapterModel);

                        savedataAdapterslist = arrayList;

                        String objectToJSONString = gson.toJson(arrayList);

                        PrefManager.setSavedPlants(context, objectToJSONString);
                    }
                } else {

                    // This branch parses storage with no empty check. remove takes out one entry
                    // equal to the item, and the result is stored even if nothing matched.
                    ArrayList<DataAdapterModel> arrayList2 = gson.fromJson(PrefManager.getSavedPlants(context), type);


                    DataAdapterModel dataAdapterModel = dataAdapterslist.get(position);

                    arrayList2.remove(dataAdapterModel);

                    savedataAdapterslist = arrayList2;
                    String objectToJSONString = gson.toJson(arrayList2);
                    PrefManager.setSavedPlants(context, objectToJSONString);

                    Viewholder.save.setText("Save");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataAdapterslist.size();
    }

    /**
     * This inner class uses the outer adapter's context and list for its click handler.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ImageTitleTextView, name, save;
        public RoundedImageView imageView;

        public ViewHolder(View view, RecyclerViewClickListener recyclerViewClickListener) {
            super(view);

            mListener = recyclerViewClickListener;
            ImageTitleTextView = view.findViewById(R.id.main_name);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.image);
            save = view.findViewById(R.id.iv_status);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the holder's position at click time.
                    // FLAG_ACTIVITY_NEW_TASK is set so that a non-Activity context can start
                    // DetailsActivity.
                    Intent i = new Intent(context, DetailsActivity.class);
                    i.putExtra("getItemData", dataAdapterslist.get(getAdapterPosition()));
                    i.putExtra("position", getAdapterPosition());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });

        }

    }
}
