/*
 * Holds one comment on a post and derives its display text: a trimmed body, a bold reply count, a
 * professional flag and a body with @ and # words coloured blue. getSpannedDescription must run
 * before getTouchedTag, because it fills the startPos and endPos lists that getTouchedTag searches
 * to map a touch offset to a tag index. getConversationJSON turns the comment's author into a
 * one-to-one Conversation serialised with Gson.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    private int id;
    private int likes;
    private int comments;
    private int post;
    private int created_by;
    private boolean is_featured;
    private boolean has_liked;
    private int like_id;
    private String user_avatar;
    private String created;
    private int client_id;
    private int professional_id;
    private String user_name;
    private String text;
    private String professional_bio;
    /**
     * Parallel lists in which entry i is the span of the i-th @ word met by getSpannedDescription.
     * They are only ever appended to, so each further call adds another copy of every span.
     */
    private List<Integer> startPos = new ArrayList<>();
    private List<Integer> endPos = new ArrayList<>();
    private List<SimpleUser> tagged_users;
    private LinkPreview preview;

    public LinkPreview getPreview() {
        return preview;
    }

    public void setPreview(LinkPreview preview) {
        this.preview = preview;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public int getProfessional_id() {
        return professional_id;
    }

    public void setProfessional_id(int professional_id) {
        this.professional_id = professional_id;
    }

    /**
     * Only author fields are copied. Every other Conversation field keeps its default, such as id
     * 0 and send_welcome false, and Gson uses the field names as JSON keys.
     */
    public String getConversationJSON() {
        Conversation conversation = new Conversation();
        conversation.setIs_one_to_one(true);
        conversation.setProfessional_id(this.professional_id);
        conversation.setProfessional_user_id(this.created_by);
        conversation.setProfessional_name(this.user_name);
        conversation.setProfessional_image(this.user_avatar);
        return new Gson().toJson(conversation);
    }

    public void incrementLike() {
        likes += 1;
    }

    public void decrementLike() {
        likes -= 1;
    }

    public String getLikesString() {
        return likes + "";
    }

    public String getCommentsString() {
        // Example: comments 3 gives "<b>3</b> replies", 1 gives "<b>1</b> reply", and 0 uses the
        // plural.
        return (new StringBuilder()).append("<b>").append(comments).append("</b> ").append(comments != 1 ? "replies" : "reply").toString();
    }

    public int getLike_id() {
        return like_id;
    }

    public void setLike_id(int like_id) {
        this.like_id = like_id;
    }

    public boolean isHas_liked() {
        return has_liked;
    }

    public void setHas_liked(boolean has_liked) {
        this.has_liked = has_liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public boolean isPostedByProfessional() {
        boolean result = false;
        // A null bio throws NullPointerException on length(), which is caught, so null and empty
        // bios both mean not posted by a professional.
        try {
            if (professional_bio.length() > 0) {
                result = true;
            }
        } catch (NullPointerException e) {
        }

        return result;
    }

    public String getTrimmedCommentForPost() {
        if (text != null) {
            // Text over 200 characters is cut to 190 plus "...", so a 201-character text becomes
            // 193 characters. Text of exactly 200 characters stays whole.
            if (text.length() > 200) {
                return text.substring(0, 190) + "...";
            } else {
                return text;
            }
        } else {
            return "";
        }
    }

    public boolean showSpannable() {
        // Returns true only for non-null text containing # or @, which is the case where
        // getSpannedDescription has words to colour. That method itself needs non-null text.
        return (text != null && (text.contains("#") || text.contains("@")));
    }

    public Spannable getSpannedDescription() {
        Spannable wordtoSpan = new SpannableString(text);
        // Splitting on single spaces means punctuation stays part of a word.
        String[] words = text.split(" ");
        for (String word : words) {
            if (word.startsWith("@") || word.startsWith("#")) {
                // Each span starts one character before the word, taking in the preceding space,
                // and is clamped to 0 for a word at the very start. Example: "hi @bob" has indexOf
                // 3, so the span runs from 2 to 7.
                wordtoSpan.setSpan(new
                                ForegroundColorSpan(Color.BLUE),
                        Math.max(text.indexOf(word) - 1, 0), text.indexOf(word) + word.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (word.startsWith("@")) {
                    startPos.add(Math.max(text.indexOf(word) - 1, 0));
                    endPos.add(text.indexOf(word) + (word.contains(" ") ? word.indexOf(" ") : word.length()));
                }
            }
        }
        return wordtoSpan;
    }

    /**
     * Returns the index of the first recorded @ span whose inclusive range holds the offset, or -1
     * when none matches or nothing is recorded. Example: with one span 2 to 7, offset 5 returns 0
     * and offset 9 returns -1.
     */
    public int getTouchedTag(int startPosition) {
        if (startPos.size() != 0) {
            for (int i = 0; i < startPos.size(); i++) {
                if (startPos.get(i) <= startPosition && endPos.get(i) >= startPosition) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public List<SimpleUser> getTagged_users() {
        return tagged_users;
    }

    public void setTagged_users(List<SimpleUser> tagged_users) {
        this.tagged_users = tagged_users;
    }

    public boolean isMyComment(int userId) {
        // The user id is compared with created_by, the author id.
        return (userId == created_by);
    }

    public String getProfessional_bio() {
        return professional_bio;
    }

    public void setProfessional_bio(String professional_bio) {
        this.professional_bio = professional_bio;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isIs_featured() {
        return is_featured;
    }

    public void setIs_featured(boolean is_featured) {
        this.is_featured = is_featured;
    }
}
