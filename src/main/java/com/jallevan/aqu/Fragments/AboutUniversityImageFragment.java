/*
 * Shows one drawable resource, chosen by the id given to the constructor, in an inflated image
 * layout, and falls back to a default drawable when that id cannot be loaded.
 */
package com.jallevan.aqu.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jallevan.aqu.R;

public class AboutUniversityImageFragment extends Fragment {
    /**
     * Drawable resource id; it stays 0 when the no-argument constructor is used, and loading id 0
     * fails into the fallback.
     */
    int image_id;

    /**
     * The platform uses this constructor when it recreates the fragment, which leaves image_id at
     * 0.
     */
    public AboutUniversityImageFragment() {
    }

    public AboutUniversityImageFragment(int id) {
        this.image_id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return (ViewGroup) inflater.inflate(R.layout.about_university_image_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = view.findViewById(R.id.about_university_image_in_fragment);
        // Any exception while loading, such as an unknown or zero id, shows the default drawable
        // instead.
        try {
            image.setImageDrawable(view.getContext().getResources().getDrawable(image_id));
        } catch (Exception e) {
            image.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.aqu));
        }
    }
}
