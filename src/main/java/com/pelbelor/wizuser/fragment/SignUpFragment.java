/*
 * Runs a sign-up form. On the signup click it checks the fields on the main thread, then on a
 * background thread asks the server whether the phone is taken, posts the registration, stores the
 * returned key and profile in preferences, may patch a city address, and finally applies a
 * referral code before opening HomeActivity. Each network step runs on the AsyncTask executor and
 * posts UI work back through runOnUiThread, with hideProgressAndRestoreClicks as the shared exit
 * that hides the spinner and shows a message. A phone number saved in preferences earlier hides
 * the phone input and is used in place of typed input. Once signedUp is set, later clicks only
 * retry the referral code.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.FireBaseDatabaseHelper;
import com.pelbelor.wizuser.database.gsonmodels.CityData;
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

public class SignUpFragment extends Fragment {

   @BindView(R.id.et_first_name) EditText mFirstName;
   @BindView(R.id.ccp) CountryCodePicker mCountryCodePicker;
   @BindView(R.id.et_last_name) EditText mLastName;
   @BindView(R.id.et_email) EditText mEmail;
   @BindView(R.id.et_mobile) EditText mPhone;
   @BindView(R.id.et_password) EditText mPass;
   @BindView(R.id.progress_bar) ProgressBar mProgressBar;
   @BindView(R.id.et_coupon_code) EditText mCouponCode;
   @BindView(R.id.et_city) Button mCity;
   @BindView(R.id.tnc) TextView mTnc;
   @BindView(R.id.signup) Button mSignUp;
   @BindView(R.id.phone_layout) LinearLayout mPhoneLayout;

   /**
    * Set to true once registration returns 201; after that registerUser skips validation and only
    * resubmits the referral code.
    */
   private boolean signedUp = false;
   /**
    * True while the city dialog is open, so a second click does not stack another dialog; the
    * dismiss listener clears it.
    */
   private boolean cityDialog = false;
   private boolean phoneAlreadyRegistered = true;

   /**
    * Filled together by analyseResponse, so index i in the dialog list matches cities.get(i) in
    * setCity.
    */
   private List<CityData> cities = new ArrayList<>();
   private List<String> cityNames = new ArrayList<>();

   /**
    * Filled by setCity from the chosen city and sent by patchAddress as the address.
    */
   private String line1 = "";
   private String line2 = "";
   /**
    * Copied from preferences in onViewCreated when a phone was saved before; while empty, the
    * typed number and the picker's code are used instead.
    */
   private String phoneAdded = "";
   private String countryCode = "";

   /**
    * Zero means no city has been chosen, which registerUser rejects for +91 numbers when the city
    * button is visible.
    */
   private int cityId = 0;

   @OnClick(R.id.back)
   void back(){
      if(getActivity() != null)
         getActivity().onBackPressed();
   }

   @OnClick (R.id.et_city)
   void showCityDialog() {
      // An empty list starts a background fetch, but this click still returns because the fetch
      // has not finished yet; a later click shows the dialog once the cities have arrived.
      if(cities.size() == 0) getData();
      if(cityDialog || cities.size() == 0) return;
      cityDialog = true;
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
      // The array is sized from cities but filled from cityNames, so it relies on both lists
      // having equal length.
      String[] items = new String[cities.size()];
      cityNames.toArray(items);
      alertDialogBuilder.setItems(items,
          (dialog, which) -> setCity(which));
      alertDialogBuilder.setTitle("Select City");
      alertDialogBuilder.setOnDismissListener(dialog -> cityDialog = false);
      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
   }

   /**
    * number is the index clicked in the dialog; the city name and its state name become the two
    * address lines.
    */
   private void setCity(int number) {
      cityId = cities.get(number).getId();
      line1 = cities.get(number).getName();
      line2 = cities.get(number).getState_data().getName();
      mCity.setText(cities.get(number).getCityCommaState());
   }

   @OnClick(R.id.signup)
   void registerUser(){
      // After a successful registration the form is not sent again; the button only retries the
      // referral code.
      if(signedUp) {
         checkAndValidateCouponCode();
         return;
      }
      if(mFirstName.getText().toString().isEmpty()){
         showToast("Please enter a valid first name ");
         return;
      }

      if(mLastName.getText().toString().isEmpty()){
         showToast("Please enter a valid last name ");
         return;
      }

      // The typed number needs six or more characters only when no saved phone exists; for example
      // "12345" is rejected and "123456" passes.
      if(phoneAdded.contentEquals("") && mPhone.getText().toString().length() < 6) {
         showToast("Please enter a valid mobile number");
         return;
      }

      if((mEmail.getText().toString().isEmpty() || !mEmail.getText().toString().contains("@") || !mEmail.getText().toString().contains("."))){
         showToast("Please enter a valid email address ");
         return;
      }

      if(mPass.getText().toString().length() < 8){
         showToast("Oops, Your password has to be at least 8 characters long");
         return;
      }

      // A city is required only when its button is shown, none is chosen yet, and the number is
      // Indian, either through a saved "+91" prefix or picker code 91.
      if(mCity.getVisibility() == View.VISIBLE && cityId == 0
          && (phoneAdded.startsWith("+91") ||
          mCountryCodePicker.getSelectedCountryCodeAsInt() == 91)) {
         showToast("Please add your city to continue");
         return;
      }

      mProgressBar.setVisibility(View.VISIBLE);
      // The requests run off the main thread, and the EditText values are also read here on that
      // background thread.
      AsyncTask.execute(() -> {
         try {
            JSONObject object = new JSONObject();
            // The number is sent without its prefix. For example, stored "+911234567" with stored
            // code "+91" gives "1234567".
            object.put("phone", mPhone.getText().toString().contentEquals("")?phoneAdded.replace(countryCode, ""):mPhone.getText().toString().replace(mCountryCodePicker.getSelectedCountryCodeWithPlus(), ""));
            object.put("country_code", mPhone.getText().toString().contentEquals("")?countryCode:mCountryCodePicker.getSelectedCountryCodeWithPlus());
            // A 200 from the phone check means the number already exists, so registration stops;
            // any other code goes on to register.
            Response response = ApiClient.post("users/validate-phone", object.toString());
            response.close();
            if(response.code() == 200)
               hideProgressAndRestoreClicks("This number is already registered with another user");
            else{
               JSONObject jsonObject = new JSONObject();
               jsonObject.put("first_name", mFirstName.getText().toString());
               jsonObject.put("last_name", mLastName.getText().toString());
               jsonObject.put("username", mEmail.getText().toString());
               jsonObject.put("email", mEmail.getText().toString());
               jsonObject.put("password1", mPass.getText().toString());
               jsonObject.put("password2", mPass.getText().toString());
               jsonObject.put("is_professional", false);
               if (mPhone.getText().toString().length() > 0) {
                  // Joins the picker's code with the typed digits; for example "+91" and
                  // "9876543210" give "+919876543210".
                  jsonObject.put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus()+mPhone.getText().toString());
                  jsonObject.put("country_code", mCountryCodePicker.getSelectedCountryCodeWithPlus());
               } else {
                  jsonObject.put("phone", phoneAdded);
                  jsonObject.put("country_code", countryCode);
               }
               response = ApiClient.post("rest-auth/registration/", jsonObject.toString());
               analyseSignUpResponse(response);
            }
         } catch (Exception e) {
            hideProgressAndRestoreClicks(e.getLocalizedMessage());
         }
      });
   }

   /**
    * Only a 201 with a body counts as success; anything else toasts the status message, shows the
    * body, and records the response through FireBaseDatabaseHelper.
    */
   private void analyseSignUpResponse(Response response) {
      try {
         if(response.body() != null && response.code() == 201) {
            try {
               // Set before the body is parsed, so a parse failure below still leaves later clicks
               // going only to the referral step.
               signedUp = true;
               JSONObject jsonObject = new JSONObject(response.body().string());
               PreferenceManager pref = PreferenceManager.getInstance(getContext());
               pref.put("logged_in", true);
               pref.put("key", jsonObject.getString("key"));
               pref.put("first", mFirstName.getText().toString());
               pref.put("last", mLastName.getText().toString());
               pref.put("email", mEmail.getText().toString());
               boolean goodToShowAddress = true;
               if (mPhone.getText().toString().length() > 0) {
                  pref.put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString());
                  pref.put("phcc", mCountryCodePicker.getSelectedCountryCodeWithPlus());
                  // The address step runs only for Indian numbers, the case where the city picker
                  // is offered; all other numbers go straight to the coupon step.
                  goodToShowAddress = mCountryCodePicker.getSelectedCountryCodeWithPlus().contentEquals("+91");
               } else {
                  pref.put("phone", phoneAdded);
                  goodToShowAddress = phoneAdded.startsWith("+91");
               }

               // The returned key authenticates the address patch and is also stored for the later
               // referral request.
               if (goodToShowAddress)
                  patchAddress(jsonObject.getString("key"));
               else handleCouponIfExists();
            } catch (IOException e) {
               hideProgressAndRestoreClicks("The following error occurred " + e.getLocalizedMessage());
            }
         } else {
            if (getActivity() != null)
               getActivity().runOnUiThread(() -> showToast(response.message()));
            hideProgressAndRestoreClicks(response.body() != null?response.body().string():response.message());
            FireBaseDatabaseHelper.getInstance(getContext()).saveResponse("rest-auth/registration/", response);
         }
      } catch (Exception e) {
         hideProgressAndRestoreClicks("The following error occurred " + e.getLocalizedMessage());
      }
   }

   /**
    * An empty coupon field sends the user straight home; otherwise the coupon request starts from
    * the main thread, or the user goes home if the fragment is detached.
    */
   private void handleCouponIfExists(){
      if(mCouponCode.getText().toString().length() == 0)
         gotoHomeActivity();
       else
         if(getActivity() != null)
            getActivity().runOnUiThread(this::checkAndValidateCouponCode);
         else
            gotoHomeActivity();
   }

   /**
    * Sends the code with the stored key as the auth header. A 201 shows success and opens home. A
    * 400 shows the server's "Error" text and switches the form to claim mode through
    * invalidateAll. Any other code only shows the message.
    */
   private void checkAndValidateCouponCode(){
      AsyncTask.execute(() -> {
         try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("referral_code", mCouponCode.getText().toString());
            Response response = ApiClient.postWithHeader("users/refer", jsonObject.toString(),
                PreferenceManager.getInstance(getContext()).getString("key"));
            if(response.code() == 201){
               hideProgressAndRestoreClicks("You have successfully applied your referral credits");
               gotoHomeActivity();
            } else if(response.code() == 400) {
               if (response.body() != null) {
                  hideProgressAndRestoreClicks(new JSONObject(response.body().string()).getString("Error") + " please check your referral code");
                  if (getActivity() != null)
                     getActivity().runOnUiThread(this::invalidateAll);
               }
            } else
               hideProgressAndRestoreClicks("The following error occurred " + response.message());
            response.close();
         } catch (JSONException | IOException e) {
            hideProgressAndRestoreClicks("The following error occurred " + e.getLocalizedMessage());
         }
      });
   }

   /**
    * Locks the sign-up fields and offers claim or skip: the sign-up button then retries the code,
    * because signedUp is true, and the terms text becomes a skip link that goes home.
    */
   private void invalidateAll(){
      mFirstName.setEnabled(false);
      mLastName.setEnabled(false);
      mEmail.setEnabled(false);
      mPass.setEnabled(false);
      mPhone.setEnabled(false);
      mTnc.setText(R.string.skip);
      mSignUp.setText(R.string.claim_credits);
      mTnc.setOnClickListener(view -> gotoHomeActivity());
   }

   /**
    * The host activity is finished after HomeActivity starts, so back does not return to the
    * sign-up form.
    */
   private void gotoHomeActivity() {
      if(getActivity() != null){
         startActivity(new Intent(getContext(), HomeActivity.class));
         getActivity().finish();
      }
   }

   public static SignUpFragment newInstance(){
      return new SignUpFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // ButterKnife.bind fills the @BindView fields and click handlers through
      // SignUpFragment_ViewBinding; they are null until this runs.
      View v = inflater.inflate(R.layout.fragment_signup, container, false);
      ButterKnife.bind(this, v);
      if(getActivity() != null)
         getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Bumps a stored counter each time the view is created.
      PreferenceManager.getInstance(getContext()).increment("c3");
      // A saved phone hides the phone entry; the city button is then shown only when the saved
      // country code is "+91".
      if(!PreferenceManager.getInstance(getContext()).getString("phone").contentEquals("")) {
         phoneAdded = PreferenceManager.getInstance(getContext()).getString("phone");
         countryCode = PreferenceManager.getInstance(getContext()).getString("phcc");
         mPhoneLayout.setVisibility(View.GONE);
         mCity.setVisibility(PreferenceManager.getInstance(getContext()).getString("phcc").contentEquals("+91")?View.VISIBLE:View.GONE);
         Log.i("WIZ_CLIENT", phoneAdded);
      } else
         mPhoneLayout.setVisibility(View.VISIBLE);
      if(cities.size() == 0)
         getData();
      // Changing the picker's country toggles the city button: visible for "+91", gone for every
      // other code.
      mCountryCodePicker.setOnCountryChangeListener(() -> mCity.setVisibility(mCountryCodePicker.getSelectedCountryCodeWithPlus().contentEquals("+91")?View.VISIBLE:View.GONE));
   }

   private void showToast(String s){
      Toast.makeText(getContext(),s,Toast.LENGTH_SHORT).show();
   }

   /**
    * Shared exit of the background steps. On the main thread it hides the spinner, clears
    * FLAG_NOT_TOUCHABLE and toasts the text, and it does nothing while the fragment is detached.
    */
   private void hideProgressAndRestoreClicks(String string) {
      if(getActivity() != null)
         getActivity().runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showToast(string);
         });
   }

   /**
    * An IOException is only logged and leaves the list empty, so the next picker click fetches
    * again.
    */
   private void getData(){
      AsyncTask.execute(() -> {
         try {
            analyseResponse(ApiClient.get("https://api.service.example/geo/city-for-user/"));
         } catch (IOException e) {
            Log.i("WIZ_CLIENT", "Discover time out -> " + e.getLocalizedMessage());
         }
      });
   }

   /**
    * Rebuilds both lists from a JSON array. An entry Gson cannot parse is skipped, and a read or
    * array parse error happens before the clearing, so it leaves the old lists untouched.
    */
   private void analyseResponse(Response response) {
      if(response.body() != null)
         try {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray(response.body().string());
            if (cities.size() != 0) {
               cities.clear();
            }
            cityNames.clear();
            if(jsonArray.length() != 0)
               for(int i = 0; i < jsonArray.length(); i ++) {
                  try {
                     cities.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), CityData.class));
                     // the last added city, as skipped entries shift the indices
                     cityNames.add(cities.get(cities.size() - 1).getCityCommaState());
                  } catch (JsonSyntaxException e) {
                     Log.i("WIZGSONEX", e.getLocalizedMessage());
                  }
               }
         } catch (JSONException | IOException e) {
            Log.i("WIZ_CLIENT", "Discover ex out " + e.getLocalizedMessage());
         }
   }

   /**
    * Wraps the chosen city as {"client": {"address": {...}}} and patches the user with the token.
    * A 200 moves on to the coupon step; other codes show the message and record the response.
    */
   private void patchAddress(String token) {
      try {
         JSONObject main = new JSONObject();
         JSONObject address = new JSONObject();
         address.put("line_one", line1);
         address.put("line_two", line2);
         address.put("city", cityId);
         main.put("address", address);
         JSONObject package_object = new JSONObject();
         package_object.put("client", main);
         // The JSON is built on the calling thread; only the PATCH runs in the background.
         AsyncTask.execute(() -> {
            try {
               Response response = ApiClient.patch("rest-auth/user/", package_object.toString(), token);
               if(response.code() == 200) {
                  response.close();
                  hideProgressAndRestoreClicks("Address updated successfully");
                  if(getActivity() != null)
                     getActivity().runOnUiThread(this :: handleCouponIfExists);
               } else {
                  hideProgressAndRestoreClicks(response.message());
                  FireBaseDatabaseHelper.getInstance(getContext()).saveResponse("rest-auth/user/", response);
               }
            } catch (IOException | NullPointerException e) {
               hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
         });
      } catch (JSONException e) {
         hideProgressAndRestoreClicks(e.getLocalizedMessage());
      }
   }
}
