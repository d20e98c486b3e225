/*
 * Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x's Model.ParentObject (the
 * registries serve only 2.x/3.x, whose API differs). Written from the app's calls only.
 */
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

/** A row of ExpandableRecyclerAdapter that holds the child rows shown when it is expanded. */
public interface ParentObject {

    List<Object> getChildObjectList();

    void setChildObjectList(List<Object> childObjectList);
}
