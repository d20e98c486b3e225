/*
 * Builds a fixed catalogue of course titles, wrapping each name in a TitleParent and keeping the
 * results in a list. The get method creates one shared instance on its first call, and later calls
 * reuse that instance and its list.
 */
package com.jallevan.aqu.Utils.Offered_Courses;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TitleCreator {

    List<TitleParent> _titleParents = new ArrayList<>();
    /**
     * Set on the first get call, then returned by every later call.
     */
    static TitleCreator _titleCreator;
    List<String> list;

    public TitleCreator(Context context) {
        list = new ArrayList<String>();

        list.add("Calculus");
        list.add("Differential equations");
        list.add("Complex variables");
        list.add("Probability and Statistics");
        list.add("Numerical Methods");
        list.add("Transform Theory");
        list.add("Networks");
        list.add("Electronic Devices");
        list.add("Analog Circuits");
        list.add("Digital circuits");
        list.add("Signals and Systems");
        list.add("Control Systems");

        // Adds one TitleParent per name, in the order the names were added, so getAll yields
        // twelve entries.
        for (int i = 0; i < list.size(); i++) {
            TitleParent titleParent = new TitleParent(list.get(i));
            _titleParents.add(titleParent);
        }
    }
    public static TitleCreator get(Context context) {
        if(_titleCreator == null) {
            _titleCreator = new TitleCreator(context);
        }
        return _titleCreator;
    }
    public List<TitleParent> getAll() {
        // Returns the stored list itself rather than a copy, so any change a caller makes shows up
        // in later getAll results.
        return _titleParents;
    }
}
