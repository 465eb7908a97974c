/*
 * Shows the images chosen for a report as a horizontal row of thumbnails and keeps their file
 * paths in step with the row: addImage adds both a view and a path, and each item's remove button
 * takes both away again.
 */
package com.renvevan.nsfeedback.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.renvevan.nsfeedback.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The row of pictures attached to a report. Each picture has a remove button; getListFilePath
 * returns the paths still attached, in the order they were added.
 */
public class NSAttachImageBox extends LinearLayout {
    /**
     * getListFilePath hands out this same list object, so a caller holding it sees later additions
     * and removals.
     */
    private final ArrayList<String> listFilePath = new ArrayList<>();

    public NSAttachImageBox(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public NSAttachImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public NSAttachImageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void addImage(String path) {
        // A null or empty path adds nothing to the list or to the row.
        if (path == null || path.isEmpty()) return;
        listFilePath.add(path);
        View item = LayoutInflater.from(getContext()).inflate(R.layout.view_attach_image_box, this, false);
        item.setTag(path);
        ImageView image = item.findViewById(R.id.imgAttach);
        Glide.with(getContext().getApplicationContext()).load(new File(path)).into(image);
        item.findViewById(R.id.btnRemoveAttach).setOnClickListener(v -> {
            // remove(Object) drops the first equal path, so if one path was added twice, each
            // click still removes exactly one entry and one view.
            listFilePath.remove(path);
            removeView(item);
        });
        addView(item);
    }

    public ArrayList<String> getListFilePath() {
        return listFilePath;
    }
}
