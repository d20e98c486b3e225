/*
 * Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x's
 * Adapter.ExpandableRecyclerAdapter (the registries serve only 2.x/3.x, whose API differs).
 * Written from the app's calls only (Adapters/OfferedCoursesAdapter, OfferedCoursesActivity).
 */
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A two-level list: every parent starts collapsed, and a tap on a parent row shows its children
 * right below it (or hides them again). Subclasses create and bind the two kinds of rows; the
 * position passed to the bind methods is the row's place in the list as shown.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Duration, in ms, of the rows' expand and collapse animation unless another is set. */
    public static final long DEFAULT_ANIMATION_DURATION = 200;

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final String STATE_EXPANDED = "ExpandableRecyclerAdapter.expanded";

    protected Context mContext;

    private final List<ParentObject> parents;
    /** Indices into parents of the expanded ones. */
    private final Set<Integer> expanded = new HashSet<>();
    /** The rows as shown: each is a Row of a parent or of one child. */
    private final List<Row> rows = new ArrayList<>();
    private boolean parentExpandOnClick = true;
    private long animationDuration = DEFAULT_ANIMATION_DURATION;
    private RecyclerView recyclerView;

    private static final class Row {
        final int parentIndex;
        final Object item;
        final boolean isParent;

        Row(int parentIndex, Object item, boolean isParent) {
            this.parentIndex = parentIndex;
            this.item = item;
            this.isParent = isParent;
        }
    }

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
        mContext = context;
        parents = parentItemList != null ? parentItemList : new ArrayList<ParentObject>();
        rebuildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, Object parentObject);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childObject);

    /** true (the default) lets a tap on a parent row expand or collapse it; false ignores taps. */
    public void setParentAndIconExpandOnClick(boolean parentAndIconExpandOnClick) {
        parentExpandOnClick = parentAndIconExpandOnClick;
    }

    /** Sets the expand/collapse animation back to {@link #DEFAULT_ANIMATION_DURATION}. */
    public void setParentClickableViewAnimationDefaultDuration() {
        setParentClickableViewAnimationDuration(DEFAULT_ANIMATION_DURATION);
    }

    /** Duration, in ms, of the animation of child rows appearing and disappearing. */
    public void setParentClickableViewAnimationDuration(long duration) {
        animationDuration = duration;
        applyAnimationDuration();
    }

    /** Stores which parents are expanded. */
    public void onSaveInstanceState(Bundle savedInstanceStateBundle) {
        int[] indices = new int[expanded.size()];
        int i = 0;
        for (Integer index : expanded) {
            indices[i++] = index;
        }
        savedInstanceStateBundle.putIntArray(STATE_EXPANDED, indices);
    }

    /** Expands again the parents stored by {@link #onSaveInstanceState(Bundle)}. */
    public void onRestoreInstanceState(Bundle savedInstanceStateBundle) {
        if (savedInstanceStateBundle == null) {
            return;
        }
        int[] indices = savedInstanceStateBundle.getIntArray(STATE_EXPANDED);
        if (indices == null) {
            return;
        }
        expanded.clear();
        for (int index : indices) {
            if (index >= 0 && index < parents.size()) {
                expanded.add(index);
            }
        }
        rebuildRows();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        applyAnimationDuration();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).isParent ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            final PVH holder = onCreateParentViewHolder(viewGroup);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    if (parentExpandOnClick && position != RecyclerView.NO_POSITION) {
                        toggle(position);
                    }
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        if (row.isParent) {
            onBindParentViewHolder((PVH) holder, position, row.item);
        } else {
            onBindChildViewHolder((CVH) holder, position, row.item);
        }
    }

    /** Expands or collapses the parent shown at position, inserting or removing its child rows. */
    private void toggle(int position) {
        Row row = rows.get(position);
        List<Object> children = childrenOf(parents.get(row.parentIndex));
        if (expanded.remove(row.parentIndex)) {
            for (int i = 0; i < children.size(); i++) {
                rows.remove(position + 1);
            }
            notifyItemRangeRemoved(position + 1, children.size());
        } else {
            expanded.add(row.parentIndex);
            for (int i = 0; i < children.size(); i++) {
                rows.add(position + 1 + i, new Row(row.parentIndex, children.get(i), false));
            }
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    private void rebuildRows() {
        rows.clear();
        for (int p = 0; p < parents.size(); p++) {
            ParentObject parent = parents.get(p);
            rows.add(new Row(p, parent, true));
            if (expanded.contains(p)) {
                for (Object child : childrenOf(parent)) {
                    rows.add(new Row(p, child, false));
                }
            }
        }
    }

    private static List<Object> childrenOf(ParentObject parent) {
        List<Object> children = parent.getChildObjectList();
        return children != null ? children : new ArrayList<Object>();
    }

    private void applyAnimationDuration() {
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setAddDuration(animationDuration);
            recyclerView.getItemAnimator().setRemoveDuration(animationDuration);
        }
    }
}
