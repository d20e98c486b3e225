package com.jallevan.aqu.Utils.News;

/**
 * One news item of a feed reply: title, link, pubDate (English RFC-822, e.g.
 * "Sun, 01 Sep 2024 10:00:00 +0300") and image_url ("" for the default picture).
 */
public class NewsModel {

    String title;
    String link;
    String pubDate;
    String image_url;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImage_url() {
        return image_url;
    }
}
