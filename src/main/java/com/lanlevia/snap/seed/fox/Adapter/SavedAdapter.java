/*
 * Displays a read-only list of DataAdapterModel items with a title, common name, date and rounded
 * image, with no Save toggle. The constructor parses the stored saved-list JSON into
 * savedataAdapterslist just as the other adapters do, but onBindViewHolder reads only
 * dataAdapterslist. A tap on a row opens DetailsActivity with that item and its position.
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
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.PrefManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> {

    Context context;
    PrefManager prefManager = new PrefManager();
    ArrayList<String> array;
    String string;
    List<DataAdapterModel> dataAdapterslist = new ArrayList<>();
    List<DataAdapterModel> savedataAdapterslist = new ArrayList<>();
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<DataAdapterModel>>() {
    }.getType();

    public static String title, image;

    /**
     * The adapter holds the given list by reference. An empty stored string leaves
     * savedataAdapterslist as its initial empty list.
     */
    public SavedAdapter(List<DataAdapterModel> getDataAdapter, Context context1) {

        dataAdapterslist = getDataAdapter;
        context = context1;
        notifyDataSetChanged();

        if (!PrefManager.getSavedPlants(context).equals("")) {
            savedataAdapterslist = gson.fromJson(PrefManager.getSavedPlants(context), type);
        }


    }

    public void filterList(ArrayList<HashMap<String, String>> filterdNames) {

        notifyDataSetChanged();
    }

    @Override
    public SavedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_item, parent, false);
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The species view shows getTitle, not getSpecies.
        holder.species.setText(dataAdapterslist.get(position).getTitle());
        holder.common_name.setText(dataAdapterslist.get(position).getCommon_name());
        // Joining with "" converts the date to text whatever its type, and a null date becomes
        // "null".
        holder.date_tv.setText("" + dataAdapterslist.get(position).getDate());
        // Glide loads the URL into the rounded view. default_imag is shown while it loads and if
        // it fails.
        Glide.with(context).load("" + dataAdapterslist.get(position).getImageUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_imag)
                        .error(R.drawable.default_imag))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return dataAdapterslist.size();
    }

    /**
     * This inner class reads the outer adapter's context and list when a row is clicked.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView species, common_name, date_tv;
        public RoundedImageView imageView;

        public ViewHolder(View view) {
            super(view);


            imageView = view.findViewById(R.id.image);
            species = view.findViewById(R.id.species);
            common_name = view.findViewById(R.id.common_name);
            date_tv = view.findViewById(R.id.date_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is looked up at click time. FLAG_ACTIVITY_NEW_TASK allows
                    // starting the activity from a context that is not an Activity.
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
