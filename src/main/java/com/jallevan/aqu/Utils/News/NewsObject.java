package com.jallevan.aqu.Utils.News;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/** Reply of a news feed: its items, newest first. */
public class NewsObject extends GeneralResponse {

    ArrayList<NewsModel> message;

    public ArrayList<NewsModel> getMessage() {
        return message;
    }
}
