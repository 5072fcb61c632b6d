package com.pelbelor.wizuser.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File kinds recognised from the last three characters of a lower-cased file link
 * ("webm" and "webp" end in "ebm" and "ebp").
 */
public class AppConstants {

    public static final List<String> VIDEO_EXT = Collections.unmodifiableList(
            Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "ebm", "m4v"));

    public static final List<String> IMAGE_EXT = Collections.unmodifiableList(
            Arrays.asList("jpg", "png", "gif", "bmp", "ebp"));
}
