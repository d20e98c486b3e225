/*
 * Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x's ViewHolder.ParentViewHolder
 * (the registries serve only 2.x/3.x, whose API differs). Written from the app's calls only.
 */
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a parent row; ExpandableRecyclerAdapter makes a tap on the row expand or collapse it. */
public class ParentViewHolder extends RecyclerView.ViewHolder {

    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
