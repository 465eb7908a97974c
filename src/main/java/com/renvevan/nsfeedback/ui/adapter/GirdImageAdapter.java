/*
 * Shows image files in a RecyclerView grid: setArrImg replaces the whole list of paths and rebinds
 * every cell, and each bound cell has Glide load the file at its position into the cell's
 * ImageView.
 */
package com.renvevan.nsfeedback.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvevan.nsfeedback.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A grid of picked images, one cell per file path. */
public class GirdImageAdapter extends RecyclerView.Adapter<GirdImageAdapter.ViewHolder> {
    private final Context context;
    private final List<String> arrImg = new ArrayList<>();

    public GirdImageAdapter(Context context) {
        this.context = context;
    }

    public void setArrImg(List<String> paths) {
        // Copies the given paths into the adapter's own list; null leaves the grid empty.
        arrImg.clear();
        if (paths != null) arrImg.addAll(paths);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide is given the application context, so the load is not tied to the hosting
        // activity's lifecycle.
        Glide.with(context.getApplicationContext()).load(new File(arrImg.get(position))).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return arrImg.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View v) {
            super(v);
            // The root view of item_grid_image is cast directly, so it has to be an ImageView.
            image = (ImageView) v;
        }
    }
}
