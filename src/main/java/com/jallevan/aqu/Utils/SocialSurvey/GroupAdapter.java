/*
 * Binds a list of Group objects to RecyclerView rows, each showing an optional title above a
 * nested vertical RecyclerView of that group's questions. onCreateViewHolder inflates the row
 * layout and stores the parent's Context in a field. onBindViewHolder then hides or fills the
 * title and gives the inner list a fresh QuestionsAdapter over group.getQuestions(). The adapter
 * keeps the list passed to its constructor, and getItemCount reads that list's current size.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    ArrayList<Group> groups;
    Context context;
    RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    public GroupAdapter(ArrayList<Group> groups) {
        this.groups = groups;

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.social_survey_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        Group group = groups.get(position);
        // An empty name hides the title. Visibility is set in both branches because a recycled
        // holder may still be hidden from an earlier empty-named group. The name must not be null,
        // since equals is called on it.
        if (group.getGroup_name().equals("")) {
            holder.groupTV.setVisibility(View.GONE);
        } else {
            holder.groupTV.setVisibility(View.VISIBLE);
            holder.groupTV.setText(group.getGroup_name());
        }
        QuestionsAdapter questionsAdapter = new QuestionsAdapter(group.getQuestions());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false);
        // Prefetching the full question count lets the outer list lay out every inner row when it
        // prefetches this row; for 5 questions, 5 inner rows are prepared.
        linearLayoutManager.setInitialPrefetchItemCount(group.getQuestions().size());
        holder.questionsRV.setLayoutManager(linearLayoutManager);
        holder.questionsRV.setAdapter(questionsAdapter);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView groupTV;
        RecyclerView questionsRV;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupTV = itemView.findViewById(R.id.group_title);
            questionsRV = itemView.findViewById(R.id.questions_rv);
        }
    }

}
