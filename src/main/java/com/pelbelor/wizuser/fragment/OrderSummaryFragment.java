/*
 * Shows the price summary of one order and turns it into a paid job. An OrderSummary is read from
 * the "json" argument, and setUI redraws the totals, booking amount, quantity fields and any
 * coupon saving from it. Both pay buttons go through doJobFlow, which checks city and GST and may
 * patch the user's company and address details. hitJobAPIs then chains job creation, proposal,
 * proposal acceptance and a payment order before it opens checkout. Network calls run on
 * AsyncTask.execute and come back through runOnUiThread, and without a stored key most actions
 * send the user to the guest register stage of BaseActivity.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.CityData;
import com.pelbelor.wizuser.database.gsonmodels.Discount;
import com.pelbelor.wizuser.database.uimodels.OrderSummary;
import com.pelbelor.wizuser.utils.AppController;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummaryFragment extends Fragment {

    @BindView(R.id.pay_in_full)
    Button mPayInFull;
    @BindView(R.id.promo_layout)
    RelativeLayout mPromoLayout;
    @BindView(R.id.job_name)
    TextView mJobName;
    @BindView(R.id.job_total)
    TextView mTotal;
    @BindView(R.id.job_total_before_code)
    TextView mTotalFinal;
    @BindView(R.id.pay_booking_amount)
    Button mPay500;
    @BindView(R.id.job_booking_amount)
    TextView mBookingAmount;
    @BindView(R.id.promo_apply)
    Button mPromoApply;
    @BindView(R.id.promo_code)
    EditText mPromoCode;
    @BindView(R.id.promo_value)
    TextView mPromoValue;
    @BindView(R.id.add_city)
    Button mAddCity;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.et_company_name)
    EditText mCompanyName;
    @BindView(R.id.et_gst)
    EditText mGST;
    @BindView(R.id.et_work_addr_line1)
    EditText mLine1;
    @BindView(R.id.et_work_addr_pincode)
    EditText mPincode;
    @BindView(R.id.et_quantity)
    EditText mQuantity;
    @BindView(R.id.label_3)
    TextView mQuantityLabel;

    /**
     * Title returned by the job API, later passed to JSONUtils.getPaymentBase for checkout.
     */
    private String jobName = "";
    /**
     * isPayInFull picks which amount is charged. isPosting is set while a submission runs and
     * blocks a second one. isDomestic is true only when the stored phone code is +91.
     */
    private boolean isPayInFull = false, isPosting = false, patchGST = false, isDomestic = false, patchAddress = false;
    private OrderSummary orderSummary;
    /**
     * A city of 0 means none is chosen. professionalId is the fallback for the proposal when the
     * summary's professional is 0.
     */
    private int city = 0, jobId = 0, proposalId = 0, professionalId = 1004;
    /**
     * key is the stored auth key, and an empty string means the user is not registered, which
     * gates every action.
     */
    private String userId, key;
    /**
     * analyseResponse fills cities and cityNames together, so index i in the dialog list maps to
     * cities.get(i).
     */
    private List<CityData> cities = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * cityDialog is true while the picker is showing. patchCity records a pick from the dialog and
     * forces the profile patch in doJobFlow.
     */
    private boolean cityDialog = false, patchCity = false;
    /**
     * Set in handleCompanyDetails and used by doJobFlow to cache the details after a successful
     * patch.
     */
    private PreferenceManager manager;

    /**
     * Without a stored key this opens BaseActivity at stage 63. cityDialog stops a second dialog
     * from stacking. While the city list is still empty no dialog appears and the list is fetched
     * again instead.
     */
    @OnClick(R.id.add_city)
    void showCityDialog() {
        if(key.contentEquals("")) {
            startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        } else if(cities.size() == 0 && city == 0 && isDomestic) {
            getData();
        } else if(!cityDialog && cities.size() != 0) {
            // Selecting item i sets city from cities.get(i) and labels the button with its name.
            // Because patchCity becomes true, the next doJobFlow sends the patch even when every
            // text field is empty.
            cityDialog = true; AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext())); String[] names = new String[cities.size()]; cityNames.toArray(names); builder.setItems(names, (dialogInterface, i) -> { patchCity = true; city = cities.get(i).getId(); mAddCity.setText(cities.get(i).getName()); });
            builder.setTitle("Select City"); builder.setOnDismissListener(dialogInterface -> cityDialog = false); builder.create().show();
        }
    }

    @OnClick(R.id.pay_in_full)
    void payFull() {
        if(key.contentEquals("")) {
            startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        } else {
            // payFull and payBookingAmount differ only in isPayInFull. A domestic user without a
            // city gets the picker instead, and must tap pay again after choosing because the pick
            // does not continue the flow.
            isPayInFull = true; if(city == 0 && isDomestic) { showCityDialog(); } else { doJobFlow(); }
        }
    }

    @OnClick(R.id.pay_booking_amount)
    void payBookingAmount() {
        if(key.contentEquals("")) {
            startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        } else {
            isPayInFull = false; if(city == 0 && isDomestic) { showCityDialog(); } else { doJobFlow(); }
        }
    }

    @OnClick(R.id.promo_apply)
    void apply() {
        if(key.contentEquals("")) {
            startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
            return;
        }

        // Text made only of whitespace counts as empty, though the untrimmed text is what gets
        // sent.
        if(mPromoCode.getText().toString().trim().contentEquals("")) {
            showToast("Coupon code can't be empty"); return;
        }
        if(getActivity() != null) { FileUtils.hideKeyboard(getActivity()); }
        mProgressBar.setVisibility(View.VISIBLE); showToast("Checking validity of coupon code, please wait");
        AsyncTask.execute(() -> { try {
            // URL-encoding keeps characters such as & or spaces inside the coupon_code parameter.
            Response response = ApiClient.getWithKey("users/discount?coupon_code=" + URLEncoder.encode(mPromoCode.getText().toString(), "UTF-8"), key);
            if(response.code() == 200 && response.body() != null) {
                JSONArray data = new JSONArray(response.body().string());
                // The response must hold exactly one discount, and zero or several matches are
                // treated as invalid.
                if(data.length() != 1) {
                    setInvalidCouponCode();
                } else {
                    if(getActivity() != null) {
                        // Parsing and the UI update run on the main thread, and a parse failure
                        // falls back to setInvalidCouponCode.
                        getActivity().runOnUiThread(() -> { mProgressBar.setVisibility(View.GONE); try {
                            Discount discount = new Gson().fromJson(data.getJSONObject(0).toString(), Discount.class);
                            // A code that was already redeemed leaves any earlier discount in
                            // place and only shows a toast.
                            if(discount.getHas_user_redeemed()) {
                                showToast("This code has already been used");
                            } else {
                                orderSummary.setDiscount(discount);
                                setUI();
                            }
                        } catch (Exception ex) { setInvalidCouponCode(); } });
                    }
                }
            } else { response.close(); setInvalidCouponCode(); }
        } catch (Exception e) { setInvalidCouponCode(); } });
    }

    /**
     * Clears any applied discount and redraws before it shows the red error, so an earlier valid
     * saving disappears when a new code fails.
     */
    private void setInvalidCouponCode() { if(getActivity() != null) getActivity().runOnUiThread(() -> {
        orderSummary.setDiscount(null); setUI();
        mProgressBar.setVisibility(View.GONE); mPromoValue.setText("Invalid coupon code");
        mPromoValue.setTextColor(getResources().getColor(R.color.red)); mPromoValue.setVisibility(View.VISIBLE);
    }); }

    private void setUI() {
        // The city button appears only while no city is stored or picked.
        mAddCity.setVisibility(city == 0 ? View.VISIBLE : View.GONE);
        mJobName.setText(orderSummary.getQuantityTitle());
        mPayInFull.setVisibility(orderSummary.showPayInFull() ? View.VISIBLE : View.GONE);
        // Amounts arrive as strings from OrderSummary and are shown as they are after the rupee
        // sign.
        mPayInFull.setText("Pay full amount ₹".concat(orderSummary.getFixed_amountQuantity()));
        mPay500.setText("Pay booking amount ₹".concat(orderSummary.getFirstInstalment()));
        mTotal.setText("₹".concat(orderSummary.getFixed_amountQuantity())); mTotalFinal.setText("₹".concat(orderSummary.getFixed_amountQuantity()));
        mBookingAmount.setText("₹".concat(orderSummary.getFirstInstalment()));
        mQuantity.setVisibility(orderSummary.isAllowMultiple() ? View.VISIBLE : View.GONE);
        mQuantityLabel.setVisibility(orderSummary.isAllowMultiple() ? View.VISIBLE : View.GONE);
        if(orderSummary.getDiscount() != null) {
            // The cast binds before the multiplication, so the saving is computed on the integer
            // part of fixed_amount times quantity. With "499.9" and quantity 3, (int) 499.9 is 499
            // and getDiscountValue receives 1497.
            mPromoValue.setText("₹"+orderSummary.getDiscount().getDiscountValue((int) Double.parseDouble(orderSummary.getFixed_amount()) * orderSummary.getQuantity())+" saved");
            mPromoValue.setTextColor(getResources().getColor(R.color.green)); mPromoValue.setVisibility(View.VISIBLE);
        } else {
            mPromoValue.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the summary JSON in the arguments so it outlives recreation, and initData parses it.
     */
    public static OrderSummaryFragment newInstance(String json) {
        Bundle args = new Bundle(); args.putString("json", json);
        OrderSummaryFragment fragment = new OrderSummaryFragment(); fragment.setArguments(args); return fragment;
    }

    /**
     * initData runs before any view exists, so it only loads state and may start the city fetch.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) { super.onCreate(savedInstanceState); initData(); }

    private void initData() {
        key = PreferenceManager.getInstance(getContext()).getString("key");
        userId = PreferenceManager.getInstance(getContext()).getString("id");
        // The null check keeps a summary that is already parsed, with its quantity and discount,
        // when initData runs again from onResume.
        if(getArguments() != null && getArguments().containsKey("json") && orderSummary == null)
            orderSummary = new Gson().fromJson(getArguments().getString("json"), OrderSummary.class);
        city = PreferenceManager.getInstance(getContext()).getInt("cityid");
        isDomestic = PreferenceManager.getInstance(getContext()).getString("phcc").contentEquals("+91");
        // The city list is fetched early only when the picker will be needed.
        if(city == 0 && isDomestic) getData();
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_summary, container, false);
        // Pan mode keeps the focused field visible by shifting the window instead of resizing it.
        ButterKnife.bind(this, view); if(getActivity() != null) { getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); } return view;
    }

    @Override public void onResume() {
        // If a key is already held, returning here hides the progress bar and clears isPosting, so
        // the buttons work again after checkout closes. If the key was empty but is now stored,
        // registration happened meanwhile, so state is reloaded and the company fields are set up.
        super.onResume(); if(!key.contentEquals("")) { mProgressBar.setVisibility(View.GONE); isPosting = false; }
        else if(!PreferenceManager.getInstance(getContext()).getString("key").contentEquals("")) { key = PreferenceManager.getInstance(getContext()).getString("key"); initData(); handleCompanyDetails();  WizUtils.log(false, null, "order summary act on refresh key set"); }
        else WizUtils.log(false, null, "order summary on refresh key set without sign up");
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each quantity edit updates the summary and redraws. Text that is not an integer, an
        // empty field included, sets quantity 1 without redrawing, so the totals still show the
        // previous quantity.
        if(orderSummary != null) setUI(); mQuantity.addTextChangedListener(new TextWatcher() { @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { } @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { } @Override public void afterTextChanged(Editable editable) { try { orderSummary.setQuantity(Integer.parseInt(editable.toString())); setUI(); } catch (NumberFormatException ex) { orderSummary.setQuantity(1); } } });
        // Without a key the user is sent to register first, and onResume finishes the setup once a
        // key appears.
        if(!key.contentEquals("")) handleCompanyDetails(); else startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
    }

    /**
     * On an IOException the fetch is not retried; tapping the city button fetches again.
     */
    private void getData() {
        AsyncTask.execute(() -> { try {
            analyseResponse(ApiClient.get("https://api.backend.example/geo/city-for-user/"));
        } catch (IOException e) {
            Log.i("WIZ_CLIENT", "Discover time out -> "+e.getLocalizedMessage()); } }); }

    private void analyseResponse(Response r) {
        if(r.body() != null) { try {
            // Both lists are cleared before refilling, so a repeat fetch replaces the cities
            // instead of appending to them. An entry that fails to parse is skipped in both lists,
            // which keeps their indices aligned.
            Gson gson = new Gson(); JSONArray data = new JSONArray(r.body().string()); if(cities.size() != 0) { cities.clear(); } cityNames.clear();
            if(data.length() != 0) for(int i = 0; i < data.length(); i++) {
                try { cities.add(gson.fromJson(data.getJSONObject(i).toString(), CityData.class)); cityNames.add(cities.get(cities.size() - 1).getCityCommaState()); } catch (JsonSyntaxException ignored){ } } } catch (JSONException | IOException e) { Log.i("WIZ_CLIENT", "Discover ex out "+e.getLocalizedMessage()); } } }

    /**
     * Each of the four details shows an input only when its stored value is empty. In a pair with
     * one value stored, that value is written into its hidden field, so doJobFlow still sends it
     * in the patch.
     */
    private void handleCompanyDetails() {
        manager = PreferenceManager.getInstance(getContext());
        String cname = manager.getString("cname"), gstId = manager.getString("gstId"), address = manager.getString("address1"), zip = manager.getString("zip");
        if(cname.contentEquals("") || gstId.contentEquals("")) {
            if(!cname.contentEquals("")) mCompanyName.setText(cname);
            if(!gstId.contentEquals("")) mGST.setText(gstId);
            mCompanyName.setVisibility(cname.contentEquals("") ? View.VISIBLE : View.GONE);
            mGST.setVisibility(gstId.contentEquals("") ? View.VISIBLE : View.GONE);
        } else {
            mCompanyName.setVisibility(View.GONE); mGST.setVisibility(View.GONE);
        }
        if(address.contentEquals("") || zip.contentEquals("")) {
            if(!zip.contentEquals("")) mPincode.setText(zip);
            if(!address.contentEquals("")) mLine1.setText(address);
            mPincode.setVisibility(zip.contentEquals("") ? View.VISIBLE : View.GONE);
            mLine1.setVisibility(address.contentEquals("") ? View.VISIBLE : View.GONE);
        } else {
            mPincode.setVisibility(View.GONE); mLine1.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the toast to the main thread so background tasks can call it. It does nothing once the
     * fragment has no activity.
     */
    private void showToast(String msg) { if(getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show()); }

    private void doJobFlow() {
        // Only a +91 user picks a city; any other job goes out with city 0.
        if(city == 0 && isDomestic) { showToast("Please select city to continue"); return; }
        // GST passes when empty, or when it is exactly 15 characters matching the pattern: 2
        // digits, 5 capitals, 4 digits, a letter, a letter or digit, Z, then a letter or digit.
        // find is unanchored, so only the length check stops extra characters around a match.
        if(mGST.getText().toString().contentEquals("") || (Pattern.compile("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}").matcher(mGST.getText().toString()).find() && mGST.getText().toString().length() == 15)) {
            // isPosting is cleared by hideProgressAndRestoreClicks on failure and again just
            // before checkout opens.
            if(isPosting) { showToast("Please wait, we're already saving your job details"); return; }

            // A quantity below 1 is raised to 1 before any amount is sent.
            isPosting = true; if(orderSummary.getQuantity() < 1) orderSummary.setQuantity(1); mProgressBar.setVisibility(View.VISIBLE); AsyncTask.execute(() -> { try {
                // When there is nothing to save (all four fields empty and no city picked in the
                // dialog), the profile patch is skipped and the job calls start directly.
                JSONObject postParams = new JSONObject(), clientDetails = new JSONObject(); if(mCompanyName.getText().toString().contentEquals("") && mGST.getText().toString().contentEquals("") && !patchCity && mLine1.getText().toString().contentEquals("") && mPincode.getText().toString().contentEquals("")) { hitJobAPIs(); } else {
                    if(!mCompanyName.getText().toString().contentEquals("")) { clientDetails.put("company_name", mCompanyName.getText().toString()); }
                    if(!mGST.getText().toString().contentEquals(""))  { clientDetails.put("gst_number", mGST.getText().toString()); }
                    // The address carries the city once one is picked. Line and zip go together
                    // when either is filled, so the blank one is sent as an empty string.
                    JSONObject addrObj = new JSONObject(); if(city != 0) addrObj.put("city", city);
                    if(!mLine1.getText().toString().contentEquals("") || !mPincode.getText().toString().contentEquals("")) {
                        addrObj.put("line_one", mLine1.getText().toString());
                        addrObj.put("zipcode", mPincode.getText().toString());
                    }
                    // The address object is sent even when empty, for example when only company
                    // details were entered and no city is set.
                    clientDetails.put("address", addrObj); postParams.put("client" , clientDetails);

                    // Only a 200 caches the entered values in preferences, so handleCompanyDetails
                    // hides those fields next time. Any other status shows the server body or
                    // message and stops the flow.
                    Response response = ApiClient.patch("rest-auth/user/", postParams.toString(), key); if(response.code() == 200) {
                        response.close();
                        if(!mCompanyName.getText().toString().contentEquals("")) { manager.put("cname", mCompanyName.getText().toString()); }
                        if(!mGST.getText().toString().contentEquals(""))  { manager.put("gstId", mGST.getText().toString()); }
                        if(!mLine1.getText().toString().contentEquals("")) { manager.put("address1", mLine1.getText().toString()); }
                        if(!mPincode.getText().toString().contentEquals("")) { manager.put("zip", mPincode.getText().toString()); }
                        // Stores the city id along with the current button label as its name.
                        if(city != 0) { manager.put("cityid", city); manager.put("cityname", mAddCity.getText().toString());
                        }
                        hitJobAPIs();
                    } else {
                        hideProgressAndRestoreClicks(response.body() != null ? response.body().string() : response.message());
                    }
                }
            } catch (Exception e) { WizUtils.log(false, null, e.getLocalizedMessage()); hideProgressAndRestoreClicks(e.getMessage()); } }); } else showToast("Invalid GST Number entered");
    }

    /**
     * Runs four requests in order, each needing the one before. It creates the job (201) and reads
     * its id and title, creates a proposal for it (201) and reads its id, accepts the proposal
     * with the coupon id or 0 (201), then requests a payment order (200). The first failure passes
     * the server body or status message to hideProgressAndRestoreClicks and ends the chain.
     */
    private void hitJobAPIs() throws IOException, JSONException {
        Response jobResponse = ApiClient.postWithHeader("job/job/", JSONUtils.getJob(new JSONArray(), orderSummary.getQuantityTitle(), city, orderSummary.getProductId(), orderSummary.getArea(), orderSummary.getWhats_included(), true, userId, false, orderSummary.isCustomProduct()), key); if(jobResponse.code() == 201 && jobResponse.body() != null) { JSONObject data = new JSONObject(jobResponse.body().string());
            jobName = data.getString("title");
            // A professional of 0 in the summary falls back to professionalId.
            jobId = data.getInt("id"); Response proposalResponse = ApiClient.postWithHeader("job/proposal/", JSONUtils.getProposal(orderSummary.getActualQuantity(), orderSummary.getCommissionQuantity(), orderSummary.getGstQuantity(), orderSummary.getFixed_amountQuantity(), jobId+"", orderSummary.getDays(), orderSummary.getProfessional() == 0 ? professionalId : orderSummary.getProfessional()), key);
            if(proposalResponse.code() == 201 && proposalResponse.body() != null) { proposalId = new JSONObject(proposalResponse.body().string()).getInt("id");
                Response proposalAcceptResponse = ApiClient.postWithHeader("job/proposal-accept/", JSONUtils.getProposalAccept(proposalId+"", jobId+"", orderSummary.isAllowMultiple(), orderSummary.getDiscount() != null ? orderSummary.getDiscount().getId() : 0), key);
                if(proposalAcceptResponse.code() == 201) {
                    if(proposalAcceptResponse.body() != null) {
                        proposalAcceptResponse.close();
                        // The charged amount is the full quantity amount or the first instalment,
                        // chosen by isPayInFull.
                        Response pay = ApiClient.postWithHeader("webhooks/razor-pay-mobile", JSONUtils.getRazorPayPreviousPay(jobId+"", isPayInFull ? orderSummary.getFixed_amountQuantity() : orderSummary.getFirstInstalment(), "0"), key);
                        if(pay.code() == 200 && pay.body() != null) {
                            JSONObject order = new JSONObject(pay.body().string());
                            // Both ids from the payment order response are kept in preferences
                            // under razordid and razinvid.
                            PreferenceManager.getInstance(getContext()).put("razordid", order.getString("order_id"));
                            PreferenceManager.getInstance(getContext()).put("razinvid", order.getString("id"));
                            isPosting = false;
                            // Checkout takes the amount in paise, so the rupee string is
                            // multiplied by 100 and rounded, and "1499.50" becomes "149950". The
                            // progress bar stays visible here and onResume hides it when the
                            // fragment returns.
                            AppController.checkout.open(Objects.requireNonNull(getActivity()), Objects.requireNonNull(JSONUtils.getPaymentBase(getContext(), order.getString("order_id"), "INR", jobName, Math.round(Double.parseDouble(isPayInFull ? orderSummary.getFixed_amountQuantity() : orderSummary.getFirstInstalment()) * 100)+"")));
                        } else {
                            hideProgressAndRestoreClicks(pay.body() != null ? pay.body().string() : pay.message());
                        }
                    } else {
                        hideProgressAndRestoreClicks(proposalAcceptResponse.body() != null ? proposalAcceptResponse.body().string() : proposalAcceptResponse.message());
                    }
                } else {
                    hideProgressAndRestoreClicks(proposalAcceptResponse.body() != null ? proposalAcceptResponse.body().string() : proposalAcceptResponse.message());
                }
            } else {
                hideProgressAndRestoreClicks(proposalResponse.body() != null ? proposalResponse.body().string() : proposalResponse.message());
            }
        } else {
            hideProgressAndRestoreClicks(jobResponse.body() != null ? jobResponse.body().string() : jobResponse.message());
        }
    }

    /**
     * On the main thread this logs the message, clears isPosting and the not-touchable window
     * flag, hides the progress bar and shows the message as a toast. The exact text "Payment
     * completed successfully" also finishes the activity.
     */
    private void hideProgressAndRestoreClicks(String msg) { if(getActivity() != null) getActivity().runOnUiThread(() -> { WizUtils.log(false, null, msg); isPosting = false; mProgressBar.setVisibility(View.GONE); getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE); if(msg != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show(); if(msg != null && msg.contentEquals("Payment completed successfully")) getActivity().finish(); }); }

}
