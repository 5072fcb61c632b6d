/*
 * Shows job documents as file rows in a RecyclerView: the file name, the creation date formatted
 * by TimeUtils.getJustDate, and an icon chosen from the document's mime-type code. A tap on a row
 * hands the document to the optional FileClickListener. The list passed in is kept by reference
 * and must not be null, since getItemCount reads its size.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.FileClickListener;

import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {

    private List<JobDocument> fileItems;
    private FileClickListener mListener;

    public FilesAdapter(List<JobDocument> items, FileClickListener listener) {
        this.fileItems = items;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = fileItems.get(position);
        holder.mName.setText(holder.mItem.getDocument_file_name());
        holder.mDate.setText(TimeUtils.getJustDate(holder.mItem.getCreated()));

        // Codes 1, 2 and 3 pick the pdf, xls and image icons, and any other value, such as 0 or 7,
        // falls back to the doc icon, so every bind sets an icon and a recycled row never keeps
        // the previous one.
        switch (holder.mItem.getMimeType()) {
            case 1 :
                holder.mType.setImageResource(R.drawable.pdf);
                break;

            case 2 :
                holder.mType.setImageResource(R.drawable.xls);
                break;

            case 3 :
                holder.mType.setImageResource(R.drawable.image);
                break;

            default:
                holder.mType.setImageResource(R.drawable.doc);
                break;
        }

        // The listener is optional and reads holder.mItem when tapped, so it reports the document
        // the holder shows at that moment.
        holder.mView.setOnClickListener(v ->{
            if(mListener != null)
                mListener.onFileClick(holder.mItem);
        });
    }

    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.row_file_date)
        TextView mDate;
        @BindView(R.id.row_file_name)
        TextView mName;
        @BindView(R.id.row_file_type)
        ImageView mType;
        @BindView(R.id.row_file_more)
        ImageView mMore;

        /**
         * Set on each bind and read by the row's click handler.
         */
        public JobDocument mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
