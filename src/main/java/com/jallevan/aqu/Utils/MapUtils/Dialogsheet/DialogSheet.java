package com.jallevan.aqu.Utils.MapUtils.Dialogsheet;

import android.content.Context;

/** The map screens' own name for the app's bottom-sheet dialog, Utils.Dialogsheet.DialogSheet. */
public class DialogSheet extends com.jallevan.aqu.Utils.Dialogsheet.DialogSheet {

    public DialogSheet(Context context) {
        super(context);
    }
}
