/*
 * Menu of six freebie categories. Each tile opens BaseActivity in the freebies stage with the
 * category name as the "parent" extra. Each of six image views loads that category's picture with
 * Glide.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.bumptech.glide.Glide;

public class FreebiesBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Image URLs are PREFIX + category + SUFFIX, with the category word placed between the encoded
     * path and the query string.
     */
    private final String PREFIX = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/images%2Ffreebies%2Ffreebie_category_";
    private final String SUFFIX = ".png?alt=media&token=YOUR_DOWNLOAD_TOKEN";

    /**
     * Order matters: entry i is loaded into mIV[i], so design, content, seo, marketing, gst and
     * ecom go to iv_1 through iv_6 in that order.
     */
    private String[] freebie_parents = new String[] {
            PREFIX + "design" + SUFFIX,
            PREFIX + "content" + SUFFIX,
            PREFIX + "seo" + SUFFIX,
            PREFIX + "marketing" + SUFFIX,
            PREFIX + "gst" + SUFFIX,
            PREFIX + "ecom" + SUFFIX
    };

    /**
     * Filled in onViewCreated before loadImages runs.
     */
    private ImageView[] mIV = new ImageView[6];


    public FreebiesBaseFragment() {
        super(R.layout.fragment_freebie_base);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.freebie_design).setOnClickListener(this);
        view.findViewById(R.id.freebie_ecom).setOnClickListener(this);
        view.findViewById(R.id.freebie_content).setOnClickListener(this);
        view.findViewById(R.id.freebie_gst).setOnClickListener(this);
        view.findViewById(R.id.freebie_marketing).setOnClickListener(this);
        view.findViewById(R.id.freebie_seo).setOnClickListener(this);
        mIV[0] = view.findViewById(R.id.iv_1);
        mIV[1] = view.findViewById(R.id.iv_2);
        mIV[2] = view.findViewById(R.id.iv_3);
        mIV[3] = view.findViewById(R.id.iv_4);
        mIV[4] = view.findViewById(R.id.iv_5);
        mIV[5] = view.findViewById(R.id.iv_6);

        loadImages();
    }

    private void loadImages() {
        // Each load is wrapped separately, so an exception skips only that image and the loop
        // continues.
        for (int i = 0; i < 6; i++) {
            try { Glide.with(mIV[i]).load(freebie_parents[i]).into(mIV[i]); } catch (Exception ignored) {}
        }
    }

    @Override
    public void onClick(View v) {
        // The "parent" value is the same category word used in that tile's image URL. Clicks on
        // views without a case do nothing.
        switch (v.getId()) {
            case R.id.freebie_content:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "content"));
                break;
            case R.id.freebie_design:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "design"));
                break;
            case R.id.freebie_ecom:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "ecom"));
                break;
            case R.id.freebie_gst:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "gst"));
                break;
            case R.id.freebie_marketing:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "marketing"));
                break;
            case R.id.freebie_seo:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FREEBIES).putExtra("parent", "seo"));
                break;
        }
    }
}
