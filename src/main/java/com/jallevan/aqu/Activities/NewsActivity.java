/*
 * Shows a news list for three feeds (announcements, students, staff), chosen from a bottom
 * navigation bar and refreshed by pulling down. Each refresh clears the shared newsModelArrayList.
 * When a network is available it starts a GetNews task, which POSTs the saved language to the
 * address in urlString, parses the JSON reply with Gson, and then refills the list under a new
 * NewsAdapter. Without a network, cached articles of the current feed type are read from
 * DatabaseHandler and shown through News_ArticleAdapter; if the cache is empty, a dialog closes
 * the screen. A tab switch must set urlString and current_type before calling RefreshNews, because
 * every load reads them.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Adapters.News_ArticleAdapter;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.News.Article;
import com.jallevan.aqu.Utils.News.NewsAdapter;
import com.jallevan.aqu.Utils.News.NewsModel;
import com.jallevan.aqu.Utils.News.NewsObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsActivity extends AppCompatActivity
{

    private BottomNavigationView navigation;
    /**
     * Written on the UI thread by the navigation listener and read inside GetNews.doInBackground,
     * which loadFeed hands to a thread-pool executor. Volatile makes the latest feed address
     * visible to that thread.
     */
    private volatile String urlString;

    /**
     * Rebuilt over newsModelArrayList on each refresh and tab switch. onResume notifies it only
     * once it exists.
     */
    private NewsAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;


    private boolean loading = true;

    /**
     * onCreate always assigns a task and nothing sets it back to null, so loadFeed's non-null
     * check passes on every later refresh.
     */
    private GetNews task;
    /**
     * Language code sent with every feed request. It is read once in onCreate and defaults to
     * "ar".
     */
    private String lang;

    private NewsAdapter newsAdapter;
    /**
     * Backing list shared by every NewsAdapter built here. RefreshNews clears it and GetNews
     * refills it, so the attached adapter must be notified after each change.
     */
    private ArrayList<NewsModel> newsModelArrayList = new ArrayList<>();
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private DatabaseHandler db_handler;

    /**
     * Cached articles shown while offline. Each tab switch replaces it with an empty list.
     */
    private ArrayList<Article> articles;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Feed type code for the selected tab: "1" announcements, "2" students, "3" staff. It is
     * passed to DatabaseHandler.getArticles to pick the cached articles.
     */
    private String current_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        db_handler = new DatabaseHandler(this);

        // These preferences supply the language here and receive the is_visible flag in onPause
        // and onResume.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang", "ar");


        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setItemIconTintList(null);

        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Items slide up with a slight overshoot, and the add, move and remove animations each
        // take 250 ms.
        SlideInUpAnimator animator = new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(animator);
        recyclerView.getItemAnimator().setAddDuration(250);
        recyclerView.getItemAnimator().setMoveDuration(250);
        recyclerView.getItemAnimator().setRemoveDuration(250);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.setHasFixedSize(true);
        // The list is recreated and wrapped by newsAdapter here, so the first GetNews result lands
        // in the list this adapter shows.
        newsModelArrayList = new ArrayList<>();
        newsAdapter = new NewsAdapter(this, newsModelArrayList);
        recyclerView.setAdapter(newsAdapter);


        mSwipeRefreshLayout = findViewById(R.id.container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mSwipeRefreshLayout.canChildScrollUp();

        // A pull starts RefreshNews. If it throws, the spinner is turned off so the indicator does
        // not stay on.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                try
                {
                    RefreshNews();
                } catch (Exception ignored)
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The first load always uses the announcements feed, which matches current_type's initial
        // "1".
        urlString = getResources().getString(R.string.rss_announcements_url);

        // This first load skips the network check that RefreshNews makes. On failure GetNews
        // returns null, and the list stays empty.
        task = new GetNews();
        task.execute();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // commit writes synchronously, so the false flag is stored before the pause completes;
        // onResume sets it back to true.
        editor = mySharedPreferences.edit();
        editor.putBoolean("is_visible", false);
        editor.commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            menuItem ->
            {


                // A tab switch resets the offline article list and points recyclerView back at a
                // NewsAdapter over the shared list. This replaces any News_ArticleAdapter left
                // from an offline load.
                articles = new ArrayList<>();
                mAdapter = new NewsAdapter(this, newsModelArrayList);
                recyclerView.setAdapter(mAdapter);

                // The fetch for the previous tab is cancelled before the feed address changes.
                if (task != null) {
                    task.cancel(true);
                }

                // Each tab sets the feed address and type code before RefreshNews reads them. An
                // unknown item id returns false, so the item is not shown as selected.
                switch(menuItem.getItemId()) {
                    case R.id.navigation_announcements:
                        urlString = getResources().getString(R.string.rss_announcements_url);
                        current_type = "1";
                        RefreshNews();

                        return true;

                    case R.id.navigation_staff:
                        urlString = getResources().getString(R.string.rss_staff);
                        current_type = "3";
                        RefreshNews();
                        return true;


                    case R.id.navigation_students:
                        urlString = getResources().getString(R.string.rss_student);
                        current_type = "2";
                        RefreshNews();
                        return true;

                }
                return false;
            };

    public void setFeed()
    {
        RefreshNews();
    }

    public void RefreshNews()
    {
        // Clearing first and notifying whichever adapter is attached empties the screen before new
        // data or the offline dialog appears.
        newsModelArrayList.clear();
        if (recyclerView.getAdapter() != null)
        {

            recyclerView.getAdapter().notifyDataSetChanged();
        }


        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter = new NewsAdapter(NewsActivity.this, newsModelArrayList);


        // Offline with an empty cache, a non-cancelable dialog offers only one button, which
        // closes the screen. The spinner stays on behind it.
        if (!isNetworkAvailable())
        {
            if (db_handler.isArticlesEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_message)
                        .setTitle(R.string.alert_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_positive,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        finish();
                                    }
                                });

                builder.create().show();
            } else
            {
                    // Cached articles of current_type are copied into a new list and shown with
                    // the article row layout. This path leaves newsModelArrayList empty and stops
                    // the spinner at once.
                    articles = new ArrayList<>(db_handler.getArticles(current_type));
                    recyclerView.setAdapter(new News_ArticleAdapter(articles, R.layout.news_article_row, this));
                    mSwipeRefreshLayout.setRefreshing(false);

            }
        } else
        {
            if (isNetworkAvailable())
            {
                // Online, the spinner stays on until GetNews finishes and its onPostExecute turns
                // it off.
                loadFeed();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels the current GetNews and starts a fresh one on the thread pool, so the new fetch can
     * run alongside a task that is still winding down.
     */
    public void loadFeed()
    {
        if (task != null)
        {
            task.cancel(true);
            task = new GetNews();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }


    /**
     * Fetches one feed as JSON and returns the parsed list. It reads urlString and lang when it
     * runs, not when it is created, so it always uses the most recent tab.
     */
    private class GetNews extends BackgroundTask<Void, Void, List<NewsModel>>
    {

        @Override
        protected List<NewsModel> doInBackground() {
            HttpURLConnection conn = null;
            try {
                // The feed strings may be paths: they are resolved against MAIN_URL, so they
                // follow its host and port (a full URL is kept as it is).
                URL url = new URL(new URL(Constants.MAIN_URL), urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Sends a POST with a form-encoded body: the query that Constants.getQuery builds
                // from the single lang parameter.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                HashMap params = new HashMap<>();

                params.put("lang",  lang);
                //API Call
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                // readLine drops line breaks, so the reply is joined into one string. JSON parsing
                // does not depend on them.
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                String response = "";
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
                Log.e("asd", response);
                Gson gson = new Gson();
                // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted
                // names or single-quoted strings.
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);
                NewsObject newsObject = gson.fromJson(reader, NewsObject.class);
                // The message field carries the NewsModel items. If parsing yields null, this call
                // throws, and the catches below turn that into a null result.
                return newsObject.getMessage();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released on success and on failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached only after an exception. A null result makes onPostExecute skip the list
            // update.
            return null;
        }

        @Override
        protected void onPostExecute(List<NewsModel> response)  {
            super.onPostExecute(response);
            mSwipeRefreshLayout.setRefreshing(false);
            if (response != null) {
                newsModelArrayList.clear();
                newsModelArrayList.addAll(response);
                newsAdapter = new NewsAdapter(NewsActivity.this, newsModelArrayList);
                recyclerView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();
            }
        }

    }

    private class NewsRSSTask extends AsyncTask<Void, Article, Void>
    {

        @Override
        protected Void doInBackground(Void... voids)
        {
            //fetching the news feed

            String url = urlString;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            String content = "";
            try
            {
                Response response = client.newCall(request).execute();
                content = response.body().string();
            } catch (Exception e)
            {
                e.printStackTrace();
            }


            //parsing the news
            try
            {
                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                xmlFactoryObject.setNamespaceAware(false);
                XmlPullParser myParser = xmlFactoryObject.newPullParser();
                myParser.setInput(new StringReader(content));
                int event = myParser.getEventType();
                Article article = new Article();
                boolean item = false;

                while (event != XmlPullParser.END_DOCUMENT)
                {
                    if (event == XmlPullParser.START_TAG)
                    {
                        if (myParser.getName().equalsIgnoreCase("item"))
                        {
                            item = true;
                        } else if (myParser.getName().equalsIgnoreCase("title"))
                        {
                            if (item)
                            {
                                article.setTitle(myParser.nextText());
                            }
                        } else if (myParser.getName().equalsIgnoreCase("link"))
                        {
                            if (item)
                            {
                                article.setLink(myParser.nextText());
                            }
                        } else if (myParser.getName().equalsIgnoreCase("dc:creator"))
                        {
                            if (item)
                            {
                                article.setAuthor(myParser.nextText());
                            }
                        } else if (myParser.getName().equalsIgnoreCase("content:encoded"))
                        {
                            if (item)
                            {
                                String content_encoded;
                                content_encoded= myParser.nextText();
                                org.jsoup.nodes.Document doc = Jsoup.parse(content_encoded);
                                article.setContent(content_encoded);

                            }
                        } else if (myParser.getName().equalsIgnoreCase("description"))
                        {
                            if (item)
                            {
                                String desc = myParser.nextText();
                                org.jsoup.nodes.Document doc = Jsoup.parse(desc);

                                //Get image
                                String html_text = doc.getElementsByTag("img").attr("src");
                                if (!html_text.equals("")){
                                    URL my_url = new URL(html_text);
                                    HttpURLConnection conn = (HttpURLConnection) my_url.openConnection();
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream is = conn.getInputStream();
                                    Bitmap bm = BitmapFactory.decodeStream(is);
                                    is.close();
                                    conn.disconnect();
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                    is = new ByteArrayInputStream(baos.toByteArray());

                                    article.setImage_bmp(BitmapFactory.decodeStream(is));
                                }else{
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    Bitmap bm  = BitmapFactory.decodeResource(getResources(), R.drawable.default_news);
                                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                    ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());

                                    article.setImage_bmp(BitmapFactory.decodeStream(is));

                                }
                                article.setImage(html_text);


                                //Get text
                                Elements elements = doc.getElementsByTag("p");
                                String text = "";

                                for (Element e : elements)
                                {
                                    if(!e.text().equals("") && !e.text().equals(" ") && !e.text().equals("\t") && !e.text().equals("\n")){
                                        text += e.text() + "\n\t";
                                    }
                                }

                                if(text.contains("{gallery}")){
                                    String to = "{/gallery}";
                                    String from = "{gallery}";
                                    text = text.replace(text.substring(text.indexOf(from), text.indexOf(to) + to.length()), "");

                                }

                                article.setDescription(text);

                                String html_string = doc.getAllElements().toString();
                                article.setHtml_string(html_string);
                            }
                        } else if (myParser.getName().equalsIgnoreCase("pubDate"))
                        {
                            Date pubDate = new Date(myParser.nextText());
                            article.setPubDate(pubDate);
                        }

                    } else if (event == XmlPullParser.END_TAG && myParser.getName().equalsIgnoreCase("item"))
                    {
                        article.setArticle_type(current_type);
                        publishProgress(article);
                        article = new Article();
                        item = false;
                    }
                    event = myParser.next();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Article... values) {
            super.onProgressUpdate(values);

            articles.add(values[0]);
            recyclerView.getAdapter().notifyItemInserted(articles.size() - 1);
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);


            try{

                db_handler.addArticles(articles);

            }catch (Exception e){
                articles.clear();
                articles.addAll(db_handler.getArticles(current_type));
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false. A true result does not prove the feed host can be reached.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume()
    {
        // Marks the screen visible again and notifies mAdapter. mAdapter stays null until the
        // first refresh or tab switch, hence the check.
        super.onResume();
        editor = mySharedPreferences.edit();
        editor.putBoolean("is_visible", true);
        editor.commit();

        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back are left to super. Back is passed to super first and then closes
        // the screen. Returning true consumes the key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        super.onKeyDown(keyCode, event);
        finish();
        return true;
    }

}
