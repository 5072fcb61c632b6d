/*
 * Collects a consultation request (a free-text note, a practise area with sub-area, and an
 * optional city, court and price range) and posts it as JSON to the consultants endpoint. Each
 * filter row opens a picker from onViewCreated. The choice comes back through
 * handleProfessionFilter, which either stores the value directly (price range) or hands off to a
 * follow-up step: the sub-area dialog, the city lookup or getCourts. Chosen ids live in area,
 * subArea, location and court, where 0 means nothing picked. Network work runs on AsyncTask's
 * background executor, and each result returns to the UI through hideProgressAndRestoreClicks,
 * which re-enables Done.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.PractiseArea;
import com.pelbelor.wizuser.database.uimodels.CourtSearchModel;
import com.pelbelor.wizuser.utils.PreferenceManager;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindOneForMeFragment extends Fragment {
    private EditText mConsultNote;
    private TextView mArea, mLocation, mCourt, mPriceRange;
    /**
     * Selected ids, with 0 meaning not chosen. saveFindOne requires area and subArea to be
     * non-zero, and leaves city and court out of the request while location or court is 0.
     */
    private int area, subArea, location, court;
    /**
     * Stays empty until a price range is picked, and is sent as is even when empty.
     */
    private String priceRange;
    private Button mDone;
    private ProgressBar mProgressBar;

    private List<PractiseArea> areas;
    /**
     * Parallel lists: the label at index i of childAreas or cityNames belongs to the id at index i
     * of childIds or cityIds, so a dialog position maps straight to an id.
     */
    private List<String> childAreas, cityNames;
    private List<Integer> childIds, cityIds;

    /**
     * Starts with nothing selected and with empty, non-null lists, so the dialog handlers can
     * clear and read them before any data arrives.
     */
    public FindOneForMeFragment() {
        area = 0;
        subArea = 0;
        location = 0;
        court = 0;
        priceRange = "";

        areas = new ArrayList<>();
        childAreas = new ArrayList<>();
        childIds = new ArrayList<>();

        cityIds = new ArrayList<>();
        cityNames = new ArrayList<>();
    }

    public static FindOneForMeFragment newInstance() {
        return new FindOneForMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_one_for_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bumps a stored counter under the key "c14" each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c14");
        // Resets sub-area, location and court when the view is rebuilt. Area and priceRange keep
        // their earlier values, because only the constructor clears them.
        subArea = 0;
        location = 0;
        court = 0;

        mArea = view.findViewById(R.id.filter_practise_area);
        mLocation = view.findViewById(R.id.filter_location);
        mCourt = view.findViewById(R.id.filter_court);
        mPriceRange = view.findViewById(R.id.filter_price_range);
        mDone = view.findViewById(R.id.button_find_one_done);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mConsultNote = view.findViewById(R.id.consult_note);

        // The catch covers findViewById returning null for the back view. getActivity() inside the
        // lambda is only evaluated at click time, outside this try.
        try {
            view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
        } catch (NullPointerException ignored) {}

        view.findViewById(R.id.button_find_one_done).setOnClickListener(v -> saveFindOne());
        // All four filters share showDialog, which branches on the clicked view id.
        view.findViewById(R.id.filter_location).setOnClickListener(v -> showDialog(R.id.filter_location));
        view.findViewById(R.id.filter_practise_area).setOnClickListener(v -> showDialog(R.id.filter_practise_area));
        view.findViewById(R.id.filter_court).setOnClickListener(v -> showDialog(R.id.filter_court));
        view.findViewById(R.id.filter_price_range).setOnClickListener(v -> showDialog(R.id.filter_price_range));
    }

    /**
     * Validates in order, note first and then area with sub-area, showing one toast and returning
     * on the first failure; an empty note with no area reports only the note. On success it
     * disables Done and shows the progress bar before building the body, so a second tap cannot
     * post again until hideProgressAndRestoreClicks re-enables the button.
     */
    private void saveFindOne() {
        if (mConsultNote.getText().toString().trim().length() == 0) {
            showToast("Please enter a brief note so that we can help you find better");
            return;
        } else if (area == 0 || subArea == 0) {
            showToast("Please select area of consultation");
            return;
        }

        showToast("Please wait while be save your consultation");
        mDone.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        JSONObject consultant = new JSONObject();

        try {
            consultant.put("message", mConsultNote.getText().toString());
            // JSONObject.NULL writes an explicit JSON null for the key rather than leaving the key
            // out.
            consultant.put("professional", JSONObject.NULL);
            if (location != 0) consultant.put("city", location);
            consultant.put("practise_area", area);
            consultant.put("sub_practise_area", subArea);
            consultant.put("status", "Posted");
            if (court != 0) consultant.put("court", court);
            consultant.put("price_range", priceRange);
            Log.i("WIZ_CLIENT", consultant.toString());

            // The POST runs off the main thread, and try-with-resources closes the response. Only
            // HTTP 201 counts as success. Any other code passes the status reason phrase through,
            // so a 400, for example, toasts its message and no booked dialog appears.
            AsyncTask.execute(() -> {
                try (Response res = ApiClient.postWithHeader("consultants/consultant/", consultant.toString(), key)) {
                    int code = res.code();
                    hideProgressAndRestoreClicks(code == 201 ? "Consultation saved" : res.message());
                } catch (IOException e) {
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            // Reached only if a put fails before the request starts. It still goes through the
            // restore path, so Done is re-enabled.
            hideProgressAndRestoreClicks(e.getLocalizedMessage());
        }
    }

    /**
     * Practise area and price range use their own string arrays. Location and court both fall to
     * the else branch and show the state list, so in both cases the chosen index is a position in
     * that list.
     */
    private void showDialog(int id) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            int arr;

            if (id == R.id.filter_practise_area) {
                arr = R.array.area_parent;
                builder.setTitle("Select Category");
            } else if (id == R.id.filter_price_range) {
                arr = R.array.price_range;
                builder.setTitle("Select Price Per Hour");
            } else {
                arr = R.array.india_states;
                builder.setTitle("Select State");
            }

            builder.setItems(arr ,(dialog, which) -> handleProfessionFilter(id, which));
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (NullPointerException ignored) {}
    }

    /**
     * which is the zero-based list position, and ids are derived as position + 1; tapping the
     * third state gives state id 3. Price range stores the label text itself rather than an index.
     */
    private void handleProfessionFilter(int id, int which) {
        if (id == R.id.filter_price_range) {
            priceRange = getResources().getStringArray(R.array.price_range)[which];
            mPriceRange.setText(priceRange);
        } else if (id == R.id.filter_practise_area) {
            showChildDialog(which + 1);
        } else if (id == R.id.filter_location) {
            // location holds the state id only while getCityList reads it as "state". It then
            // goes back to 0 and is set to the city id once a city is picked.
            location = which + 1;
            getCityList();
            location = 0;
            // The label shows the state name for now. handleCityFilter overwrites it with the city
            // name once a city is chosen.
            mLocation.setText(Objects.requireNonNull(getContext()).getResources().getStringArray(R.array.india_states)[which]);
        } else if (id == R.id.filter_court) {
            getCourts(which + 1);
        }
    }

    private void getCourts(int cityId) {
    }

    /**
     * Search dialog over court models. Picking an item stores its id in court, shows its title and
     * dismisses the dialog.
     */
    private void showCourtMultiSelectDialog(ArrayList<CourtSearchModel> arrayList) {
        SimpleSearchDialogCompat<CourtSearchModel> dialog = new SimpleSearchDialogCompat<>(
                getContext(), "Select Court", "Search...", null, arrayList, (dialog1, item, position) -> {
                    court = item.getId();
                    mCourt.setText(item.getTitle());
                    dialog1.dismiss();
        });
        dialog.show();
    }

    /**
     * Builds the city picker from cityNames as they are at call time, so it must run after
     * getCityList has filled the lists. That method posts it to the UI thread from its background
     * task.
     */
    private void showCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        String[] arr = new String[cityNames.size()];
        cityNames.toArray(arr);
        builder.setItems(arr ,(dialog, which) -> handleCityFilter(which));
        builder.setTitle("Select City");
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * which indexes both parallel lists, so the id and the label stay matched.
     */
    private void handleCityFilter(int which) {
        location = cityIds.get(which);
        mLocation.setText(cityNames.get(which));
        Log.i("WIZDEBUG-ID", location + " city id");
    }

    private void showToast(String val) {
        Toast.makeText(getContext(), val, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callable from the background tasks, because all view changes are posted with runOnUiThread.
     * A null message only restores the UI. A message exactly equal to "Consultation saved" also
     * opens the booked dialog, so this string and the one in saveFindOne must stay identical.
     */
    private void hideProgressAndRestoreClicks(String message) {
        try {
            getActivity().runOnUiThread(() -> {
                mDone.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                if (message != null) {
                    showToast(message);
                    if (message.contentEquals("Consultation saved")) {
                        showConsultantBookedDialog();
                    }
                }
            });
        } catch (NullPointerException ignored) {}
    }

    /**
     * Its button finishes the host activity rather than only closing the dialog.
     */
    private void showConsultantBookedDialog() {
        Dialog dialog = new Dialog(Objects.requireNonNull(getContext()));
        dialog.setContentView(R.layout.dialog_action_completed);
        ((TextView)dialog.findViewById(R.id.dialog_text)).setText("Consultation has been booked, please wait while our team gets back to you with time slots (3-5) for the same");
        ((TextView)dialog.findViewById(R.id.back_to_home)).setText("Back to Home");
        dialog.findViewById(R.id.back_to_home).setOnClickListener(view -> {
            getActivity().finish();
        });
        dialog.show();
    }

    /**
     * Records parentId in area before the sub-area dialog opens, so area is set even if no
     * sub-area is picked. Only handleChildFilter sets subArea.
     */
    private void showChildDialog(int parentId) {
        childAreas.clear();
        childIds.clear();
        this.area = parentId;
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        String[] arr = new String[childAreas.size()];
        childAreas.toArray(arr);
        builder.setItems(arr ,(dialog, which) -> handleChildFilter(which));
        builder.setTitle("Select Sub Category");
        AlertDialog childDialog = builder.create();
        childDialog.show();
    }

    /**
     * Looks up the id in childIds by dialog position, which pairs with the label in childAreas.
     */
    private void handleChildFilter(int which) {
        subArea = childIds.get(which);
        mArea.setText(childAreas.get(which));
        Log.i("WIZDEBUG-ID", subArea + " child id");
    }

    /**
     * Loads cities for the state held in location. The map is filled synchronously here, so the
     * state id is captured before handleProfessionFilter resets location to 0. The stored key and
     * FCM token go with the request, and Done stays disabled while it runs.
     */
    private void getCityList() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        mProgressBar.setVisibility(View.VISIBLE);
        mDone.setEnabled(false);
        showToast("Please wait while we load cities");

        Map<String, String> map = new HashMap<>();
        map.put("state", location + "");

        AsyncTask.execute(() -> {
            try {
                Response res = ApiClient.getWithKeyAndParams("geo/city/", key, fcm, map);
                ResponseBody resBody = res.body();
                if (resBody != null) {
                    JSONArray jsonArray = new JSONArray(resBody.string());
                    // The old lists are cleared whenever a body arrives.
                    // Ids and names are appended in the same order.
                    if (cityIds.size() != 0) cityIds.clear();
                    if (cityNames.size() != 0) cityNames.clear();
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject city = jsonArray.getJSONObject(i);
                            cityIds.add(city.getInt("id"));
                            cityNames.add(city.getString("name"));
                        }
                    }
                    try {
                        // The dialog opens only when a body arrived, even if the array was empty
                        // and the list has no items. The call to
                        // hideProgressAndRestoreClicks(null) that follows restores the UI without
                        // a toast.
                        getActivity().runOnUiThread(this::showCityDialog);
                    } catch (NullPointerException ignored) {}
                }
                hideProgressAndRestoreClicks(null);
            } catch (IOException | JSONException e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });

    }
}
