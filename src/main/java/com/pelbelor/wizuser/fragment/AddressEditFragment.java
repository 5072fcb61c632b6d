/*
 * Lets the user edit a saved address. onViewCreated fills the form from PreferenceManager values
 * and starts a background download of the city list, which is published to cityIds and cityNames
 * on the UI thread. Tapping the city field opens a picker over those lists that sets
 * workAddrCityID. The save button checks the form before patchAddress sends the address in a PATCH
 * request off the main thread. Both network paths end in hideProgressAndRestoreClicks, which hides
 * the progress bar and may show a toast on the UI thread.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.FireBaseDatabaseHelper;
import com.pelbelor.wizuser.utils.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditFragment extends Fragment {
    @BindView(R.id.et_work_addr_line1)
    EditText mLine1;
    @BindView(R.id.et_work_addr_line2)
    EditText mLine2;
    @BindView(R.id.et_work_addr_city)
    TextView mCity;
    @BindView(R.id.et_work_addr_pincode)
    EditText mPinCode;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Parallel lists: position n in cityIds is the id of the name at position n in cityNames. They
     * stay empty until the download publishes, and showCityDialog treats empty as not loaded.
     */
    private List<Integer> cityIds = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * Zero means no city chosen, and saveAddress rejects it. The value comes from the saved
     * "cityid" preference or from a pick in the dialog.
     */
    private int workAddrCityID = 0;

    @OnClick(R.id.et_work_addr_city)
    void showCityDialog() {
        // Until the city download publishes its lists the dialog would have no rows, so it stops
        // here with a toast.
        if(cityNames.size() == 0) {
            showToast("Please select state first");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setTitle("Select City");
        // Captured into a local, so the click lambda reads the list that was current when the
        // dialog opened even if cityIds is replaced while it is showing.
        List<Integer> ids = cityIds;
        String[] options = new String[cityNames.size()];
        cityNames.toArray(options);
        // `which` is the row position in options. It lines up with ids because both lists are
        // filled in the same loop and are not changed after they are published.
        builder.setItems(options, (dialog, which) -> {
            workAddrCityID = ids.get(which);
            mCity.setText(options[which]);
        });
        builder.create().show();
    }

    @OnClick(R.id.save)
    void saveAddress(){
        // Checks run in order and stop at the first failure. Line one must have non-blank text and
        // the pin code must be exactly six characters after trimming, so " 12345 " trims to 5 and
        // is rejected. Line two is not checked.
        if(mLine1.getText().toString().trim().length() == 0) {
            showToast("Please enter a valid work address line 1");
            return;
        }
        if(mPinCode.getText().toString().trim().length() != 6) {
            showToast("Please enter a valid pincode");
            return;
        }
        if(workAddrCityID == 0) {
            showToast("Please enter a valid city");
            return;
        }
        // Shown here and hidden again by hideProgressAndRestoreClicks on every path out of
        // patchAddress.
        mProgressBar.setVisibility(View.VISIBLE);
        patchAddress();
    }

    @OnClick(R.id.cancel)
    void cancel(){
        // Leaves without saving; nothing is written back to preferences.
        if(getActivity() != null)
            getActivity().onBackPressed();
    }

    public AddressEditFragment() {
    }

    /**
     * The Bundle is empty and no arguments are read back.
     */
    public static AddressEditFragment newInstance() {
        Bundle args = new Bundle();
        AddressEditFragment fragment = new AddressEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds one to the "c1" counter in preferences each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c1");
        setUI();
    }

    private void setUI() {
        // Each saved value only overwrites its field when it is non-empty, otherwise the field
        // keeps what the layout gives it.
        String address1 = PreferenceManager.getInstance(getContext()).getString("address1");
        if(!address1.contentEquals(""))
            mLine1.setText(address1);
        String address2 = PreferenceManager.getInstance(getContext()).getString("address2");
        if(!address2.contentEquals(""))
            mLine2.setText(address2);
        PreferenceManager.getInstance(getContext()).getString("state");
        String city = PreferenceManager.getInstance(getContext()).getString("cityname");
        if(!city.contentEquals(""))
            mCity.setText(city);
        // Restoring the id directly lets a previously saved city pass the save check without
        // opening the dialog.
        workAddrCityID = PreferenceManager.getInstance(getContext()).getInt("cityid");

        String pincode = PreferenceManager.getInstance(getContext()).getString("zip");
        if(!pincode.contentEquals(""))
            mPinCode.setText(pincode);
        // Runs after the fields are filled, so the progress bar and toast appear over an already
        // populated form.
        getCityList(0);
    }

    private void getCityList(int page) {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        mProgressBar.setVisibility(View.VISIBLE);
        showToast("Please wait while we load cities");
        // Left empty, so the request carries no extra query parameters.
        Map<String, String> paramsMap = new HashMap<>();
        // The request runs off the main thread, as Android forbids network calls there.
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKeyAndParams("geo/city/", key, fcm, paramsMap);
                if(response.body() != null) {
                    // Expects an array of objects with id, name and state_data.name. Each becomes
                    // an id plus "City, State", e.g. {"id":5,"name":"A","state_data":{"name":"B"}}
                    // gives 5 and "A, B".
                    JSONArray results = new JSONArray(response.body().string());
                    // An empty array leaves the previous lists in place, so the dialog keeps
                    // refusing to open.
                    if(results.length() != 0) {
                        List<Integer> ids = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject j = results.getJSONObject(i);
                            ids.add(j.getInt("id"));
                            String cityAndState = j.getString("name") + ", " + j.getJSONObject("state_data").getString("name");
                            names.add(cityAndState);
                        }
                        // The lists are built locally and swapped in on the UI thread, so
                        // showCityDialog never sees half-filled lists. If the fragment is
                        // detached, the results are dropped.
                        if(getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                cityIds = ids;
                                cityNames = names;
                            });
                    }
                }
                // The progress bar is hidden whether or not lists were published, with no toast on
                // success.
                hideProgressAndRestoreClicks(null);
            } catch (IOException | JSONException e) {
                // Network or parse failures show the exception's message.
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void hideProgressAndRestoreClicks(String toastMessage){
        // When detached, nothing is posted and the progress bar is left as it was.
        if(getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            if(toastMessage != null)
                showToast(toastMessage);
        });
    }

    /**
     * Builds {"client":{"address":{"line_one":…,"line_two":…,"zipcode":…,"city":id}}} from the
     * current field values and the chosen city id.
     */
    private void patchAddress() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        try {
            JSONObject parentJson = new JSONObject();
            JSONObject clientJson = new JSONObject();
            JSONObject addressJson = new JSONObject();
            addressJson.put("line_one", mLine1.getText().toString());
            addressJson.put("line_two", mLine2.getText().toString());
            addressJson.put("zipcode", mPinCode.getText().toString());
            addressJson.put("city", workAddrCityID);
            clientJson.put("address", addressJson);
            parentJson.put("client", clientJson);
            AsyncTask.execute(() -> {
                try {
                    Response response = ApiClient.patch("rest-auth/user/", parentJson.toString(), key);
                    // Only status 200 counts as success; for example, 204 takes the else branch.
                    if(response.code() == 200) {
                        response.close();
                        // The toast and the back navigation are posted to the UI thread in that
                        // order.
                        hideProgressAndRestoreClicks("Address updated successfully");
                        if(getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                getActivity().onBackPressed();
                            });
                    }
                    else {
                        // Shows the HTTP status message, then passes the endpoint and response to
                        // FireBaseDatabaseHelper.saveResponse.
                        hideProgressAndRestoreClicks(response.message());
                        FireBaseDatabaseHelper.getInstance(getContext()).saveResponse("rest-auth/user/", response);
                    }
                } catch (IOException | NullPointerException e) {
                    // Failures in the call or in either branch end here with the exception
                    // message.
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            // A failure while building the JSON means no request is sent.
            hideProgressAndRestoreClicks(e.getLocalizedMessage());
        }
    }
}
