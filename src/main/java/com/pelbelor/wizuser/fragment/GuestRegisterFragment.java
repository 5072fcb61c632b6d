/*
 * Collects a guest's first and last name, email and phone with a country code, creates a client
 * account on the API, and stores the returned session in PreferenceManager before finishing the
 * host activity. registerUser validates the form on the UI thread, then hands the request to an
 * AsyncTask background thread. analyseSignUpResponse runs there: it saves the returned key and
 * profile fields, fetches the full user with that key and ends in gotoHomeActivity. Errors from
 * any step go to hideProgressAndRestoreClicks, which posts back to the UI thread to hide the
 * progress bar and show a toast. City state is filled by analyseResponse and setCity and read by
 * patchAddress, while the login link switches to phone-number login instead.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.PhoneNumberLoginActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.FireBaseDatabaseHelper;
import com.pelbelor.wizuser.database.gsonmodels.CityData;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestRegisterFragment extends Fragment {

    @BindView(R.id.et_first_name) EditText mFirstName;
    @BindView(R.id.ccp)
    CountryCodePicker mCountryCodePicker;
    @BindView(R.id.et_last_name) EditText mLastName;
    @BindView(R.id.et_email) EditText mEmail;
    @BindView(R.id.et_mobile) EditText mPhone;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.phone_layout)
    LinearLayout mPhoneLayout;

    /**
     * cityDialog is true while the city picker is open and blocks a second one from opening; the
     * dismiss listener clears it.
     */
    private boolean signedUp = false , cityDialog = false , phoneAlreadyRegistered = true;
    /**
     * cities and cityNames are read by position together: the dialog shows cityNames, and setCity
     * reads the same position from cities.
     */
    private List<CityData> cities = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * line1 and line2 take the selected city's name and its state's name; both start empty.
     */
    private String line1 = "", line2 = "" , phoneAdded = "" , countryCode = "";
    /**
     * Stays 0 until a city is picked in the dialog.
     */
    private int cityId = 0;

    @OnClick(R.id.back) void back(){
        if(getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.login) void login(){
        // Clears the guest flag before opening phone login. Finishing the host activity keeps back
        // navigation from returning to this form.
        PreferenceManager.getInstance(getContext()).put("logged_in_guest", false);
        startActivity(new Intent(getContext(), PhoneNumberLoginActivity.class));
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @OnClick(R.id.et_city) void showCityDialog(){
        // Returns at once when a picker is already open or no cities have loaded.
        if(cityDialog || cities.size()==0){
            return;
        }else{
            cityDialog = true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        String[] items = new String[cities.size()];
        cityNames.toArray(items);
        builder.setItems(items, (di, i) -> {
            setCity(i);
        });
        builder.setTitle("Select City");
        builder.setOnDismissListener(di -> {
            cityDialog = false;
        });
        builder.create().show();
    }

    /**
     * For the tapped position i, stores the city id and the city and state names used in the
     * address body that patchAddress builds.
     */
    private void setCity(int i) {
        cityId = cities.get(i).getId();
        line1 = cities.get(i).getName();
        line2 = cities.get(i).getState_data().getName();
    }

    @OnClick(R.id.signup) void registerUser(){
        // Checks run in order and stop at the first failure, each with its own toast. For example,
        // a 5-character phone fails the minimum of 6, and "a@b" fails the email check because it
        // has no dot.
        if(mFirstName.getText().toString().isEmpty()){
            showToast("Please enter a valid first name ");
            return;
        }
        if(mLastName.getText().toString().isEmpty()){
            showToast("Please enter a valid last name ");
            return;
        }
        // Only the length is checked, so any 6 characters pass.
        if(mPhone.getText().toString().length()<6){
            showToast("Please enter a valid mobile number");
            return;
        }
        if(mEmail.getText().toString().isEmpty()
                || !mEmail.getText().toString().contains("@")
                || !mEmail.getText().toString().contains(".")){
            showToast("Please enter a valid email address ");
            return;
        }
        // The progress bar stays visible until hideProgressAndRestoreClicks runs or the activity
        // finishes.
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try{
                JSONObject body = new JSONObject();
                body.put("first_name" , mFirstName.getText().toString());
                body.put("last_name" , mLastName.getText().toString());
                body.put("phone" , mPhone.getText().toString());
                body.put("country_code" , mCountryCodePicker.getSelectedCountryCodeWithPlus());
                body.put("email" , mEmail.getText().toString());

                    // These puts replace the earlier phone and country_code entries, so the
                    // request carries the combined number. For example, picker "+1" and "5550100"
                    // give phone "+15550100".
                    body.put("phone" , mCountryCodePicker.getSelectedCountryCodeWithPlus()
                            + mPhone.getText().toString());
                    body.put("country_code" , mCountryCodePicker.getSelectedCountryCodeWithPlus());

                // Any exception from building the body or sending the request, JSON or IO, ends in
                // the catch below with its message shown.
                Response response = ApiClient.post("users/create-client/",
                        body.toString());
                analyseSignUpResponse(response);
            }catch(Exception e ){
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Runs on the background thread. On HTTP 200 it saves the body's "key" with the typed names
     * and email, then fetches rest-auth/user/ with that key, parses it into User with Gson and
     * saves it through saveClient. On any other status it toasts the reason phrase, passes the
     * body or message to hideProgressAndRestoreClicks, and hands the response to
     * FireBaseDatabaseHelper under "rest-auth/registration/".
     */
    private void analyseSignUpResponse(Response response) {
        try{
            if(response.body()!=null && response.code()==200){
                try {
                    signedUp = true;
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    PreferenceManager manager = PreferenceManager.getInstance(getContext());
                    manager.put("logged_in" , true);
                    manager.put("key" , jsonObject.getString("key"));
                    manager.put("first" , mFirstName.getText().toString());
                    manager.put("last" , mLastName.getText().toString());
                    manager.put("email" , mEmail.getText().toString());

                    // This second request runs synchronously on the same background thread, after
                    // the key from the first has been stored.
                    Response res = ApiClient.getWithKey("rest-auth/user/" , jsonObject.getString("key"));
                    if(res.body()!=null && res.code()==200){
                        JSONObject object = new JSONObject(res.body().string());
                        Gson gson = new Gson();
                        User user = gson.fromJson(object.toString() , User.class);
                        PreferenceManager.getInstance(getContext()).saveClient(user , getActivity());
                        PreferenceManager.getInstance(getContext()).put("logged_in" , true);
                        // Saves the phone in the same combined form as sent, e.g. "+15550100",
                        // with the prefix alone under "phcc".
                        if(mPhone.getText().toString().length()>0){
                            manager.put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus()
                                    + mPhone.getText().toString());
                            manager.put("phcc",
                                    mCountryCodePicker.getSelectedCountryCodeWithPlus());
                        }
                        handleCouponIfExists();
                    }else{
                        // The body is closed on this path because nothing reads it.
                        if(res.body()!=null){
                            res.body().close();
                        }
                        hideProgressAndRestoreClicks(res.message());
                    }
                } catch (IOException e) {
                    hideProgressAndRestoreClicks("The following error occurred " + e.getLocalizedMessage());
                }

            }else{
                if(getActivity()!=null){
                    getActivity().runOnUiThread(() -> showToast(response.message()));
                }
                hideProgressAndRestoreClicks(response.body()!=null
                        ?response.body().string()
                        :response.message());
                FireBaseDatabaseHelper.getInstance(getContext())
                        .saveResponse("rest-auth/registration/" , response);
            }
        }catch (Exception e){
            hideProgressAndRestoreClicks("The following error occurred " + e.getLocalizedMessage());
        }

    }

    /**
     * Only forwards to gotoHomeActivity.
     */
    private void handleCouponIfExists() {
        gotoHomeActivity();
    }

    /**
     * Disables the four text inputs; the country picker and the buttons stay enabled.
     */
    private void invalidateAll() {
        mFirstName.setEnabled(false);
        mLastName.setEnabled(false);
        mEmail.setEnabled(false);
        mPhone.setEnabled(false);
    }


    /**
     * Finishing the host activity returns the user to whatever screen lies beneath it in the task.
     */
    private void gotoHomeActivity() {
        if(getActivity()!=null){
            getActivity().finish();
        }
    }


    public static GuestRegisterFragment newInstance() {
        return new GuestRegisterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_guest_register , container , false);
        ButterKnife.bind(this , v);
        if(getActivity()!=null){
            // Pan mode shifts the window so the focused input stays above the keyboard instead of
            // resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bumps the counter stored under "c3" each time this view is created.
        PreferenceManager.getInstance(getContext()).increment("c3");
        mPhoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run on the UI thread; background callers reach it through runOnUiThread.
     */
    private void showToast(String msg){
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Can be called from any thread, since all of its UI work is posted to the UI thread. When the
     * fragment is no longer attached, the message is dropped.
     */
    private void hideProgressAndRestoreClicks(String msg) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showToast(msg);
            });
        }
    }
    /**
     * Fetches the city list on a background thread. An IO failure is only logged and leaves the
     * lists as they were.
     */
    private void getData() {

        AsyncTask.execute(() -> {
            try {

                String url = "https://api.guestapp.example/geo/city-for-user/";
                Response response = ApiClient.get(url);
                analyseResponse(response);
            } catch (IOException e) {
                Log.i("WIZ_CLIENT", "Discover time out -> " + e.getLocalizedMessage());
            }
        });

    }

    /**
     * Parses the body as a JSON array of CityData objects, and cities is emptied first so a
     * repeated load does not add to its old entries. A malformed array or an unreadable body is
     * only logged.
     */
    private void analyseResponse(Response response) {
        if (response.body() != null) {
            try {
                Gson gson = new Gson();
                JSONArray jsonResponseArray = new JSONArray(response.body().string());

                if (cities.size() != 0) {
                    cities.clear();
                }
                if (jsonResponseArray.length() != 0) {
                    for (int i =0; i< jsonResponseArray.length(); i++){
                        try{
                            // An entry that Gson cannot map is skipped by the empty catch.
                            cities.add(gson.fromJson(jsonResponseArray.getJSONObject(i).toString(),
                                    CityData.class));
                            cityNames.add(cities.get(i).getCityCommaState());
                        }catch (JsonSyntaxException ignored){

                        }

                    }

                }
            } catch (JSONException | IOException e) {
                Log.i("WIZ_CLIENT", "Discover ex out " + e.getLocalizedMessage());

            }
        }
    }

    /**
     * Builds {"client": {"address": {"line_one", "line_two", "city"}}} from the picked city and
     * sends it as a PATCH to rest-auth/user/ with the session key, on a background thread. On 200
     * it shows a success toast and posts handleCouponIfExists to the UI thread. Any other status
     * shows the reason phrase and passes the response to FireBaseDatabaseHelper.
     */
    private void patchAddress(String key) {
        try{
            JSONObject object = new JSONObject();
            JSONObject address = new JSONObject();

            address.put("line_one", line1);
            address.put("line_two", line2);
            address.put("city", cityId);
            object.put("address" , address);
            JSONObject s = new JSONObject();
            s.put("client" , object);
            AsyncTask.execute(() -> {
                try{
                    Response r = ApiClient.patch("rest-auth/user/" ,
                            s.toString() ,  key);
                    if(r.code()==200){
                        hideProgressAndRestoreClicks("Address updated successfully");
                        if(getActivity()!=null){
                            getActivity().runOnUiThread(() -> handleCouponIfExists());
                        }
                    }else{
                        hideProgressAndRestoreClicks(r.message());
                        FireBaseDatabaseHelper.getInstance(getContext())
                                .saveResponse("rest-auth/user/" , r);
                    }
                }catch (IOException | NullPointerException e){
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });

        }catch (JSONException e){
            // Only the JSON building can fail here, before any request has started.
            hideProgressAndRestoreClicks(e.getLocalizedMessage());
        }
    }
}
