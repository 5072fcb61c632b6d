/*
 * Shows a celebration screen once a job or a consultation is complete. The arguments carry an id
 * and a consult flag. The message names the order number unless it is a consultation. Confetti
 * then streams down from a band just above the top edge. After a fixed delay the host activity's
 * onBackPressed closes the screen, and that pending close is cancelled if the view is destroyed
 * first.
 */
package com.pelbelor.wizuser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Shown by BaseActivity once a job is marked complete: a confetti burst, then the screen goes
 * back through the activity's own back handling.
 */
public class KonfettiFragment extends Fragment {

    /**
     * The stream runs for 2500 ms, and the close fires 1500 ms after the stream stops.
     */
    private static final long BURST_MS = 2500, CLOSE_AFTER_MS = 4000;

    private int id;
    private boolean isConsult;
    private final Handler handler = new Handler();
    /**
     * The activity is null once the fragment is detached, so a late close does nothing.
     */
    private final Runnable close = () -> {
        if (getActivity() != null)
            getActivity().onBackPressed();
    };

    /**
     * id is the job, or the professional for a consultation.
     */
    public static KonfettiFragment newInstance(int id, boolean isConsult) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("consult", isConsult);
        KonfettiFragment fragment = new KonfettiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("id", 0);
            isConsult = getArguments().getBoolean("consult", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_konfetti, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.konfetti_text)).setText(isConsult
                ? "Consultation complete. Thank you for your feedback!"
                : "Order #" + id + " marked complete. Thank you for your feedback!");
        KonfettiView konfettiView = view.findViewById(R.id.konfetti_view);
        // Posting waits until the view has been laid out. Before layout getWidth() is 0, and the
        // emitter band would shrink to x from -50 to 50 instead of spanning the full width plus 50
        // px on each side.
        konfettiView.post(() -> konfettiView.build()
                .addColors(Color.parseColor("#FFC107"), Color.parseColor("#E91E63"), Color.parseColor("#2196F3"), Color.parseColor("#4CAF50"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, BURST_MS));
        // The delay starts here, so a recreated view schedules a fresh close.
        handler.postDelayed(close, CLOSE_AFTER_MS);
    }

    @Override
    public void onDestroyView() {
        // Without this, a close queued for a destroyed view would still press back on the
        // activity.
        handler.removeCallbacks(close);
        super.onDestroyView();
    }
}
