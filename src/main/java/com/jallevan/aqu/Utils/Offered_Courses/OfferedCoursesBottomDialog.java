package com.jallevan.aqu.Utils.Offered_Courses;

import android.content.Context;

import com.jallevan.aqu.Utils.Dialogsheet.DialogSheet;

/**
 * The offered-courses filter sheet: the app's bottom-sheet dialog, Utils.Dialogsheet.DialogSheet.
 * The caller assigns the setView/setRoundedCorners/setCancelable chain to this type, so those
 * three return it.
 */
public class OfferedCoursesBottomDialog extends DialogSheet {

    public OfferedCoursesBottomDialog(Context context) {
        super(context);
    }

    @Override
    public OfferedCoursesBottomDialog setView(int layoutRes) {
        super.setView(layoutRes);
        return this;
    }

    @Override
    public OfferedCoursesBottomDialog setRoundedCorners(boolean roundedCorners) {
        super.setRoundedCorners(roundedCorners);
        return this;
    }

    @Override
    public OfferedCoursesBottomDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }
}
