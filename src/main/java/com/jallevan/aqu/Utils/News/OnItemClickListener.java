/*
 * Declares a single callback that receives a FeedItem; what happens with it is left to each
 * implementer.
 */
package com.jallevan.aqu.Utils.News;

public interface OnItemClickListener {
    void onItemClick(FeedItem item);
}
