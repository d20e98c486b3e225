package com.jallevan.aqu.Utils.News;

/** A feed item as OnItemClickListener hands it on; nothing reads it. */
public class FeedItem {
}
