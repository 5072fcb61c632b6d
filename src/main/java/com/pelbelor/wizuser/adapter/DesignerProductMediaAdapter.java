/*
 * Feeds a RecyclerView with job documents shown as media thumbnails. onCreateViewHolder inflates a
 * row, and the holder fills its photo and play views through ButterKnife. onBindViewHolder loads
 * either the photo thumbnail or one frame of the video into the photo view, shows the play badge
 * only for non-photos, and routes taps to the optional hire-fragment listener.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.fragment.DesignerProductHireFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DesignerProductMediaAdapter extends RecyclerView.Adapter<DesignerProductMediaAdapter.ViewHolder> {

    private DesignerProductHireFragment.OnDesignerProductHireFragmentListener mListener;

    /**
     * Held by reference, not copied, and may be null, which getItemCount treats as an empty list.
     */
    private List<JobDocument> documents;

    public DesignerProductMediaAdapter(List<JobDocument> documentArrayList,
                                       DesignerProductHireFragment.OnDesignerProductHireFragmentListener listener){
        this.documents = documentArrayList;
        this.mListener = listener;
    }

    /**
     * Without a listener, mListener stays null and taps on the row do nothing.
     */
    public DesignerProductMediaAdapter(List<JobDocument> documentArrayList){
        this.documents = documentArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = documents.get(position);
        try {
            // Photos load the thumbnail first and fall back to the full document if that load
            // fails; other items load the document as a bitmap with frame(1000), which asks Glide
            // for the frame at 1000 microseconds into the video.
            if(holder.mItem.isPhoto())
            Glide.with(holder.mPhoto).load(holder.mItem.getDocument_thumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.loading))
                    .error(Glide.with(holder.mPhoto).load(holder.mItem.getDocument()))
                    .into(holder.mPhoto);
            else
                Glide.with(holder.mPhoto)
                        .asBitmap()
                        .load(holder.mItem.getDocument())
                        .apply(new RequestOptions()
                                .frame(1000)
                                .placeholder(R.drawable.loading))
                        .into(holder.mPhoto);
        } catch (Exception e){
            // If building the request throws, the loading drawable is shown so the holder does not
            // keep the image of a previous binding.
            holder.mPhoto.setImageResource(R.drawable.loading);
        }
        holder.mPhoto.setVisibility(View.VISIBLE);
        // The play badge is visible only for non-photo items, and the click listener goes on the
        // photo for photos and on the badge otherwise.
        holder.mPlay.setVisibility(holder.mItem.isPhoto() ? View.GONE : View.VISIBLE);

        (holder.mItem.isPhoto() ? holder.mPhoto : holder.mPlay).setOnClickListener(view -> {
            // The listener is optional; it reads holder.mItem at tap time, so it reports whichever
            // document the holder is bound to then.
            if(null != mListener){
                mListener.onPlayMediaClicked(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents != null ? documents.size() : 0;
    }

    /**
     * The photo and play views are filled by ButterKnife.bind in the constructor; mItem is
     * replaced on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.photo)
        ImageView mPhoto;

        @BindView(R.id.play)
        ImageView mPlay;

        public JobDocument mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
