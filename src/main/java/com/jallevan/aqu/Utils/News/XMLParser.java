/*
 * Turns RSS-style feed text into a list of Article objects and announces the list through
 * Observable. parseXML walks the document with a pull parser, fills currentArticle from the child
 * tags of each item and adds it to the list when the item closes; once the whole document is read,
 * the list goes to observers. A background task fetches each article's image and may finish after
 * observers were notified, writing the bitmap onto the article and into the database. The list is
 * kept between calls, so parsing twice on one instance appends to it.
 */
package com.jallevan.aqu.Utils.News;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.DatabaseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser extends Observable {
    private Context context;
    private ArrayList<Article> articles;
    /**
     * The article being filled; a new one is created at construction and after each closing item
     * tag.
     */
    Article currentArticle;
    DatabaseHandler db_handler;

    public XMLParser(Context context){
        this.context = context;
        db_handler = new DatabaseHandler(context);
        articles = new ArrayList<>();
        currentArticle = new Article();
    }

    public void parseXML(String xml){
        // Stays false until the first item opens, so title, link and other tags outside an item,
        // such as the channel's own, are ignored.
        boolean insideItem = false;

        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces off, getName returns the prefixed name, which is why tags are
            // matched as "dc:creator" and "content:encoded".
            factory.setNamespaceAware(false);
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(new StringReader(xml));

            int eventType = xmlParser.getEventType();

            while(eventType != XmlPullParser.END_DOCUMENT){
                if(eventType==XmlPullParser.START_TAG){
                    if(xmlParser.getName().equalsIgnoreCase("item")){
                        insideItem = true;
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("title")){
                        if (insideItem){
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the next call to next moves past it.
                            String title = xmlParser.nextText();
                            this.currentArticle.setTitle(title);
                        }
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("link")){
                        if(insideItem){
                            String link = xmlParser.nextText();
                            this.currentArticle.setLink(link);
                        }
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("dc:creator")){
                        if(insideItem){
                            String author = xmlParser.nextText();
                            this.currentArticle.setAuthor(author);
                        }
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("content:encoded")){
                        if(insideItem){
                            String contentVal = xmlParser.nextText();
                            Jsoup.parse(contentVal);
                            this.currentArticle.setContent(contentVal);
                        }
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("description")){
                        if(insideItem){
                            Document htmlDoc = Jsoup.parse(xmlParser.nextText());
                            // Jsoup's attr on a set of elements returns the src of the first img
                            // that has one, or an empty string when none does.
                            String imageSrc = htmlDoc.getElementsByTag("img").attr("src");

                            if(!imageSrc.equals("")){
                                // Runs asynchronously, so the bitmap may arrive after
                                // triggerObserver has already passed the list on.
                                ImageDownloaderAsyncTask imageDownloader = new ImageDownloaderAsyncTask(this.currentArticle);
                                imageDownloader.execute(imageSrc);
                            }else{
                                ByteArrayOutputStream stream  =new ByteArrayOutputStream();
                                // With no image in the description, the bundled drawable is
                                // decoded, round-tripped through PNG bytes and set on the article
                                // at once on this thread; PNG is lossless, so the quality argument
                                // of 1 has no effect.
                                Bitmap defaultNewsImg = BitmapFactory.decodeResource(this.context.getResources(),
                                        R.drawable.aqu);
                                defaultNewsImg.compress(Bitmap.CompressFormat.PNG, 1, stream);
                                defaultNewsImg = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
                                this.currentArticle.setImage_bmp(defaultNewsImg);
                            }

                            // Stored even when empty, so an article with no img holds an empty
                            // string here.
                            this.currentArticle.setImage(imageSrc);

                            Elements paragraphs = htmlDoc.getElementsByTag("p");
                            String desc = "";

                            for (Element p: paragraphs) {
                                // Paragraphs whose text is exactly empty, a single space, a tab or
                                // a newline are skipped; any other text is kept.
                                if (p.text().equals("") || p.text().equals(" ") || p.text().equals("\t") || p.text().equals("\n")){
                                    continue;
                                }
                                // Every kept paragraph is followed by a newline and a tab, so
                                // paragraphs "A" and "B" give "A\n\tB\n\t".
                                desc += p.text() + "\n\t";
                            }

                            // Only the first opening marker is searched for: in "Intro
                            // {gallery}x{/gallery} End" the block from it through the next closing
                            // marker is cut out, leaving "Intro  End", and replace also removes
                            // any other exact copy of that block. With no closing marker after it,
                            // desc stays as it is.
                            if (desc.contains("{gallery}")){
                                int startInd = desc.indexOf("{gallery}");
                                int closeInd = desc.indexOf("{/gallery}", startInd);
                                if (closeInd >= 0) {
                                    int endInd = closeInd + "{/gallery}".length();
                                    desc = desc.replace(desc.substring(startInd, endInd), "");
                                }
                            }

                            this.currentArticle.setDescription(desc);
                        }
                    }
                    else if(xmlParser.getName().equalsIgnoreCase("pubDate")){
                        new Date(xmlParser.nextText());
                    }
                }
                else if(eventType == XmlPullParser.END_TAG && xmlParser.getName().equalsIgnoreCase("item")){
                    this.articles.add(currentArticle);
                    this.currentArticle = new Article();
                    insideItem = false;
                }

                eventType = xmlParser.next();
            }


            // Reached only if the whole document parses. On any exception the error is printed and
            // rethrown, and observers are not notified.
            triggerObserver();
        }catch(Exception e){
            e.printStackTrace();
            // Rethrown unchecked; Parser.onPostExecute catches it and calls onError. Items read
            // before the failure stay in the list.
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches one image, then stores it on the article it was created for and in the database under
     * that article's title.
     */
    private class ImageDownloaderAsyncTask extends AsyncTask<String, String, Void> {
        private final Article article;

        ImageDownloaderAsyncTask(Article article) {
            this.article = article;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // strings[0] is the src taken from the description; a relative or malformed value
                // makes the URL constructor throw, and the catch below skips the image.
                URL imageUrl = new URL(strings[0]);
                HttpURLConnection urlCon = (HttpURLConnection) imageUrl.openConnection();
                Bitmap bmp;
                try {
                    // The nested finally blocks close the stream and disconnect even when decoding
                    // throws.
                    urlCon.setDoInput(true);
                    urlCon.connect();
                    InputStream inputStream = urlCon.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode; compress then
                        // throws and the catch below leaves the article without a downloaded
                        // image.
                        bmp = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    urlCon.disconnect();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes as PNG at quality 100 and decodes again; only this result is stored.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));

                article.setImage_bmp(bmp);

                // The image is saved against the title, so the title must already be set on
                // the article by the time this runs.
                db_handler.addImageToArticle(article.getImage_bmp(), article.getTitle());

            } catch (Exception e) {
                // Any failure is only printed, and whichever of the two stores had not yet
                // happened is skipped.
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * setChanged must come first because Observable.notifyObservers does nothing unless the
     * changed flag is set; observers receive this same list object.
     */
    private void triggerObserver(){
        setChanged();
        notifyObservers(articles);
    }
}
