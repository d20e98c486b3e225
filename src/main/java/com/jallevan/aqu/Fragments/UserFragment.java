/*
 * Shows the user's email and mobile number, plus two cards that open the academic status and
 * financial card screens. The two values arrive as newInstance arguments, are read in onCreate and
 * are written to the views in onViewCreated. setEmail and setMobileNo need the bound TextViews, so
 * they only work once the view exists. A long press on the email copies it to the clipboard.
 */
package com.jallevan.aqu.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.jallevan.aqu.Activities.FinancialCardListActivity;
import com.jallevan.aqu.Activities.NewAcademicStatusActivity;
import com.jallevan.aqu.R;

public class UserFragment extends Fragment {
    String mobile_no;
    String email;

    private OnFragmentInteractionListener mListener;
    private TextView mobileNoTV,emailTV;

    /**
     * Holds one of the three card constants, starting at MAIN_CARD; the value is only stored and
     * read back through the getter and setter.
     */
    private int currentFragment = MAIN_CARD;
    public static int ACADAMIC_CARD = 1;
    public static int FINANCIAL_CARD = 0;
    public static int MAIN_CARD = 2;


    public UserFragment() {
    }

    /**
     * Putting the values in arguments rather than in fields lets them survive when the system
     * recreates the fragment.
     */
    public static UserFragment newInstance(String email,String mobile_no) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString("email",email);
        args.putString("mobile_no",mobile_no);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to empty strings; without any arguments, both fields stay null.
        if (getArguments() != null) {
            email = getArguments().getString("email", "");
            mobile_no = getArguments().getString("mobile_no", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mobileNoTV = view.findViewById(R.id.mobile_no_id);
        emailTV = view.findViewById(R.id.email_id);

        // These setters write to the TextViews found just above, so they must run after those
        // lookups.
        setEmail(email);
        setMobileNo(mobile_no);
        CardView academic_card= view.findViewById(R.id.framez1);
        academic_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), NewAcademicStatusActivity.class);
                startActivity(intent);

            }
        });
        CardView finance_card= view.findViewById(R.id.finance_card);
        finance_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), FinancialCardListActivity.class);
                startActivity(intent);

            }
        });
        academic_card.setVisibility(View.VISIBLE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setMobileNo(String mobile_no) {
        mobileNoTV.setText(mobile_no);
    }

    /**
     * email is final so the listener can capture it; each call replaces the previous listener, so
     * a long press always copies the latest value.
     */
    public void setEmail(final String email) {
        emailTV.setText(email);

        emailTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) view.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Email", email);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(emailTV.getContext(), R.string.email_copied_toc_lipboard, Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so the view's other long-press
                // handling can still run.
                return false;
            }
        });
    }

    public int getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(int currentFragment) {
        this.currentFragment = currentFragment;
    }
}
