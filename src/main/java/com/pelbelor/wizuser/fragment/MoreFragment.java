/*
 * Shows the signed-in user's account screen: name, city, avatar and referral credits read from
 * preferences, plus rows of which most open BaseActivity with a "stage" extra naming the screen.
 * onCreate loads the cached values and registers with the Otto bus, onCreateView binds the views,
 * and onViewCreated fills them, so the fields must be loaded before the views are filled;
 * onDestroy unregisters. Tapping the avatar goes through a permission check to a camera or gallery
 * pick, whose bitmap is shown at once and sent as base64 in a PATCH on a background thread. Logout
 * deletes the device's push token on the server, wipes preferences and opens phone-number login.
 * Background work reports back through runOnUiThread, guarded by a getActivity() null check.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.PhoneNumberLoginActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ottoevents.RefreshEvent;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONObject;

public class MoreFragment extends Fragment {

	/**
	 * The view fields below are filled by MoreFragment_ViewBinding when ButterKnife.bind runs in
	 * onCreateView; they are null before that and after its unbind.
	 */
	@BindView(R.id.more_user_name)
	TextView mMoreName;
	@BindView(R.id.more_user_location)
	TextView mMoreLocation;
	@BindView(R.id.more_logout_label)
	TextView mLogout;
	@BindView(R.id.more_user_referral)
	TextView mReferral;
	@BindView(R.id.more_user_image)
	ImageView mMoreProfileImage;
	@BindView(R.id.progress_bar)
	ProgressBar mProgressBar;

	/**
	 * Session values copied from preferences in onCreate; key is the last argument of every
	 * ApiClient call, id goes into the profile PATCH body, and an empty string means absent for
	 * avatar, city and id.
	 */
	private String key = "", id = "", avatar = "", city = "";
	/**
	 * First and last name joined with one space; its first character becomes the letter on the
	 * fallback avatar.
	 */
	private String name;
	/**
	 * The referral credits earned, loaded from preferences in onCreate.
	 */
	private int credits = 0;

	/**
	 * Both codes serve as activity-result codes and as permission request codes, so
	 * onRequestPermissionsResult can re-run whichever action asked.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_IMAGE_GET = 2;

	@OnClick(R.id.more_fix)
	public void fixNotifs() {
		startActivity(new Intent(getActivity(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS_FIX));
	}

	@OnClick(R.id.more_help_label)
	public void helpEmailClick() {

		try {
			// The device's SDK level, manufacturer, brand and model go into the mail body so
			// support receives them without asking.
			String sdkAPI = "App and User details: ";

			sdkAPI = sdkAPI + "         SDK Version : " + android.os.Build.VERSION.SDK_INT;
			sdkAPI = sdkAPI + "     Manufacturer : " + Build.MANUFACTURER;
			sdkAPI = sdkAPI + "     brand : " + Build.BRAND;
			sdkAPI = sdkAPI + "     Model : " + Build.MODEL;

			Intent Email = new Intent(Intent.ACTION_SENDTO);
			Email.setData(Uri.parse("mailto:support@helpdesk.example?subject=" + "Gigzoe Android Client App Feedback" + "&body=" + sdkAPI));
			// resolveActivity returns null when no app handles ACTION_SENDTO, and then nothing is
			// started.
			if (getContext() != null && Email.resolveActivity(getContext().getPackageManager()) != null) {
				startActivity(Email);
			}

		} catch (Exception e) {
			// no mail client available; ignored
		}
	}

	@OnClick(R.id.more_history_label)
	void gotoWorkHistory() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_JOB_HISTORY));
	}

	@OnClick(R.id.more_user_location)
	void gotoAddAddress() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_ADDRESS_ADD_EDIT));
	}

	@OnClick(R.id.more_consult_label)
	void gotoConsultHistory() {
	}

	@OnClick(R.id.more_company_label)
	void gotoCompany() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_COMPANY_DETAILS));
	}

	@OnClick(R.id.more_rewards)
	void gotoRewards() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_REWARDS));
	}

	@OnClick(R.id.more_raise_support_request)
	void gotoSupport() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_RAISE_SUPPORT_REQUEST));
	}

	@OnClick(R.id.more_user_image)
	void showPicDialog() {
		// requireNonNull makes a detached fragment fail here instead of building a dialog with no
		// context.
		AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
		builder.setTitle("Select an action")
				.setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
					// which is the tapped item index: 0 is Camera, and any other index goes to the
					// gallery.
					if (which == 0)
						capturePhoto(REQUEST_IMAGE_CAPTURE);
					else
						selectImage(REQUEST_IMAGE_GET);
				});
		builder.create().show();
	}

	@OnClick(R.id.more_profile_label)
	void editNamePhone() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PHONE));
	}

	@OnClick(R.id.more_logout_label)
	void logout() {
		// Disabling the label keeps another tap from starting a second logout while the request
		// runs.
		mLogout.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
		// The chat user is reset before the network call, so it is dropped even if the server
		// request fails.
		if (getActivity() != null)
			Freshchat.resetUser(getActivity());
		AsyncTask.execute(() -> {

			try {
				// The push token must be read here, before clearAll below wipes it.
				Response response = ApiClient.delete("device/gcm/" + PreferenceManager.getInstance(getContext()).getString("fcmToken") + "/", key);
				// clearAll removes every stored value and first_time is then written back as true;
				// in the reverse order the flag would be erased.
				PreferenceManager.getInstance(getContext()).clearAll();
				PreferenceManager.getInstance(getContext()).put("first_time", true);
				handleLogoutResponse();
				// The status code is only logged; logout proceeds whatever the server answered.
				WizUtils.log(false, null, response.code() + " logout code");
			} catch (IOException e) {
				// On a network failure preferences are cleared as well and the user is sent to
				// login.
				PreferenceManager.getInstance(getContext()).clearAll();
				PreferenceManager.getInstance(getContext()).put("first_time", true);
				handleLogoutResponse();
			}
		});
	}

	/**
	 * Views are touched and activities started on the UI thread; if the fragment has been detached
	 * by the time the call returns, nothing happens.
	 */
	private void handleLogoutResponse() {
		if (getActivity() != null)
			getActivity().runOnUiThread(() -> {
				Toast.makeText(getContext(), "Successfully logged out", Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				// The host activity is finished before login is started, so this screen is not
				// left under it.
				getActivity().finish();
				startActivity(new Intent(getActivity(), PhoneNumberLoginActivity.class));
			});
	}

	@OnClick(R.id.more_refer_label)
	void refer() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_REFER));
	}

	@OnClick(R.id.more_setting_label)
	void openSettings() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_SETTINGS));
	}

	@OnClick(R.id.more_app_tutorials)
	void openHelp() {
		startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_TRAINING_VIDEOS));
	}

	public MoreFragment() {
		// Required empty public constructor
	}

	public static MoreFragment newInstance() {
		return new MoreFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values are read once here, so later changes reach this screen only through RefreshEvent
		// or a new fragment.
		PreferenceManager pref = PreferenceManager.getInstance(getContext());
		key = pref.getString("key");
		id = pref.getString("cid");
		avatar = pref.getString("avatar");
		// The space is always added, so first "A" with an empty last name gives "A ".
		name = pref.getString("first") + " " + pref.getString("last");
		city = pref.getString("cityname");
		credits = pref.getInt("earned");
		// Registration lasts until onDestroy, so events can arrive while no view is bound.
		OttoBus.getBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// Binding has to happen here because onViewCreated writes to the bound views.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adds one to the counter stored under c22 each time the view is created.
		PreferenceManager.getInstance(getContext()).increment("c22");
		// Name and city are set only when non-empty; otherwise the layout's own text stays.
		if (null != name && !name.contentEquals("")) {
			mMoreName.setText(name);
		}
		setImage();
		if (!city.contentEquals(""))
			mMoreLocation.setText(city);
		// Html.fromHtml renders the bold tag, so the credits show in bold after "Rs.".
		mReferral.setText(Html.fromHtml("Referral Credits Earned : Rs. <b>" + credits + "</b>"));
		mReferral.setOnClickListener( v -> {
			startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_REFER));
		});
	}


	/**
	 * Builds a 128 by 128 round drawable with the upper-cased first character of name on the
	 * accent color, used directly when avatar is empty and as Glide's placeholder and error image
	 * otherwise.
	 */
	private void setImage() {
		TextDrawable letterDrawable = TextDrawable
				.builder().beginConfig()
				.height(128)
				.width(128).endConfig()
				.buildRound(name.substring(0, 1).toUpperCase(), getResources().getColor(R.color.colorAccent));
		if (avatar.contentEquals(""))
			mMoreProfileImage.setImageDrawable(letterDrawable);
		else {
			// The letter shows while loading and when loading fails; an IllegalArgumentException
			// thrown by the request also falls back to it.
			try { Glide.with(this).load(avatar).apply(new RequestOptions().placeholder(letterDrawable).error(letterDrawable)).into(mMoreProfileImage); }
			catch (IllegalArgumentException e) { mMoreProfileImage.setImageDrawable(letterDrawable); }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OttoBus.getBus().unregister(this);
	}

	@Subscribe
	public void getUpdateMoreEvent(RefreshEvent data) {
		if (getActivity() != null)
			getActivity().runOnUiThread(() -> {
				try {
					if (data.type == 1)
						mMoreLocation.setText(data.modifiedText);
					else if (data.type == 3)
						mMoreName.setText(data.modifiedText.concat(" ").concat(data.modifiedText2));
				} catch (NullPointerException e) {
					// views already unbound or event text missing; ignored
				}
			});
	}

	/**
	 * Without CAMERA this only asks for it, using code as the request code; the capture starts
	 * later from onRequestPermissionsResult. No capture starts when no camera app resolves the
	 * intent.
	 */
	public void capturePhoto(int code) {
		if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(
					new String[]{Manifest.permission.CAMERA},
					code);
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
				startActivityForResult(takePictureIntent, code);
			}
		}
	}

	public void selectImage(int code) {
		if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					code);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			if (intent.resolveActivity(getContext().getPackageManager()) != null) {
				startActivityForResult(intent, code);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		Log.i("WIZ_CLIENT", "request perm result");
		// Only the first result is checked, matching the single permission each request asks for;
		// an empty array, as after a cancelled request, gets the toast.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			// Calling the same method again now finds the permission granted and launches the
			// picker.
			switch (requestCode) {
				case REQUEST_IMAGE_CAPTURE: {
					capturePhoto(requestCode);
					break;
				}
				case REQUEST_IMAGE_GET: {
					selectImage(requestCode);
					break;
				}
			}
		} else {
			Toast.makeText(getContext(), "Oops, you need to give read appropriate permissions for the requested action", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Decoding and upload run off the main thread; only the ImageView update is posted back.
		AsyncTask.execute(() -> {
			if (resultCode == Activity.RESULT_OK) {
				Uri fullPhotoUri;
				switch (requestCode) {
					case REQUEST_IMAGE_CAPTURE:
						try {
							// A camera result without an output file carries only a small bitmap
							// in the data extra.
							final Bitmap bitmap = data.getParcelableExtra("data");
							if (getActivity() != null)
								getActivity().runOnUiThread(() -> mMoreProfileImage.setImageBitmap(bitmap));
							// The current time in milliseconds makes each name distinct, e.g.
							// profile_pic_camera1700000000000.
							patchProfilePic(bitmap, "profile_pic_camera" + System.currentTimeMillis());
						} catch (OutOfMemoryError e) {
							// image too large; ignored
						}
						break;
					// Any other request code, here only REQUEST_IMAGE_GET, is read as a content
					// Uri and decoded through the ContentResolver.
					default:
						fullPhotoUri = data.getData();
						try {
							if (getActivity() != null) {
								final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fullPhotoUri);
								getActivity().runOnUiThread(() -> mMoreProfileImage.setImageBitmap(bitmap));
								patchProfilePic(bitmap, "profile_pic" + System.currentTimeMillis());
							}
						} catch (IOException e) {
							// image could not be read; ignored
						}
						break;
				}
			}
		});
	}

	/**
	 * Callable from background threads since it posts to the UI thread; a null msg only hides the
	 * bar.
	 */
	private void hideProgressBar(@Nullable String msg) {
		if (getActivity() != null)
			getActivity().runOnUiThread(() -> {
				mProgressBar.setVisibility(View.GONE);
				if (null != msg) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			});
	}

	private void patchProfilePic(Bitmap bitmap, String file_name) {

		// Without a client id nothing is sent and the new image stays only in the view.
		if (id.contentEquals(""))
			return;
		try {
			// Body shape: {"client": {"avatar_base64": ..., "avatar_file_name": ..., "id": ...}}.
			JSONObject jObj = new JSONObject();
			JSONObject jDObj = new JSONObject();
			jDObj.put("avatar_base64", FileUtils.convertBitmapToBase64String(bitmap));
			jDObj.put("avatar_file_name", file_name);
			jDObj.put("id", id);
			jObj.put("client", jDObj);
			runPatch(jObj);
		} catch (Exception e) {
			hideProgressBar(e.getLocalizedMessage());
		}
	}

	private void runPatch(JSONObject jsonObject) {
		// Sent on a further background task, so the caller returns at once.
		AsyncTask.execute(() -> {
			try {
				Response response = ApiClient.patch("rest-auth/user/", jsonObject.toString(), key);
				String msg;
				// Only 200 counts as success; any other status shows the reason phrase of the HTTP
				// response.
				if (response.code() == 200) {
					msg = "Your profile picture has been updated";
				} else
					msg = response.message();
				hideProgressBar(msg);

			} catch (IOException e) {
				hideProgressBar(e.getLocalizedMessage());
			}
		});
	}
}
