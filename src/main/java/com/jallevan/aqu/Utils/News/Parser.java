/*
 * Fetches a feed over HTTP with OkHttp in the background, then hands the text to an XMLParser on
 * the main thread and passes its result on to a callback. This task observes the parser, so a
 * completed parse arrives in update, which stores the list and calls onTaskCompleted; a failed
 * fetch or parse calls onError. onFinish must be called before execute, since every path uses the
 * callback.
 */
package com.jallevan.aqu.Utils.News;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Parser extends AsyncTask<String, Void, String> implements Observer {
    private OnTaskCompleted onComplete;
    XMLParser xmlParser;
    /**
     * Static, so all instances share the latest list and each update replaces it.
     */
    static ArrayList<Article> articles = new ArrayList<>();

    public Parser(Context context){
        xmlParser = new XMLParser(context);
        xmlParser.addObserver(this);
    }


    public interface OnTaskCompleted{
        void onTaskCompleted(ArrayList<Article> articles);
        void onError();
    }

    public void onFinish(OnTaskCompleted oc){
        this.onComplete = oc;
    }

    @Override
    protected String doInBackground(String... URL) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(URL[0]).build();
        String xml = "";

        try {
            Response response = client.newCall(request).execute();
            xml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // This call runs on the background thread, while the other callback calls run on the
            // main thread.
            onComplete.onError();
            return null;
        }

        return xml;
    }

    @Override
    protected void onPostExecute(String xml) {
        try {
            xmlParser.parseXML(xml);
        } catch (Exception e) {
            e.printStackTrace();
            onComplete.onError();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        articles = (ArrayList<Article>) arg;
        onComplete.onTaskCompleted(articles);
    }
}
