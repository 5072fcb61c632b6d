/*
 * Wraps the app's private SharedPreferences file "prefs" behind a process-wide instance from
 * getInstance. Typed put and get pairs write asynchronously with apply and read back with fixed
 * defaults (empty string, false, 0, empty set). Per-room message lists are kept as a single string
 * under "room_<roomId>", entries joined with a fixed separator and read back as Message JSON to
 * match on temp_id. saveClient copies a User's profile, contact and address fields into keys,
 * updates the chat SDK user, and posts a RefreshEvent with the city name.
 */
package com.pelbelor.wizuser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelor.wizuser.database.gsonmodels.Address;
import com.pelbelor.wizuser.database.gsonmodels.CityData;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.database.gsonmodels.StateData;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.utils.ottoevents.RefreshEvent;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PreferenceManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferenceManager sInstance;
    private SharedPreferences preferences;

    /**
     * A missing key yields the empty string, which TextUtils.split turns into an empty list rather
     * than one empty entry.
     */
    public ArrayList<String> getListString(int roomId) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString("room_" + roomId, ""), "\u201a\u2017\u201a")));
    }

    /**
     * Each stored entry is parsed as Message JSON and its temp_id is compared with tempId.
     */
    public boolean isInList(int roomId, String tempId) {
        // With no stored list the split gives no entries and the method returns false without
        // parsing anything.
        for (String item : TextUtils.split(preferences.getString("room_" + roomId, ""), "\u201a\u2017\u201a")) {
            Message message = new Gson().fromJson(item, Message.class);
            if (message.getTemp_id().contentEquals(tempId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are joined with the same separator that the readers split on, so an entry that
     * itself contains that separator would be read back as several entries.
     */
    public void putListString(int roomId, ArrayList<String> stringList) {
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        preferences.edit().putString("room_" + roomId, TextUtils.join("\u201a\u2017\u201a", myStringList)).apply();
    }

    public void removeFromList(int roomId, String tempId) {
        // The list is read, changed in memory and written back whole, so only the first entry
        // whose temp_id matches is removed.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString("room_" + roomId, ""), "\u201a\u2017\u201a")));
        for (String item : list) {
            Message message = new Gson().fromJson(item, Message.class);
            if (message.getTemp_id().contentEquals(tempId)) {
                // Breaking right after the remove leaves the for-each loop before the iterator can
                // see the changed list.
                list.remove(item);
                break;
            }
        }
        preferences.edit().putString("room_" + roomId, TextUtils.join("\u201a\u2017\u201a", list)).apply();
    }

    //region Logger
    public void append(String text) {
        // Appends to one growing string under "WIZ_CLIENT"; on the first call the stored value is
        // empty, so the result starts with " \n ".
        put("WIZ_CLIENT", getString("WIZ_CLIENT") + " \n " + text);
    }

    //endregion

    //region Initializations
    public PreferenceManager(Context context) {
        this.preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; only the first
     * caller's context opens the file, and later contexts are ignored.
     */
    public static synchronized PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceManager(context);
        }
        return sInstance;
    }
    //endregion

    //region put
    public void put(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void put(String key, Set<String> set) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }
    //endregion

    //region Get
    public String getString(String key) {
        // A missing key reads as the empty string, which callers cannot tell apart from a stored
        // empty value.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A missing key reads as 0, so increment on a new key stores 1.
        return preferences.getInt(key, 0);
    }

    public Set<String> getSet(String key) {
        // The default is a fresh empty HashSet on each call that has no stored value.
        return preferences.getStringSet(key, new HashSet<>());
    }
    //endregion

    public void increment(String key) {
        put(key, this.getInt(key) + 1);
    }

    public void clearAll() {
        // Removes every key, including the room lists, the FCM token and the API key.
        preferences.edit().clear().apply();
    }

    public void saveClient(User client, Activity activity) {
        // A NullPointerException anywhere below is swallowed, so the keys written before it stay
        // saved and the rest are skipped.
        try {
            //SAVE USER
            put("id", String.valueOf(client.getId()));
            put("first", client.getFirst_name());
            put("last", client.getLast_name());
            put("email", client.getEmail());
            // Stored as a boolean through the boolean put overload, so it must be read back with
            // getBoolean.
            put("emailV", client.isEmail_verified());
            FreshchatUser freshchatUser=Freshchat.getInstance(activity).getUser();
            freshchatUser.setFirstName(client.getFirst_name());
            freshchatUser.setLastName(client.getLast_name());
            freshchatUser.setEmail(client.getEmail());
            try {
                // Has its own catch, so a missing client or phone only skips the chat SDK phone
                // and still lets setUser run.
                freshchatUser.setPhone("+91",client.getClient().getPhone().getPhone());
            } catch (Exception ignored) {
            }
            try {
                Freshchat.getInstance(activity).setUser(freshchatUser);
            } catch (MethodNotAllowedException e) {
                Log.i("WIZ_CLIENT","fresh chat ex -? "+e.getLocalizedMessage());
            }
            // All client-specific keys depend on a client object; without one only id, name, email
            // and the verification flag are saved.
            if (client.getClient() != null) {
                put("cid", String.valueOf(client.getClient().getId()));
                put("code", client.getClient().getReferral_code());
                put("earned", client.getClient().getReferral_credits_earned());
                if (client.getClient().getAvatar() != null)
                    put("avatar", client.getClient().getAvatar());
                if (client.getClient().getPhone() != null) {
                    Log.i("WIZ_CLIENT", client.getClient().getPhone().toString());
                    put("phone", client.getClient().getPhone().getPhone());
                    put("phcc", client.getClient().getPhone().getCountry_code());
                }else{
                    Log.i("WIZ_CLIENT", "Phone null");
                }
                if (client.getClient().getCompany_name() != null)
                    put("cname", client.getClient().getCompany_name());
                if (client.getClient().getGst_number() != null)
                    put("gstId", client.getClient().getGst_number());
                if (client.getClient().getAddress() != null) {
                    Address address = client.getClient().getAddress();
                    if (address.getLine_one() != null)
                        put("address1", address.getLine_one());
                    if (address.getLine_two() != null)
                        put("address2", address.getLine_two());
                    if (address.getZipcode() != null)
                        put("zip", address.getZipcode());
                    if (address.getState_data() != null) {
                        StateData stateData = address.getState_data();
                        put("state", stateData.getName());
                        put("stateId", stateData.getId());
                    }
                    if (address.getCity_data() != null) {
                        CityData cityData = address.getCity_data();
                        // The city name is broadcast on the Otto bus before the city keys are
                        // written, so a subscriber that reads preferences at once may see the old
                        // city.
                        OttoBus.getBus().post(new RefreshEvent(cityData.getName(), 1));
                        put("cityname", cityData.getName());
                        put("cityid", cityData.getId());
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
    }
}
