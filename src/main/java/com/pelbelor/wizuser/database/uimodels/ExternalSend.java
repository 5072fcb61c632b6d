/*
 * Carries what another app shared into this one: the action, the MIME type, a mode, and the text,
 * single Uri or Uri list that goes with it. The sender fills it through the setters, and the
 * receiver reads the mode and then the matching payload getter. Nothing is checked here, so any
 * field left unset stays null. An unset mode reads as 0, the same value as text.
 */
package com.pelbelor.wizuser.database.uimodels;

import android.net.Uri;

import java.util.ArrayList;

/**
 * What another app shared into this one, carried as JSON to MessageActivity. Modes: 0 text,
 * 1 a single image, 2 another single file, 3 several images, 4 several other files.
 */
public class ExternalSend {

    private String action, type, extra_text;
    /**
     * Picks which payload field the receiver should read. The codes are listed in the class
     * comment.
     */
    private int mode;
    private Uri imageFileUri;
    private ArrayList<Uri> multipleFilesUris;

    public ExternalSend() {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExtra_text() {
        return extra_text;
    }

    public void setExtra_text(String extra_text) {
        this.extra_text = extra_text;
    }

    public Uri getImageFileUri() {
        return imageFileUri;
    }

    public void setImageFileUri(Uri imageFileUri) {
        this.imageFileUri = imageFileUri;
    }

    public ArrayList<Uri> getMultipleFilesUris() {
        return multipleFilesUris;
    }

    public void setMultipleFilesUris(ArrayList<Uri> multipleFilesUris) {
        this.multipleFilesUris = multipleFilesUris;
    }

    @Override
    public String toString() {
        // Prints every field, including action and type, which have no getters.
        return "ExternalSend{action=" + action + ", type=" + type + ", mode=" + mode
                + ", extra_text=" + extra_text + ", imageFileUri=" + imageFileUri
                + ", multipleFilesUris=" + multipleFilesUris + "}";
    }
}
