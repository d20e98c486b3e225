/*
 * Shows a list of SurveyInfo items in a RecyclerView, one card per survey with its name, and hands
 * a tapped survey to the hosting SurveysActivity. The adapter reads directly from the list it was
 * given, so later changes to that list appear only after the adapter is notified. The card at
 * selectedPosition is drawn grey and every other card white. The adapter itself never changes
 * selectedPosition from its starting -1. Taps cast the stored context to SurveysActivity, so the
 * adapter must be built with that activity as its context.
 */
package com.jallevan.aqu.Utils.Surveys;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.jallevan.aqu.Activities.SurveysActivity;
import com.jallevan.aqu.R;

import java.util.ArrayList;

public class SurveysListAdapter extends
		RecyclerView.Adapter<SurveysListAdapter.ViewHolder> {
	private final ArrayList<SurveyInfo> surveyList;
	private Context context;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * -1 matches no row, because positions start at 0, so no card is highlighted until this value
	 * changes.
	 */
	private int selectedPosition = -1;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView surveyName;
		private final MaterialCardView cardView;

		public ViewHolder(View view) {
			super(view);

			surveyName = view
					.findViewById(R.id.survey_name);
			cardView = view
					.findViewById(R.id.card);

		}

	}

	public SurveysListAdapter(ArrayList<SurveyInfo> surveyList,
			CoordinatorLayout coordinatorLayout, Context context

	) {
		this.surveyList = surveyList;
		this.context = context;
		this.coordinatorLayout = coordinatorLayout;

	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_survey_list, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

		holder.surveyName.setText(surveyList.get(position).getSurvey_name());
		// The highlight depends only on the index, so rebinding after selectedPosition changes is
		// what moves the grey card.
		if (selectedPosition == position) {
			holder.cardView.setCardBackgroundColor(Color
					.parseColor("#EEEEEE"));
		} else {
			holder.cardView.setCardBackgroundColor(Color
					.parseColor("#FFFFFF"));
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast throws ClassCastException if the adapter was created with any other
				// kind of Context.
				SurveysActivity surveysActivity = ((SurveysActivity) context);

				// The position captured at this bind picks the survey, so the list should not be
				// reordered without rebinding.
				surveysActivity.getSurveySurveys(surveyList.get(position));
			}
		});

	}

	@Override
	public int getItemCount() {
		return surveyList.size();
	}
}
