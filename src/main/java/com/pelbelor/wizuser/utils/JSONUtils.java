/*
 * Builds the JSON request bodies the app sends for community posts and comments, jobs, proposals,
 * consults and payments, using org.json. Each builder returns the serialized string, or the
 * JSONObject itself for payments, and returns null when building fails. Several builders read the
 * stored phone, email or invoice values from PreferenceManager. Attachments are included only when
 * a non-empty Base64 string is given, so callers pass "" rather than null to mean no document.
 */
package com.pelbelor.wizuser.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String getCommunityPost(List<SimpleUser> taggedUsers, String title, String description, boolean isAnon, String documentBase64, String documentName, int postType) {
        try {
            JSONObject jsonObject = new JSONObject();

            // postType indexes this array: 0 and 1 map to "question", 2 and 3 to "update". Any
            // other value throws ArrayIndexOutOfBoundsException, which the JSONException handler
            // does not catch.
            String[] types = new String[]{"question", "question", "update", "update"};

            if (taggedUsers.size() != 0) {
                JSONArray taggedUsersArray = new JSONArray();
                int index = 0;
                for (SimpleUser taggedUser : taggedUsers) {
                    // A user is tagged only if the description contains "@" followed by that
                    // user's first name, so an unmentioned user is dropped. Tagged users keep the
                    // order of the input list.
                    if (description.contains("@" + taggedUser.getFirst_name())) {
                        JSONObject taggedUserObject = new JSONObject();
                        taggedUserObject.put("first_name", taggedUser.getFirst_name());
                        taggedUserObject.put("last_name", taggedUser.getLast_name());
                        taggedUserObject.put("user_id", taggedUser.getUser_id());
                        taggedUserObject.put("is_default_professional", taggedUser.isIs_default_professional());
                        taggedUserObject.put("client_id", taggedUser.getClient_id());
                        taggedUserObject.put("professional_id", taggedUser.getProfessional_id());

                        taggedUsersArray.put(index, taggedUserObject);
                        index++;
                    }
                }
                // The "tagged_users" key is omitted entirely when nobody is mentioned, rather than
                // sent as an empty array.
                if (taggedUsersArray.length() != 0)
                    jsonObject.put("tagged_users", taggedUsersArray);
            }

            WizUtils.log(false, null, "post type = " + types[postType]);

            jsonObject.put("type", types[postType]);
            jsonObject.put("title", title);
            jsonObject.put("is_public", false);
            jsonObject.put("description", description);
            jsonObject.put("is_anonymous", isAnon);
            jsonObject.put("is_visible_to_user", false);
            if (!documentBase64.contentEquals("")) {
                jsonObject.put("document_base64", documentBase64);
                jsonObject.put("document_file_name", documentName);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getCommunityComment(List<SimpleUser> taggedUsers, int post, String comment, String documentBase64, String documentName, boolean isComment) {
        try {
            // Any run of ten digits starting with 6 to 9, and any text matching the platform's
            // email pattern, is replaced before tagging and serialization. Mentions are therefore
            // checked against the masked text.
            comment = Pattern.compile("[6-9][0-9]{9}")
                    .matcher(comment).replaceAll(" ***PHONE NUMBER HIDDEN*** ");
            comment = Patterns.EMAIL_ADDRESS
                    .matcher(comment).replaceAll(" ***EMAIL ADDRESS HIDDEN*** ");

            JSONObject jsonObject = new JSONObject();

            if (taggedUsers.size() != 0) {
                JSONArray taggedUsersArray = new JSONArray();
                int index = 0;
                for (SimpleUser taggedUser : taggedUsers) {
                    if (comment.contains("@" + taggedUser.getFirst_name())) {
                        JSONObject taggedUserObject = new JSONObject();
                        taggedUserObject.put("first_name", taggedUser.getFirst_name());
                        taggedUserObject.put("last_name", taggedUser.getLast_name());
                        taggedUserObject.put("user_id", taggedUser.getUser_id());
                        taggedUserObject.put("is_default_professional", taggedUser.isIs_default_professional());
                        taggedUserObject.put("client_id", taggedUser.getClient_id());
                        taggedUserObject.put("professional_id", taggedUser.getProfessional_id());

                        taggedUsersArray.put(index, taggedUserObject);
                        index++;
                    }
                }

                if (taggedUsersArray.length() != 0) {
                    jsonObject.put("tagged_users", taggedUsersArray);
                }
            }

            // The same id is sent under "comment" for a reply to a comment and under "post" for a
            // comment on a post.
            jsonObject.put((isComment ? "comment" : "post"), post);
            jsonObject.put("text", comment);
            if (!documentBase64.contentEquals("")) {
                jsonObject.put("document_base64", documentBase64);
                jsonObject.put("document_file_name", documentName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds the options object for a payment, with the user's stored phone and email as prefill
     * values. Dotted names such as "prefill.contact" are stored as literal single keys. Returns
     * null if any put fails.
     */
    public static JSONObject getPaymentBase(Context context, String id, String currency, String message, String amount) {
        JSONObject options = null;
        try {
            options = new JSONObject();

            options.put("name", "Worklane");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");

            //contact
            options.put("prefill.contact", PreferenceManager.getInstance(context).getString("phone"));
            options.put("prefill.email", PreferenceManager.getInstance(context).getString("email"));

            options.put("order_id", id);

            options.put("currency", currency);
            options.put("description", message);
            options.put("amount", amount);

        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getPaymentBase -> " + e.getLocalizedMessage());
            return null;
        }
        return options;
    }

    public static String getJob(JSONArray job_question, String title, int city, int product, int practise_area, String description, boolean is_direct_hire, String user, boolean freebie, boolean custom_product) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("job_question", job_question);
            jsonObject.put("title", title);
            // A city of 0 is sent as 707, and any other value as given.
            jsonObject.put("city", (city == 0) ? 707 : city);
            // A custom product id goes under "product_custom" and a regular one under "product";
            // only one of the two keys is present.
            jsonObject.put((custom_product) ? "product_custom" : "product", product);
            jsonObject.put("practise_area", practise_area);
            jsonObject.put("description", description);
            jsonObject.put("send_notification_to_all", false);
            jsonObject.put("user", user);
            jsonObject.put("is_direct_hire", is_direct_hire);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getJob -> " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Freebie jobs always send an empty question list, reuse the title as the description, and are
     * marked as a direct hire.
     */
    public static String getJobFreebie(String title, int city, int product, int practise_area, String user) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("job_question", new JSONArray());
            jsonObject.put("title", title);
            jsonObject.put("city", (city == 0) ? 707 : city);
            jsonObject.put("product", product);
            jsonObject.put("description", title);
            jsonObject.put("send_notification_to_all", false);
            jsonObject.put("user", user);
            jsonObject.put("is_direct_hire", true);
            jsonObject.put("is_freebie", true);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getJob -> " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Unlike the other job builders, the city is sent exactly as passed, with no replacement for
     * 0.
     */
    public static String getCustomProductJob(String title, int city, int product_custom, int practise_area, String description, String user) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("job_question", new JSONArray());
            jsonObject.put("title", title);
            jsonObject.put("city", city);
            jsonObject.put("product_custom", product_custom);
            jsonObject.put("practise_area", practise_area);
            jsonObject.put("description", description);
            jsonObject.put("send_notification_to_all", false);
            jsonObject.put("user", user);
            jsonObject.put("is_direct_hire", true);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getJob -> " + e.getLocalizedMessage());
            return null;

        }
    }

    /**
     * Amount fields are passed through as strings. "professional_amount_tax" is always "0", and
     * "message" is always "Proposal for job".
     */
    public static String getProposal(String actual_amount_enter_by_professional, String commission, String commission_tax,
                                     String fixed_amount, String job, int schedule_unit_proposed, int sender) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", "Proposal for job");
            jsonObject.put("fixed_amount", fixed_amount);
            jsonObject.put("commission", commission);
            jsonObject.put("commission_tax", commission_tax);
            jsonObject.put("professional_amount_tax", "0");
            jsonObject.put("actual_amount_enter_by_professional", actual_amount_enter_by_professional);
            jsonObject.put("schedule_unit_proposed", schedule_unit_proposed);
            jsonObject.put("job", "" + job);
            jsonObject.put("sender", sender);
            Log.i("WIZ_CLIENT", "JSON Proposal -> " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getProposal -> " + e.getLocalizedMessage());
            return null;
        }
    }

    public static String getProposalAccept(String proposal_id, String job_id, boolean is_hire_from_1_to_1_chat, int discount) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("proposal", proposal_id);
            jsonObject.put("job", job_id);
            jsonObject.put("is_hire_from_1_to_1_chat", is_hire_from_1_to_1_chat);
            // A discount of 0 is treated as no discount, and the key is left out.
            if (discount != 0) {
                jsonObject.put("discount", discount);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getProposalAccept -> " + e.getLocalizedMessage());
            return null;
        }
    }

    public static String getRazorPayPreviousPay(String id, String amount, String consult_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // An id of "0" means the payment is for a consult: consult_id is sent under "consult".
            // Otherwise id is sent under "job". For example, ("0", "500", "42") produces
            // {"consult":"42", ...}.
            jsonObject.put(id.contentEquals("0") ? "consult" : "job", (id.contentEquals("0") ? consult_id : id));
            jsonObject.put("amount", amount);
            jsonObject.put("productinfo", "Worklane Payment");
            Log.i("WIZ_CLIENT", jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getProposalAccept -> " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Builds the query string that reports a completed payment. The invoice id and receipt come
     * from the stored "razinvid" and "razordid" preferences. The signature is left empty, and all
     * values are concatenated as they are.
     */
    public static String getRazorPaySuccessURL(Activity activity, String raz_pay_id, String raz_inv_stat) {
        String razorURL = "?razorpay_payment_id=" + raz_pay_id +
                "&razorpay_invoice_id=" + PreferenceManager.getInstance(activity).getString("razinvid") +
                "&razorpay_invoice_status=" + raz_inv_stat +
                "&razorpay_invoice_receipt=" + PreferenceManager.getInstance(activity).getString("razordid") +
                "&razorpay_signature=&device=android";

        Log.i("WIZ_CLIENT", razorURL);
        return razorURL;
    }

    public static String getConsultString(String consultTitle, int unit, int practise_area, int sub_practise_area, String time_slot, String documentName, String documentBase64, int consultPrice) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", consultTitle);
            // A unit of 0 selects "30 MIN" and any other value selects "60 MIN".
            jsonObject.put("unit", (unit == 0) ? "30 MIN" : "60 MIN");
            jsonObject.put("status", "Posted");
            // The fixed amount, commission and commission tax are constant strings. Only
            // "actual_amount_enter_by_professional" takes consultPrice.
            jsonObject.put("fixed_amount", "630");
            jsonObject.put("practise_area", practise_area);
            if (sub_practise_area != 0) {
                jsonObject.put("sub_practise_area", sub_practise_area);
            }
            jsonObject.put("commission", "67.8");
            jsonObject.put("commission_tax", "12.2");
            jsonObject.put("professional_amount_tax", "0");
            jsonObject.put("actual_amount_enter_by_professional", "" + consultPrice);
            // time_slot must be JSON array text; otherwise parsing throws, and the method returns
            // null.
            jsonObject.put("time_slot", new JSONArray(time_slot));
            // The document is attached only when both its name and its Base64 content are
            // non-empty.
            if (!documentName.contentEquals("") && !documentBase64.contentEquals("")) {
                jsonObject.put("document_base64", documentBase64);
                jsonObject.put("document_file_name", documentName);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            Log.i("WIZ_CLIENT", "JSON EX getConsultString -> " + e.getLocalizedMessage());
            return null;
        }
    }
}
