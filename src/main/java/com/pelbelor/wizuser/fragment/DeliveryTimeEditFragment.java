/*
 * Lists a proposal's delivery times in a RecyclerView. onCreate parses the proposal from the
 * arguments and builds times once per fragment instance, and onViewCreated then attaches an
 * adapter over that list, reusing it when the view is recreated.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.DeliveryTimeAdapter;
import com.pelbelor.wizuser.database.gsonmodels.DeliveryTime;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a proposal's delivery times. The JSON constructor keeps the JSON in the arguments, where
 * onCreate reads it, also for a fragment the system makes again through the no-arg constructor.
 */
public class DeliveryTimeEditFragment extends Fragment {

    /**
     * Order: the hiring date first, the proposed schedule unit as text second, then the job's
     * delivery time history if it has entries.
     */
    private List<DeliveryTime> times = new ArrayList<>();
    private Proposal proposal;
    private RecyclerView mList;
    private DeliveryTimeAdapter mAdapter;
    private Dialog timeDialog;

    public DeliveryTimeEditFragment() {
        // Passing the layout to the Fragment constructor makes it inflate fragment_del_time_edit
        // without an onCreateView override.
        super(R.layout.fragment_del_time_edit);
    }

    public DeliveryTimeEditFragment(String json) {
        this();
        Bundle args = new Bundle();
        args.putString("json", json);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
            initTimes();
        }
    }

    /**
     * Needs proposal and its job details to be non-null; a null or empty history adds nothing
     * beyond the first two entries.
     */
    private void initTimes() {
        times.add(new DeliveryTime(proposal.getHiring_date(), null));
        times.add(new DeliveryTime(proposal.getSchedule_unit_proposed() + "", null));
        if(proposal.getJob_details().getDelivery_time_history() != null &&
                proposal.getJob_details().getDelivery_time_history().size() > 0) {
            times.addAll(proposal.getJob_details().getDelivery_time_history());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = view.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter outlives the view, so a recreated view gets the same adapter over the same
        // times.
        if(mAdapter == null)
            mAdapter = new DeliveryTimeAdapter(times);

        mList.setAdapter(mAdapter);

    }


}
