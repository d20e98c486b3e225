/*
 * Mutable holder of one article's title, link, text fields, image URL, decoded image, tab type and
 * publish date, filled field by field through setters and read back through getters.
 */
package com.jallevan.aqu.Utils.News;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * One article of an RSS news feed, as the RSS parsers read it and DatabaseHandler caches it.
 */
public class Article {

    private String title;
    private String link;
    private String author;
    private String content;
    private String description;
    /**
     * Kept apart from content and description; only getHtml_string reads it back.
     */
    private String html_string;
    private String image;
    private String article_type;
    /**
     * The decoded picture, stored apart from image, which holds its URL; it stays null until
     * setImage_bmp is called.
     */
    private Bitmap image_bmp;
    /**
     * Parsed publish date as a Date object; null until setPubDate is called.
     */
    private Date pubDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHtml_string() {
        return html_string;
    }

    public void setHtml_string(String html_string) {
        this.html_string = html_string;
    }

    /** The image's URL ("" when the article has none). */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The tab the article belongs to: "1" announcements, "2" students, "3" staff. */
    public String getArticle_type() {
        return article_type;
    }

    /**
     * Stored as given with no check that it is one of the tab values listed on getArticle_type.
     */
    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public Bitmap getImage_bmp() {
        return image_bmp;
    }

    public void setImage_bmp(Bitmap image_bmp) {
        this.image_bmp = image_bmp;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }
}
