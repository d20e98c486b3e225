/*
 * Stand-in for com.marcoscg:dialogsheet's DialogSheet2 (not served by any registry here): the
 * same bottom sheet as this package's DialogSheet, in its new style (rounded top corners).
 * Written from the app's calls only.
 */
package com.marcoscg.dialogsheet;

import android.content.Context;

/** A DialogSheet that always has the new style. */
public class DialogSheet2 extends DialogSheet {

    public DialogSheet2(Context context) {
        super(context, true);
    }
}
