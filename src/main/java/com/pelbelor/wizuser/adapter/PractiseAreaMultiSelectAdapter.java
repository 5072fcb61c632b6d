/*
 * Lists SkillSoftware items as rows with a name and a checkbox, and keeps the ids of checked items
 * in selectedAreas. Binding sets each checkbox from that set. After that, a tick by the user or a
 * tap on the name updates the set and reports the item and its new state to the listener. The set
 * lives as long as the adapter, so the selection survives scrolling and row recycling.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.SkillSoftware;
import com.pelbelor.wizuser.utils.listener.PractiseAreaItemClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PractiseAreaMultiSelectAdapter extends RecyclerView.Adapter<PractiseAreaMultiSelectAdapter.ViewHolder> {

    private List<SkillSoftware> practiseAreas;
    private PractiseAreaItemClickListener practiseAreaItemClickListener;
    /**
     * Holds item ids, not positions, so two items that share an id are checked and unchecked
     * together.
     */
    private Set<Integer> selectedAreas;

    public PractiseAreaMultiSelectAdapter(List<SkillSoftware> practiseAreas, PractiseAreaItemClickListener practiseAreaItemClickListener) {
        this.practiseAreas = practiseAreas;
        this.practiseAreaItemClickListener = practiseAreaItemClickListener;
        this.selectedAreas = new HashSet<>();

    }

    /**
     * For editing a saved choice: selectedAreas holds the ids to show as checked, and follows the
     * checkboxes from then on. It must not be null, because binding reads it.
     */
    public PractiseAreaMultiSelectAdapter(List<SkillSoftware> practiseAreas, PractiseAreaItemClickListener practiseAreaItemClickListener, Set<Integer> selectedAreas) {
        this.practiseAreas = practiseAreas;
        this.practiseAreaItemClickListener = practiseAreaItemClickListener;
        this.selectedAreas = selectedAreas;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_practise_area_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.mItem = practiseAreas.get(position);
        holder.mText.setText(holder.mItem.getName());
        // Tapping the name toggles the checkbox, which runs the change listener below, so both
        // kinds of tap follow one path.
        holder.mText.setOnClickListener(view -> holder.mChecked.toggle());

        // Each row shows the selection kept here, so a recycled row drops the last item's state.
        holder.mChecked.setOnCheckedChangeListener(null);
        holder.mChecked.setChecked(selectedAreas.contains(holder.mItem.getId()));

        // This listener is attached only after setChecked, so the state set during binding neither
        // edits the set nor reaches practiseAreaItemClickListener.
        holder.mChecked.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Example: checking an item with id 7 adds 7 and unchecking it removes 7; because this
            // is a Set, adding an id that is already there changes nothing.
            if (isChecked) selectedAreas.add(holder.mItem.getId());
            else selectedAreas.remove(holder.mItem.getId());
            // The listener may be null; the set is updated either way.
            if (practiseAreaItemClickListener != null)
                practiseAreaItemClickListener.OnPractiseAreaItemClicked(holder.mItem, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return practiseAreas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.tv_practise_area_head)
        TextView mText;
        @BindView(R.id.checkbox)
        CheckBox mChecked;
        public SkillSoftware mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
