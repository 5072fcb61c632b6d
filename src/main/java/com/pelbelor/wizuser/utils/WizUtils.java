package com.pelbelor.wizuser.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.gsonmodels.SkillSoftware;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WizUtils {
    /**
     * Draws 8 characters from the alphabet. Math.random() is below 1, so the index always stays
     * within the string. Repeats are possible, so IDs are not guaranteed to be unique.
     */
    public static String getTempID() {
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz~!@#$%^&*()_+-=`[]{};,.?<>";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++)
            sb.append(AB.charAt((int) (AB.length() * Math.random())));
        return sb.toString();
    }

    /**
     * Keeps entries under the given parent that are not software, in input order. Returns an empty
     * list when none match.
     */
    public static List<SkillSoftware> getPractiseAreasByParents(List<SkillSoftware> skills, int parent) {
        List<SkillSoftware> areas = new ArrayList<>();
        for (SkillSoftware skillSoftware : skills) {
            if (skillSoftware.getParent() == parent && !skillSoftware.isIs_software()) {
                areas.add(skillSoftware);
            }
        }
        return areas;
    }

    /**
     * Always writes to logcat. The message is also stored only when LOG is set, a context is given
     * and the message is under 400 characters. The timestamp is joined to it without a separator.
     * Any exception is swallowed, so logging never throws.
     */
    public static void log(boolean LOG, Context context, String log) {
        try {
            Log.i("WIZ_CLIENT", log);
            if (LOG) {
                if (context != null && log.length() < 400) {
                    PreferenceManager manager = PreferenceManager.getInstance(context);
                    manager.append(TimeUtils.getLoggedTime() + log);
                }
            }
        } catch (Exception ign) {
        }
    }

    /**
     * Follows the same storage rules as the overload above, and the logcat tag is always
     * "WIZ_CLIENT".
     */
    public static void log(boolean LOG, Context context, String TAG, String log) {
        try {
            Log.i("WIZ_CLIENT", log);
            if (LOG) {
                if (context != null && log.length() < 400) {
                    PreferenceManager manager = PreferenceManager.getInstance(context);
                    manager.append(TimeUtils.getLoggedTime() + log);
                }
            }
        } catch (Exception ign) {
        }
    }

    /**
     * Fields are joined with "----" and the braces are stripped, leaving a body like
     * "email-token":"...","sdk-model-version":"...". Any failure returns a fixed error text.
     */
    public static String getMetadata(Context context) {
        String s;
        try {
            PreferenceManager manager = PreferenceManager.getInstance(context);
            JSONObject object = new JSONObject();
            object.put("email-token", manager.getString("email") + "----" + manager.getString("key"));
            object.put("sdk-model-version", Build.VERSION.SDK_INT + "----" + Build.MODEL + "----1.6.0628_184");
            s = object.toString();
            s = s.replace("{", "");
            s = s.replace("}", "");
        } catch (Exception exception) {
            s = "metadata find error";
        }
        return s;
    }

    /**
     * Uses a case-sensitive substring match, so an empty search keeps every product.
     */
    public static ArrayList<Product> getProductsBySearch(List<Product> products, String search) {
        ArrayList<Product> resultProducts = new ArrayList<>();
        for (Product product : products) {
            if (product.getName().contains(search)) {
                resultProducts.add(product);
            }
        }
        return resultProducts;
    }

    /**
     * Decodes backslash escapes into characters. Any malformed escape returns the whole input
     * unchanged, never a partial result.
     */
    public static String escaped(String input) {
        StringBuilder retracted = new StringBuilder(input.length());
        boolean skip = false;
        int k, unicode;
        int high;

        for (int codePointOffset = 0; codePointOffset < input.length(); codePointOffset++) {
            int codePoint = input.codePointAt(codePointOffset);
            // codePointAt already returned the full supplementary code point, so this extra step
            // skips its low surrogate.
            if (input.codePointAt(codePointOffset) > 0xffff) {
                codePointOffset = codePointOffset + 1;
            }
            // skip is true when the previous character was an unescaped backslash, and it is
            // cleared after every escape.
            if (skip) {
                switch (codePoint) {
                    case '\\':
                        // An escaped backslash stays escaped
                        retracted.append('\\').append('\\');
                        break;
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7': // The digit itself starts the octal code.
                        codePointOffset = codePointOffset - 1; // Fall through
                    case '0': // We have an octal code of up to three digits.
                        // A "\0" at the very end of the input becomes a NUL character.
                        if (codePointOffset + 1 == input.length()) {
                            retracted.append('\0');
                        } else {
                            // At most three octal digits are read. "\101" gives 'A' (octal 101 is
                            // 65), and "\012" gives a newline.
                            k = 0;
                            for (int i = 0; i <= 2; i++) {
                                if (codePointOffset + 1 + i == input.length()) {
                                    break;
                                }
                                codePoint = input.charAt(codePointOffset + 1 + i);
                                if (codePoint < 0x30 || codePoint > 0x37) {
                                    break;
                                } else {
                                    k = k + 1;
                                }
                            }

                            // Reached only from '0' with no octal digit after it, so the zero
                            // alone yields NUL.
                            if (k == 0) {
                                codePointOffset = codePointOffset + 1 - 1;
                                retracted.append('\0');
                            } else {
                                try {
                                    int j = Integer.parseInt(input.substring(codePointOffset + 1, codePointOffset + 1 + k), 8);
                                    retracted.append(Character.toChars(j));
                                } catch (NumberFormatException ignore) {
                                    return input;
                                }
                                // Each case leaves the index on its last consumed character, and
                                // the loop increment then moves past it.
                                codePointOffset = codePointOffset + 1 + k - 1;
                            }
                        }
                        break;
                    case '8':
                    case '9':
                        // Not an octal digit.
                        return input;
                    case 'u':
                        // We have a Unicode escaped code point.
                        if (codePointOffset + 5 > input.length()) {
                            return input;
                        }
                        // skip \\u
                        codePointOffset++;
                        unicode = 0;
                        for (int i = 0; i < 4; i++) {
                            if (input.charAt(codePointOffset + i) > 127) {
                                return input;
                            }
                            unicode = unicode + 1;
                        }
                        try {
                            int cp = Integer.parseInt(input.substring(codePointOffset, codePointOffset + unicode), 16);
                            retracted.append(Character.toChars(cp));
                        } catch (IllegalArgumentException ignore) {
                            return input;
                        }
                        codePointOffset = codePointOffset + unicode - 1;
                        break;
                    case 'U':
                        // We have a Unicode escaped code point.
                        if (codePointOffset + 9 > input.length()) {
                            return input;
                        }
                        // skip \\U
                        codePointOffset++;
                        unicode = 0;
                        for (int i = 0; i < 8; i++) {
                            if (input.charAt(codePointOffset + i) > 127) {
                                // Not ASCII.
                                return input;
                            }
                            unicode = unicode + 1;
                        }
                        try {
                            int cp = Integer.parseInt(input.substring(codePointOffset, codePointOffset + unicode), 16);
                            retracted.append(Character.toChars(cp));
                        } catch (IllegalArgumentException ignore) {
                            return input;
                        }
                        codePointOffset = codePointOffset + unicode - 1;
                        break;
                    case 'x':
                        // We have a two digit hexadecimal code, or up to eight digits in braces.
                        if (codePointOffset + 2 > input.length()) {
                            return input;
                        }
                        // skip \\x
                        codePointOffset++;
                        // "\x41" gives 'A' from two digits. "\x{41}" gives the same character from
                        // up to eight digits before the brace.
                        if (input.charAt(codePointOffset) == '{') {
                            // long format: \x{...}
                            codePointOffset = codePointOffset + 1;
                            high = 1;
                        } else {
                            high = 0;
                        }
                        k = 0;
                        for (int i = 0; i < 8; i++) {
                            if (high == 0 && k == 2) {
                                // short format, must be two digits
                                break;
                            }
                            if (codePointOffset + i >= input.length()) {
                                // ends early
                                return input;
                            }
                            if (input.charAt(codePointOffset + i) > 127) {
                                // invalid code
                                return input;
                            }
                            if (high != 0 && input.charAt(codePointOffset + i) == '}') {
                                // long format, terminate on '}'
                                break;
                            }
                            k = k + 1;
                            if ((input.charAt(codePointOffset + i) < '0' || input.charAt(codePointOffset + i) > '9')
                                    && (input.charAt(codePointOffset + i) < 'a' || input.charAt(codePointOffset + i) > 'f')
                                    && (input.charAt(codePointOffset + i) < 'A' || input.charAt(codePointOffset + i) > 'F')) {
                                // invalid digit for hex constant
                                return input;
                            }
                        }
                        if (k == 0) {
                            // no hex digits found, invalid/ends early
                            return input;
                        } else {
                            try {
                                unicode = Integer.parseInt(input.substring(codePointOffset, codePointOffset + k), 16);
                                retracted.append(Character.toChars(unicode));
                            } catch (IllegalArgumentException ignore) {
                                return input;
                            }
                            if (high != 0) {
                                // plus the closing '}'
                                k = k + 1;
                            }
                            codePointOffset = codePointOffset + k - 1;
                        }
                        break;
                    case 'e':
                        // ASCII Escape
                        retracted.append((char) 0x1b);
                        break;
                    case 'a':
                        // KP_Bell
                        retracted.append((char) 7);
                        break;
                    case 'f':
                        // Form Feed.
                        retracted.append((char) 0xc);
                        break;
                    case 'n':
                        // New Line.
                        retracted.append((char) 0xa);
                        break;
                    case 'r':
                        // Carriage Return.
                        retracted.append((char) 0xd);
                        break;
                    case 't':
                        // Horizontal Tab.
                        retracted.append((char) 9);
                        break;
                    case 'b':
                        // Kept as a backslash escape.
                        retracted.append("\\b");
                        break;
                    case 'c':
                        // Control Character
                        codePointOffset = codePointOffset + 1;
                        if (codePointOffset == input.length()) {
                            return input;
                        }
                        unicode = input.codePointAt(codePointOffset);
                        if (unicode > 127) {
                            return input;
                        } else {
                            // Flips bit 6 of the ASCII character, so "\cA" gives 0x01 and "\c?"
                            // gives 0x7F.
                            retracted.append(Character.toChars(unicode ^ 64));
                        }
                        break;
                    default:
                        // Unknown escape.
                        retracted.append('\\').append(Character.toChars(codePoint));
                        break;
                }
                skip = false;
            } else if (codePoint == '\\') {
                // Single Backslash
                skip = true;
            } else {
                // Regular character
                retracted.append(Character.toChars(codePoint));
            }
        }

        // A trailing backslash with nothing after it is kept as is.
        if (skip) {
            retracted.append('\\');
        }
        return retracted.toString();
    }
}
