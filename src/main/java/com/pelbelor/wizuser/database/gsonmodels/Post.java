/*
 * Models a feed post and turns its raw fields into display data. getSamples merges the single
 * document field into the sample list once, and isYoutube and getYoutubeID apply the same regex to
 * link. getConversationJSON serializes the author as a one-to-one Conversation with Gson.
 * getSpannedDescription strips asterisk markers, colours @mentions and #hashtags, and bolds
 * asterisk-wrapped words. As a side effect it appends to hash_tags and the four position lists, so
 * getHash_tags and getTouchedTag return data only after it has run, and each further call appends
 * the same entries again.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;

import com.pelbelor.wizuser.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Post {

    private int id, professional_id, client_id;
    private String title, description, document, document_file_name;



    private String user_name, user_avatar, created;

    /**
     * Lazily creates the list when it is null, then appends the standalone document as one extra
     * sample, once. docAdded stops later calls from adding it again, including into a list later
     * passed to setSamples.
     */
    public List<JobDocument> getSamples() {
        if (samples == null)
            samples = new ArrayList<>();
        if (document != null && !docAdded) {
            docAdded = true;
            samples.add(new JobDocument(document, document_file_name));
        }
        return samples;
    }

    public void setSamples(List<JobDocument> samples) {
        this.samples = samples;
    }

    private List<JobDocument> samples = new ArrayList<>();

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHas_link() {
        return has_link;
    }

    public void setHas_link(boolean has_link) {
        this.has_link = has_link;
    }

    public LinkPreview getPreview() {
        return preview;
    }

    public void setPreview(LinkPreview preview) {
        this.preview = preview;
    }

    private String link;
    private boolean has_link;
    private LinkPreview preview;

    /**
     * docAdded records that document has already been copied into samples, and it is never reset.
     */
    private boolean has_liked, is_anonymous, is_saved, is_public, docAdded = false;
    private int likes, comments, like_id, created_by;

    public boolean isIs_saved() {
        return is_saved;
    }

    public void setIs_saved(boolean is_saved) {
        this.is_saved = is_saved;
    }

    public int getProfessional_id() {
        return professional_id;
    }

    public void setProfessional_id(int professional_id) {
        this.professional_id = professional_id;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public boolean isYoutube() {

        boolean isYoutube = false;
        String youtubeID = "";
        if (has_link) {
            String regex = "(?:https?:\\/\\/)?(?:www\\.)?youtu\\.?be(?:\\.com)?\\/?.*"
                    + "(?:watch|embed)?(?:.*v=|v\\/|\\/)([\\w\\-_]+)\\&?";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(link);
            if (matcher.matches()) {
                youtubeID = matcher.group(1);
            }
        }
        if (youtubeID == null || youtubeID.contentEquals("")) {
            isYoutube = false;
        } else {
            isYoutube = true;
        }
        return isYoutube;
    }

    public String getYoutubeID() {
        String youtubeID = "";
        if (has_link) {
            String regex = "(?:https?:\\/\\/)?(?:www\\.)?youtu\\.?be(?:\\.com)?\\/?.*"
                    + "(?:watch|embed)?(?:.*v=|v\\/|\\/)([\\w\\-_]+)\\&?";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(link);
            if (matcher.matches()) {
                youtubeID = matcher.group(1);
            }
        }
        return youtubeID;
    }

    /**
     * Fills only the professional side of a one-to-one conversation from the post author.
     * created_by becomes the professional user id, and the raw user_name and user_avatar become
     * the name and image, so the anonymous label from getUser_name is not applied.
     */
    public String getConversationJSON() {
        Conversation conversation = new Conversation();
        conversation.setIs_one_to_one(true);
        conversation.setProfessional_id(professional_id);
        conversation.setProfessional_user_id(created_by);
        conversation.setProfessional_name(user_name);
        conversation.setProfessional_image(user_avatar);

        return new Gson().toJson(conversation);
    }

    /**
     * True exactly when user_caption is non-null and non-empty. A null caption throws on length(),
     * and the catch keeps false.
     */
    public boolean isPostedByProfessional() {
        boolean isPostedByProfessional = false;
        try {
            if(user_caption.length() > 0) {
                isPostedByProfessional = true;
            }
        } catch (NullPointerException e) {}
        return isPostedByProfessional;
    }

    private Comment comment_featured;

    public Comment getComment_featured() {
        return comment_featured;
    }

    public void setComment_featured(Comment comment_featured) {
        this.comment_featured = comment_featured;
    }

    public List<String> getHash_tags() {
        return hash_tags;
    }

    private List<String> hash_tags = new ArrayList<>();
    private List<Integer> startPos = new ArrayList<>();
    private List<Integer> endPos = new ArrayList<>();
    private List<Integer> startPosTags = new ArrayList<>();
    private List<Integer> endPosTags = new ArrayList<>();

    /**
     * Maps a text position to a tag. Mentions are checked first and return their own index,
     * hashtags return their index plus 100, and -1 means no hit. Bounds are inclusive, so for a
     * mention recorded at 2..7, positions 2 and 7 both return 0, and a touch inside the second
     * hashtag returns 101.
     */
    public int getTouchedTag(int position) {

        if (startPos.size() == 0 && startPosTags.size() == 0)
            return -1;

        for (int i =0 ; i< startPos.size(); i++) {
            if (startPos.get(i) <= position && endPos.get(i) >= position)
                return i;
        }

        for (int i =0 ; i< startPosTags.size(); i++) {
            if (startPosTags.get(i) <= position && endPosTags.get(i) >= position)
                return i + 100;
        }

        return -1;
    }

    public List<SimpleUser> getTagged_users() {
        return tagged_users;
    }

    public void setTagged_users(List<SimpleUser> tagged_users) {
        this.tagged_users = tagged_users;
    }

    private List<SimpleUser> tagged_users = new ArrayList<>();



    public boolean isMyPost(int my_user_id) {
        return my_user_id == created_by;
    }

    /**
     * The author sees the delete icon. Anyone else sees the saved or unsaved bookmark icon
     * depending on is_saved, matching the codes of getDeleteDrawableAction.
     */
    public int getDeleteDrawable(int my_user_id) {
        return my_user_id == created_by ? R.drawable.ic_delete_forever_red_24dp : (is_saved ? R.drawable.ic_bookmark_saved : R.drawable.ic_bookmark_unselected);
    }

    /*
            0 => delete,
            1 => saved ,
            2 => bookmark
     */
    public int getDeleteDrawableAction(int my_user_id) {
        return my_user_id == created_by ? 0 : (is_saved ? 1 : 2);
    }

    public String getUser_caption() {
        return user_caption;
    }

    public void setUser_caption(String user_caption) {
        this.user_caption = user_caption;
    }

    private String user_caption;

    /**
     * Returns the first web URL that Patterns.WEB_URL finds anywhere in the description, or ""
     * when there is none.
     */
    public String getRichLinkURL() {
        Matcher m = Patterns.WEB_URL.matcher(description);
        return m.find() ? m.group(0) : "";
    }

    /**
     * A preview object alone is not enough; it must also carry a title.
     */
    public boolean showRichLinkView() {

        return (preview != null && preview.getTitle() != null) ;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Any '#' or '@' in the description turns on the spannable path, even one that is not at the
     * start of a word.
     */
    public boolean showSpannable() {
        return description != null && (description.contains("#") || description.contains("@"));
    }

    public String getDescriptionString() {
        return description == null ? "" : description;
    }

    /**
     * Works on the description with all asterisks removed. Colour spans and the recorded positions
     * are widened by one character toward a neighbouring space, while bold spans cover the word
     * exactly.
     */
    public Spannable getSpannedDescription() {
        String content = description;
        List<Integer> startPosations = new ArrayList<>();
        // Collects where each opening asterisk will sit once all asterisks are stripped. Every
        // odd-numbered asterisk (first, third, and so on) opens a bold run, and subtracting count
        // removes the asterisks before it. In "a *b* c *d*" the asterisks sit at 2, 4, 8 and 10.
        // The openers give 2-0=2 and 8-2=6, which are the indexes of "b" and "d" in "a b c d".
        int indexOf = content.indexOf("*");
        int count = 0;
        while (indexOf >= 0) {
            if (count % 2 == 0) {
                startPosations.add(indexOf - count);
            }
            count++;
            indexOf = content.indexOf("*", indexOf + 1);
        }

        content = content.replaceAll("\\*", "");


        Spannable spannable = new SpannableString(content);
        // Words come from splitting on single spaces, and each is located with indexOf, so a
        // repeated word always maps to its first occurrence.
        String[] wordsInText = content.split(" ");
        for (String word : wordsInText) {
            int a = content.indexOf(word);
            // The colour span starts one character early to take in the preceding space, clamped
            // at 0, and when there are several words it ends one past the word. For "hi @sam" the
            // word is at 3, so a=2 and b=2+4+1=7, covering " @sam". For "@sam hi", a=0 and b=5,
            // covering "@sam ".
            a = Math.max(a - 1, 0);
            int b = a + word.length();
            if (wordsInText.length > 1)
                b++;

            // Hashtags also go into hash_tags, and each range goes into the list pair for its
            // kind. Nothing is cleared first.
            if (word.startsWith("@") || word.startsWith("#")) {
                spannable.setSpan(new ForegroundColorSpan(Color.BLUE), a, b, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (word.startsWith("#"))
                    hash_tags.add(word);
                (word.startsWith("#") ? startPosTags : startPos).add(a);
                (word.startsWith("#") ? endPosTags : endPos).add(b);
            }

            // Bold applies when the word's first index equals a recorded asterisk start. The span
            // covers the word alone, without surrounding spaces.
            if (startPosations.contains(content.indexOf(word))) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(boldSpan, content.indexOf(word), content.indexOf(word) + word.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return spannable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocument_file_name() {
        return document_file_name;
    }

    public void setDocument_file_name(String document_file_name) {
        this.document_file_name = document_file_name;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Anonymous posts show a fixed label, and user_name itself is kept unchanged.
     */
    public String getUser_name() {
        return is_anonymous ? "Anonymous User" : user_name;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isHas_liked() {
        return has_liked;
    }

    public void setHas_liked(boolean has_liked) {
        this.has_liked = has_liked;
    }

    /**
     * Changes only the local count, with no lower bound, so decrementLike can take it below zero.
     */
    public void incrementLike() {
        this.likes++;
    }

    public void decrementLike() {
        this.likes--;
    }

    public boolean isIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean isIs_public() {
        return is_public;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    public int getLikes() {
        return likes;
    }

    public String getLikesString() {
        return ""+likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Returns markup with the count in bold. Only exactly 1 takes the singular, so 0 gives
     * "<b>0</b> comments".
     */
    public String getCommentsString() {
        return "<b>"+comments+"</b> "+(comments != 1 ? "comments" : "comment");
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLike_id() {
        return like_id;
    }

    public void setLike_id(int like_id) {
        this.like_id = like_id;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }


}
