package com.jallevan.aqu.Utils.MapUtils.Dialogsheet;

import android.content.Context;

/** The map screens' own name for the bottom-sheet dialog com.marcoscg.dialogsheet.DialogSheet. */
public class DialogSheet extends com.marcoscg.dialogsheet.DialogSheet {

    public DialogSheet(Context context) {
        super(context);
    }
}
