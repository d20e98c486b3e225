/*
 * Shows news rows in a RecyclerView from a list of NewsModel objects: a title, a reformatted
 * publication date and an image, with a tap opening the item's link. Each bind parses the feed's
 * date text again and loads the image with Glide, or shows a bundled default when the item has no
 * image URL.
 */
package com.jallevan.aqu.Utils.News;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallevan.aqu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<NewsModel> newsModelArrayList;
    private String newsLink;

    public NewsAdapter(Context ctx,List<NewsModel> newsList) {
        inflater = LayoutInflater.from(ctx);
        this.newsModelArrayList = newsList;
    }


    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row,parent,false);
        return new NewsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapter.MyViewHolder holder, int position) {
        // Rows are read by position, so the list given to the constructor is what is shown and its
        // size is the row count.
        NewsModel news = newsModelArrayList.get(position);
        String date=news.getPubDate();
        // HH is the 0–23 hour field, as the feed's times are 24-hour, and the day and month names are
        // read in English, as the feed sends them. If parsing fails, d keeps the current time, so the row shows today's date.
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH);
        Date d= new Date();
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The output uses the device's default locale: the full month name, a two-digit day and a
        // four-digit year.
        df = new SimpleDateFormat("MMMM dd, yyyy");
        String dateValue = df.format(d);

        // equals is called on the URL itself, so getImage_url must not return null.
        if(!news.getImage_url().equals("")) {
            Glide
                    .with(holder.itemView)
                    .load(news.getImage_url())
                    .into(holder.img);
        }else{
            // Setting the default here also replaces any image a recycled row is still showing.
            holder.img.setImageResource(R.drawable.default_news);
        }

        holder.title.setText(news.getTitle());
        holder.pubDate.setText(dateValue);


        holder.itemView.setOnClickListener(view -> {
            Context context = view.getContext();
            // ACTION_VIEW with the link's URI leaves the choice of app to the system.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(news.getLink()));
            context.startActivity(intent);

        });
    }

    @Override
    public int getItemCount() {
        return newsModelArrayList.size();
    }


    /**
     * Finds the title, date and image views once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView pubDate;
        private ImageView img;


        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            pubDate = itemView.findViewById(R.id.pubDate);
            img = itemView.findViewById(R.id.imageNews);
        }
    }

}
