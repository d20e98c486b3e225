package com.jallevan.aqu.Fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

public class AboutUsFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by bindLayouts; a view id missing from the inflated layout leaves its field null and
     * its setText call in onViewCreated throws NullPointerException.
     */
    private TextView email, website, facebook, twitter, instagram, youtube, playStore, appStore, ipceict,
            contact_with_us;
    private Context mContext;
    private String url;
    private String versionName;
    private int versionCode;
    private SharedPreferences mySharedPreferences;
    /**
     * lang is set in onCreateView from preferences and must hold a value before onViewCreated
     * calls equals on it.
     */
    String token, lang;
    ImageView banner;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    /**
     * Targets the Play Store app by package; if no activity matches, ActivityNotFoundException
     * sends the user to the store's web page through viewInBrowser.
     */
    public static void rateApp(Context context) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.jallevan.aqu"));
            rateIntent.setPackage("com.android.vending");
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            viewInBrowser(context, "https://play.google.com/store/apps/details?id=com.jallevan.aqu");
        }
    }

    /**
     * Starts the activity only when some activity resolves the intent, so with no handler nothing
     * happens instead of an exception being thrown.
     */
    public static void viewInBrowser(Context context, String URL) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        if (browse.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browse);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the app is not installed; because the catch
     * takes any Exception, a failure to start the app intent also falls back to the web profile.
     */
    public static void openTwitterHandle(Context context) {
        try {
            // get the Twitter app if possible
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=ExampleUni")));
        } catch (Exception e) {
            // no Twitter app, revert to browser
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/ExampleUni")));
        }

    }

    /**
     * Same check-then-fallback pattern as the Twitter helper: the app page when the package is
     * installed, otherwise the web page.
     */
    public static void openFacebook(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/0000000000")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleUni")));
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle mail-style messages, with
     * recipient and subject filled in; the chooser asks the user each time.
     */
    public static void openEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"apps@university.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Example University Students App. feedback");
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /**
     * There is no resolve check here, so with no handler for the URL startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void openWebsite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.university.example"));
        context.startActivity(intent);
    }

    public static void openInstagram(Context context) {
        Uri uri = Uri.parse("http://instagram.com/_u/example.university");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Restricts the intent to the Instagram app; if it is missing, the catch opens the plain
        // web profile with no package restriction.
        instagramIntent.setPackage("com.instagram.android");

        try {
            context.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/example.university")));
        }
    }

    public static void openYoutube(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/@example_university"));
        // Pins the intent to the YouTube app's player activity; if that component cannot be found,
        // the same URL opens in whichever app handles it.
        intent.setComponent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity"));
        Intent intent_browser = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/@example_university"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(intent_browser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        // Applies the saved language again, with the view's context, before the string resources
        // below are read.
        Constants.setFragmentLanguage(mContext, lang);
        bindLayouts(view);

        WebView webv = view.findViewById(R.id.about_webv);
        String align = "justify";
        String type = "";

        // "ar" gets right-to-left text and the Arabic banner; every other value gets left-to-right
        // text and the English banner.
        if (lang.equals("ar")) {
            type = "rtl";
            banner.setImageDrawable(getResources().getDrawable(R.drawable.about_logo));
        } else {
            type = "ltr";
            banner.setImageDrawable(getResources().getDrawable(R.drawable.about_logo_en));
        }

        // The result wraps the resource text, e.g. <html dir='rtl'><body><p align="justify"> +
        // text + </p></body></html>.
        String header = "<html dir='" + type + "'><body><p align=\"" + align + "\">";
        String footer = "</p></body></html>";
        String myHtmlString = header + view.getContext().getResources().getString(R.string.about_app);
        myHtmlString += footer;
        // Null base and history URLs; the string is loaded as UTF-8 HTML.
        webv.loadDataWithBaseURL(null, myHtmlString, "text/html", "utf-8", null);

        versionCode = 45;
        versionName = "3.8";
        contact_with_us.setText(mContext.getResources().getString(R.string.contact_with_us));
        email.setText(mContext.getResources().getString(R.string.email));
        email.setOnClickListener(this);
        website.setText(mContext.getResources().getString(R.string.visit_our_website));
        website.setOnClickListener(this);
        facebook.setText(mContext.getResources().getString(R.string.like_us_on_facebook));
        facebook.setOnClickListener(this);
        instagram.setText(mContext.getResources().getString(R.string.follow_us_on_instagram));
        instagram.setOnClickListener(this);
        twitter.setText(mContext.getResources().getString(R.string.follow_us_on_twitter));
        twitter.setOnClickListener(this);
        youtube.setText(mContext.getResources().getString(R.string.watch_us_on_youtube));
        youtube.setOnClickListener(this);
        playStore.setText(mContext.getResources().getString(R.string.rate_us_on_the_play_store));
        playStore.setOnClickListener(this);

        // This HTML text is replaced by the spannable set a few lines below.
        ipceict.setText(Html.fromHtml("Example University © 2023" + "<br>Powered by <a href=\"https://devteam.example\">DEVTEAM</a>"));

        String ipcWord = "DEVTEAM";
        String r = getString(R.string.about_alquds_univ) + " © 2023\nPowered by " + ipcWord;
        SpannableString text = new SpannableString(r);
        URLSpan span = new URLSpan("https://devteam.example");
        // The span covers the first occurrence of the word in r: after a title of n characters,
        // the " © ….\n" part and "Powered by " add 19, so a 5-character title puts the word at 24
        // to 31.
        text.setSpan(span, r.indexOf(ipcWord), r.indexOf(ipcWord) + ipcWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        text.setSpan(boldSpan, r.indexOf(ipcWord), r.indexOf(ipcWord) + ipcWord.length(), 0);
        ipceict.setText(text);
        // LinkMovementMethod is what makes the URLSpan respond to taps.
        ipceict.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = inflater.getContext();
        // Preferences are read here because onCreateView runs before onViewCreated, which needs
        // lang.
        mySharedPreferences = mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = mySharedPreferences.getString("lang", "ar");
        Constants.setFragmentLanguage(mContext, lang);
        // A null parent means the XML layout parameters of the root are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_about_us, null);
    }

    private void bindLayouts(View view) {
        email = view.findViewById(R.id.about_us_email);
        website = view.findViewById(R.id.about_us_website);
        facebook = view.findViewById(R.id.about_us_facebook);
        twitter = view.findViewById(R.id.about_us_twitter);
        youtube = view.findViewById(R.id.about_us_youtube);
        playStore = view.findViewById(R.id.about_us_playstore);
        appStore = view.findViewById(R.id.about_us_appstore);
        instagram = view.findViewById(R.id.about_us_instagram);
        ipceict = view.findViewById(R.id.about_us_copyrights);
        contact_with_us = view.findViewById(R.id.contact_with_us);
        banner = view.findViewById(R.id.about_banner_iv);
    }

    @Override
    public void onClick(View v) {
        // Only rows given this listener in onViewCreated reach here, and each id calls one static
        // helper with the fragment's context.
        switch (v.getId()) {
            case R.id.about_us_email:
                openEmail(mContext);
                break;
            case R.id.about_us_facebook:
                openFacebook(mContext);
                break;
            case R.id.about_us_instagram:
                openInstagram(mContext);
                break;
            case R.id.about_us_playstore:
                rateApp(mContext);
                break;
            case R.id.about_us_twitter:
                openTwitterHandle(mContext);
                break;
            case R.id.about_us_website:
                openWebsite(mContext);
                break;
            case R.id.about_us_youtube:
                openYoutube(mContext);
                break;

        }
    }
}
