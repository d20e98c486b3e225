/*
 * Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x's ViewHolder.ChildViewHolder
 * (the registries serve only 2.x/3.x, whose API differs). Written from the app's calls only.
 */
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a child row of ExpandableRecyclerAdapter. */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
