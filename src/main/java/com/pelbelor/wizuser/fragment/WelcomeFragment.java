/*
 * One page of the intro pager: it shows an image, a title and a description for the page index it
 * is created with. The index comes from the arguments in onCreate, and onViewCreated uses it to
 * pick from three parallel arrays of four entries. Index 4 fills nothing, leaving the views as the
 * layout defines them.
 */
package com.pelbelor.wizuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class WelcomeFragment extends Fragment {

    private static final String ARG_POS = "pos";
    private int position;

    private ImageView mImage;
    private TextView mTitle, mDesc;

    /**
     * Parallel to title and desc: index i of each array belongs to the same page, so all three
     * must keep the same length and order.
     */
    private String[] tutRes = new String[] {
            "https://firebasestorage.googleapis.com/v0/b/sample-app-bucket.example/o/banner_app%2Fscreen_1_mid.png?alt=media&token=YOUR_DOWNLOAD_TOKEN_1",
            "https://firebasestorage.googleapis.com/v0/b/sample-app-bucket.example/o/banner_app%2Fscreen_2_mid.png?alt=media&token=YOUR_DOWNLOAD_TOKEN_2",
            "https://firebasestorage.googleapis.com/v0/b/sample-app-bucket.example/o/banner_app%2Fscreen_3_med.png?alt=media&token=YOUR_DOWNLOAD_TOKEN_3",
            "https://firebasestorage.googleapis.com/v0/b/sample-app-bucket.example/o/banner_app%2Ftutorial_community.png?alt=media&token=YOUR_DOWNLOAD_TOKEN_4"};
    private String[] title = new String[] {"Book Business Services Easily", "Verified, trained & vetted Service Providers", "Manage orders", "MSME Community"};
    private String[] desc = new String[] {"10x Faster, Affordable & 100% Risk Free", "Compare Prices, Packages & Portfolio", "Communicate, track service delivery & make payments", "Ask questions, take advice, start business discussions & post service request"};
    /**
     * Positions 0 to 3 pick a page and 4 shows an empty one; position 5 fails silently in the
     * image load but then throws when setting the title.
     */
    public static WelcomeFragment newInstance(int position) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POS, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the entry is missing, so a fragment without arguments shows
            // the first page.
            position = getArguments().getInt(ARG_POS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImage = view.findViewById(R.id.intro_image);
        mTitle = view.findViewById(R.id.intro_title);
        mDesc = view.findViewById(R.id.intro_desc);
        // The check skips all three views for position 4, which has no entry in the arrays.
        if (position!=4) {
            try {
                // The loading drawable is shown both while loading and on error, and any exception
                // thrown while starting the load is swallowed so the text below is still set.
                Glide.with(mImage).load(tutRes[position]).apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.loading)).into(mImage);
            } catch (Exception e) {
            }
            mTitle.setText(title[position]);
            mDesc.setText(desc[position]);
        }
    }
}
