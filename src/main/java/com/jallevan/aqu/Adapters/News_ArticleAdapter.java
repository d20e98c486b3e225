/*
 * Shows news articles in a list. Each row has a title, a publication date in the device locale and
 * a picture; rows without an image get the app's own drawable, decoded and stored on the article.
 * Tapping a row hands the article link to whatever app handles an ACTION_VIEW intent. The context
 * given to the constructor must be an Activity for that tap to work.
 */
package com.jallevan.aqu.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.News.Article;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class News_ArticleAdapter extends
        RecyclerView.Adapter<News_ArticleAdapter.ViewHolder> {

    WebView articleView;
    /**
     * The caller's list itself, not a copy, so clearData empties it for the caller too.
     */
    private ArrayList<Article> articles;
    private int rowLayout;
    private Context mContext;

    /**
     * Ids are just positions, so an article's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView pubDate;
        ImageView image;


        public ViewHolder(View v) {
            super(v);
             title = v.findViewById(R.id.title);
             pubDate = v.findViewById(R.id.pubDate);
            image = v.findViewById(R.id.image);



        }
    }

    public News_ArticleAdapter(ArrayList<Article> articles, int rowLayout,
                                 Context context) {
        this.articles = articles;
        this.rowLayout = rowLayout;
        this.mContext = context;
    }

    /**
     * Empties the list in place but does not notify the RecyclerView, so a refresh has to be
     * requested separately. A null list is left as it is.
     */
    public void clearData() {
        if(articles!=null)
        articles.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout,
                parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Article currentArticle=articles.get(position);
        SimpleDateFormat sdf = null;
        String currentDateTimeString = null;
        Locale current = Locale.getDefault();
        Locale.setDefault(current);
        String formattedDate = null;

        Date newDate = null;
        newDate = currentArticle.getPubDate();
        // The no-argument formatter uses the default locale, so the month name comes out in the
        // device's language: two-digit day, full month name, four-digit year.
        sdf = new SimpleDateFormat();
        sdf.applyPattern("dd MMMM yyyy");
        formattedDate = sdf.format(newDate);
        currentDateTimeString = formattedDate;
        holder.title.setText(currentArticle.getTitle());

        // The check is on getImage(), but what is displayed is the already-decoded bitmap from
        // getImage_bmp().
        if (currentArticle.getImage() != null) {

            holder.image.setImageBitmap(currentArticle.getImage_bmp());

        } else {

            // Fallback path: the app drawable is decoded, compressed to PNG bytes and decoded
            // again into a new bitmap. PNG is lossless, so the quality value 1 has no effect on
            // the result.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aqu);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 1, byteArrayOutputStream);
            byte[] imageInByte = byteArrayOutputStream.toByteArray();


            ByteArrayInputStream imageInputStream = new ByteArrayInputStream(imageInByte);
            Bitmap aqu_bmp = BitmapFactory.decodeStream(imageInputStream);

            // Stored on the article so that getImage_bmp() returns it for display on the next
            // line.
            currentArticle.setImage_bmp(aqu_bmp);
            holder.image.setImageBitmap(currentArticle.getImage_bmp());
        }


        isNetworkAvailable();
        holder.pubDate.setText(currentDateTimeString);

        // The listener captures this row's article, so a tap opens the link of the article bound
        // at that time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleTitle = currentArticle.getTitle();
                String articleUrl = currentArticle.getLink();
                String html = currentArticle.getHtml_string();

                Intent newsPage = new Intent(Intent.ACTION_VIEW);
                newsPage.setData(Uri.parse(articleUrl));


                // The cast throws ClassCastException if the adapter was built with a non-Activity
                // context. The activity is needed to start the viewer and set the slide
                // transition.
                Activity activity = (Activity) mContext;
                activity.startActivity(newsPage);
                activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (articles == null)
            return 0;

        return articles.size();
    }


    /**
     * True only when there is an active network that reports itself connected. With no default
     * network, getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
