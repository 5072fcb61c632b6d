/*
 * Shows a list of strings as numbered steps, one row each, and derives both the number and the
 * connecting line from the row position. The list is kept by reference, so changes to it appear
 * only after the caller notifies the adapter.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.wizuser.R;

import java.util.List;

/**
 * Numbered steps: each row shows its number in a circle and the step text, with a line down to
 * the next step (none under the last one).
 */
public class CircleLineTextAdapter extends RecyclerView.Adapter<CircleLineTextAdapter.ViewHolder> {

    private final List<String> steps;

    public CircleLineTextAdapter(List<String> steps) {
        this.steps = steps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_circle_line_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbers start at 1, so position 0 shows "1".
        holder.mNumber.setText(String.valueOf(position + 1));
        holder.mText.setText(steps.get(position));
        // INVISIBLE, unlike GONE, keeps the space the line takes; with three steps only position 2
        // hides its line.
        holder.mLine.setVisibility(position == steps.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reaches steps.get on it.
        return steps == null ? 0 : steps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mNumber, mText;
        final View mLine;

        ViewHolder(View view) {
            super(view);
            mNumber = view.findViewById(R.id.circle_line_number);
            mText = view.findViewById(R.id.circle_line_text);
            mLine = view.findViewById(R.id.circle_line_line);
        }
    }
}
