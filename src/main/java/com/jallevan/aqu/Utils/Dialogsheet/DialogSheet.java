package com.jallevan.aqu.Utils.Dialogsheet;

import android.content.Context;

/**
 * The app's own name for the bottom-sheet dialog com.marcoscg.dialogsheet.DialogSheet. Callers
 * assign the setView/setRoundedCorners chain to this type, so those two return it.
 */
public class DialogSheet extends com.marcoscg.dialogsheet.DialogSheet {

    public DialogSheet(Context context) {
        super(context);
    }

    @Override
    public DialogSheet setView(int layoutRes) {
        super.setView(layoutRes);
        return this;
    }

    @Override
    public DialogSheet setRoundedCorners(boolean roundedCorners) {
        super.setRoundedCorners(roundedCorners);
        return this;
    }
}
