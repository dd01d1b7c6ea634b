/*
 * Binds a list of DataAdapterModel items to horizontal cards that show a title, a species and an
 * image loaded by Glide, and gives each card a Save/Saved label that works as a toggle. The
 * constructor reads the stored JSON once into savedataAdapterslist, and onBindViewHolder checks
 * that list to pick each label. A tap on the label rereads the stored JSON, adds or removes the
 * bound item, writes the list back and makes savedataAdapterslist point at the new list. A tap on
 * the card opens DetailsActivity with the item and its position.
 */
package com.lanlevia.snap.seed.fox.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlevia.snap.seed.fox.Activity.DetailsActivity;
import com.lanlevia.snap.seed.fox.Interface.RecyclerViewClickListener;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists items with a Save/Saved toggle. The saved set lives in PrefManager's saved plants as a
 * JSON array of DataAdapterModel, which the other adapters also read.
 */
public class DataAdapterHorizontal extends RecyclerView.Adapter<DataAdapterHorizontal.ViewHolder> {

    Context context;
    PrefManager prefManager = new PrefManager();
    ArrayList<String> array;
    String string;
    List<DataAdapterModel> dataAdapterslist = new ArrayList<>();
    List<DataAdapterModel> savedataAdapterslist = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the full generic type ArrayList<DataAdapterModel>.
     * Gson needs it so that each JSON element is parsed as a DataAdapterModel.
     */
    Type type = new TypeToken<ArrayList<DataAdapterModel>>() {
    }.getType();
    private RecyclerViewClickListener mListener;
    public static String title, image;

    /**
     * The adapter keeps a reference to the caller's list, not a copy, so changes the caller makes
     * to that list appear after a notify call.
     */
    public DataAdapterHorizontal(List<DataAdapterModel> getDataAdapter, Context context1,
                                 RecyclerViewClickListener recyclerViewClickListener) {

        mListener = recyclerViewClickListener;
        dataAdapterslist = getDataAdapter;
        context = context1;
        notifyDataSetChanged();

        // An empty stored string means nothing has been saved yet. Parsing is skipped, so
        // savedataAdapterslist stays the empty ArrayList created at its declaration.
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
    public DataAdapterHorizontal.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plant_layout_horizontal, parent, false);
        // The ViewHolder constructor assigns this listener back to the adapter's mListener field.
        return new ViewHolder(view, mListener);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder Viewholder, final int position) {
        // Joining with "" turns a null title or species into the text "null" instead of passing
        // null to setText.
        Viewholder.ImageTitleTextView.setText("" + dataAdapterslist.get(position).getTitle());
        Viewholder.name.setText("" + dataAdapterslist.get(position).getSpecies());
        // Glide shows default_imag while the image loads and also when loading fails. A null URL
        // becomes the string "null".
        Glide.with(context).load("" + dataAdapterslist.get(position).getImageUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_imag)
                        .error(R.drawable.default_imag))
                .into(Viewholder.imageView);

        Viewholder.save.setVisibility(View.VISIBLE);

        // Both the null check and the size check lead to "Save". contains matches entries through
        // DataAdapterModel's equals.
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
                // The label text holds the toggle state. Any text other than "saved", compared
                // without case, means the item is unsaved, so this branch saves it.
                if (!Viewholder.save.getText().toString().equalsIgnoreCase("saved")) {
                    Viewholder.save.setText("Saved");
                    // Reading storage again, instead of reusing savedataAdapterslist, keeps
                    // entries written by other adapters since this one was built.
                    if (!PrefManager.getSavedPlants(context).equals("")) {

                        ArrayList<DataAdapterModel> arrayList2 = gson.fromJson(PrefManager.getSavedPlants(context), type);


                        DataAdapterModel dataAdapterModel = dataAdapterslist.get(position);

                        // add appends to the list without looking for an equal entry that is
                        // already there.
                        arrayList2.add(dataAdapterModel);

                        savedataAdapterslist = arrayList2;
                        String objectToJSONString = gson.toJson(arrayList2);
                        PrefManager.setSavedPlants(context, objectToJSONString);

                    } else {
                        // This is the first save ever, so the stored list starts with this one
                        // item.
                        ArrayList<DataAdapterModel> arrayList = new ArrayList<>();

                        DataAdapterModel dataAdapterModel = dataAdapterslist.get(position);

                        arrayList.add(dataAdapterModel);

                        savedataAdapterslist = arrayList;

                        String objectToJSONString = gson.toJson(arrayList);

                        PrefManager.setSavedPlants(context, objectToJSONString);
                    }
                } else {

                    // remove drops the first entry that is equal to the bound item under
                    // DataAdapterModel's equals. If no entry matches, the list is written back
                    // unchanged.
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
     * This inner class reads the outer adapter's context and dataAdapterslist.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView ImageTitleTextView, name, save;
        ImageView imageView;


        ViewHolder(View view, RecyclerViewClickListener recyclerViewClickListener) {
            super(view);

            mListener = recyclerViewClickListener;
            ImageTitleTextView = view.findViewById(R.id.main_name);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.image);
            save = view.findViewById(R.id.iv_status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the click happens, not when the holder was bound.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity.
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
