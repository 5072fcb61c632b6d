/*
 * Static helpers that turn the ISO-like timestamp strings the app handles into display text: month
 * names, relative ages, chat and milestone headers, clock times and durations. Most parsing
 * helpers build a SimpleDateFormat on each call and catch their own failures, returning a fixed
 * fallback such as "Not found", "00:00" or "18:00" instead of throwing. Several helpers shift
 * times by a fixed five hours thirty minutes. The string overload of getRelativeTime parses its
 * input and hands the Date to the Date overload, and the chat and milestone helpers hand parsed
 * Dates to parseChatHeader.
 */
package com.pelbelor.wizuser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String getLoggedTime() {
        // WizUtils.log uses this as the prefix of each stored log line; the pattern has no year or
        // seconds.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Scales, rounds half up with Math.round and scales back: round(1.2345, 2) uses factor 100,
     * 123.45 rounds to 123, giving 1.23.
     */
    public static double round(double value, int places) {
        double factor = (int) Math.pow(10, places);
        long tmp = Math.round(value * factor);
        return (double) tmp / factor;
    }

    public static String getYearDateMonth(String input) {
        // Needs at least ten characters laid out as yyyy-MM-dd; the month at positions 5 and 6
        // goes through getMonth, so "04" there gives "Apr", and a bad month throws from getMonth
        // rather than returning the fallback.
        if (input != null && input.length() > 9)
            return input.substring(0, 4) + ", " + getMonth(input.substring(5, 7)) + " " + input.substring(8, 10);
        return "Not found";
    }

    public static String getMonth(String m) {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Dropping a leading zero makes "04" and "4" both give 4, which maps to months[3]; 0 or 13
        // fall outside the array and throw ArrayIndexOutOfBoundsException.
        int i = m.startsWith("0") ? Integer.parseInt(m.substring(1)) : Integer.parseInt(m);
        return months[i - 1];
    }

    public static String getDDMMYYYY(String input) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            return new SimpleDateFormat("ddMMyyyy").format(sdf.parse(input));
        } catch (ParseException | NullPointerException e) {
            return "Not found";
        }
    }

    public static String getRelativeTime(Date parentDate) {
        long today = new Date().getTime();
        try {
            // A null parentDate throws here and is caught below, returning "Over a month ago".
            long diffInMs = today - parentDate.getTime();
            // Splits the elapsed milliseconds into whole days, the hours left within the last day
            // and the minutes left within the last hour.
            long days = diffInMs / (1000 * 60 * 60 * 24);
            long hours = diffInMs % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minutes = (diffInMs % (1000 * 60 * 60) / (1000 * 60));

            // Shift by a fixed 5:30 offset
            long hoursAdd = 5;
            minutes -= 30;
            // When the minute field goes negative, 60 is added back and one more hour is taken
            // off, 6 in all. For 10 h 10 min elapsed this gives 4 hours and 40 minutes.
            if (minutes < 0) {
                minutes += 60;
                hoursAdd = 6;
            }
            hours -= hoursAdd;

            // Borrowing a day keeps hours in 0 to 23: 1 day 3 h 40 min shifts to -2 h 10 min,
            // which becomes 22 h with days 0.
            if (hours < 0) {
                hours += 24;
                days -= 1;
            }
            // The first matching bucket wins: 28 days and up, 21 to 27, 14 to 20, 7 to 13, a count
            // for 2 to 6, Yesterday for 1; only at 0 days do hours and then minutes decide.
            if (days > 27) return "Over a month ago";
            if (days > 20) return "3 weeks ago";
            if (days > 13) return "2 weeks ago";
            if (days > 6) return "1 week ago";
            if (days > 1) return days + " days ago";
            if (days == 1) return "Yesterday";
            if (hours > 1) return hours + " hours ago";
            if (hours == 1) return "1 hour ago";
            if (minutes > 0) return minutes + " mins ago";
            return "seconds ago";

        } catch (Exception e) {
            return "Over a month ago";
        }
    }

    public static boolean isDateOver(String dueDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date due = dateFormat.parse(dueDate);
            Date current = new Date();
            // True only when now is strictly after the due instant; null or unparsable input
            // counts as not over.
            return (current.getTime() - due.getTime()) > 0;
        } catch (NullPointerException | ParseException ignore) {
            return false;
        }
    }

    public static String getRelativeTime(String parentDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // This pattern needs seconds in the input; any exception that escapes yields "Not
            // found".
            return getRelativeTime(dateFormat.parse(parentDate));
        } catch (Exception e) {
            return "Not found";
        }
    }

    public static String getJustDate(Date input) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(input);
    }

    public static String getJustDate(String input) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            // Parsing uses English, but this output formatter has no Locale argument, so the month
            // abbreviation follows the default locale.
            return new SimpleDateFormat("dd MMM yyyy").format(sdf.parse(input));
        } catch (Exception e) {
            return "Not found";
        }
    }

    public static String getMonthTextString(String input) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            return new SimpleDateFormat("dd MMMM yyyy").format(sdf.parse(input));
        } catch (ParseException | NullPointerException e) {
            return "Not found";
        }
    }

    public static String getCurrentDateFormatted() {
        // The trailing Z is a quoted literal, so no zone conversion happens and the digits are the
        // default zone's local time.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDateDay() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
    }

    public static String getJustTime(String time) {
        try {
            // Reads hour and minute by position from text shaped like yyyy-MM-ddTHH:mm; short or
            // non-numeric text ends in the "00:00" fallback.
            int hours = Integer.parseInt(time.substring(11, 13));
            int minutes = Integer.parseInt(time.substring(14, 16));
            minutes += 30;
            hours += 5;
            // Example: 20:45 gives minutes 75 and hours 25; the carry makes 15 and 26, and the
            // wrap below turns 26 into 2, returning "02:15".
            if (minutes > 59) {
                minutes = minutes % 60;
                hours += 1;
            }
            if (hours >= 23) {
                hours = hours % 24;
            }
            return (hours > 9 ? hours : "0" + hours) + ":" + (minutes > 9 ? minutes : "0" + minutes);
        } catch (Exception ignore) {
            return "00:00";
        }
    }

    public static String getHHMMRaw(String time) {
        try {
            // Same positions as getJustTime but with no shift; the fields are only re-padded, and
            // short input falls back to "18:00".
            int mm = Integer.parseInt(time.substring(time.charAt(14) == '0' ? 15 : 14, 16));
            int h = Integer.parseInt(time.substring(time.charAt(11) == '0' ? 12 : 11, 13));
            return (h > 9 ? h : "0" + h) + ":" + (mm > 9 ? mm : "0" + mm);
        } catch (Exception ignore) {
            return "18:00";
        }
    }

    public static String getMilestoneDateHeader(String monthLike) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            // The seconds-with-zone pattern is tried only after the first parse fails; only
            // ParseException is caught.
            return "Due by " + parseChatHeader(dateFormat.parse(monthLike));
        } catch (ParseException ignore) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                return "Due by " + parseChatHeader(dateFormat.parse(monthLike));
            } catch (ParseException ignore1) {
                return "Not found";
            }
        }
    }

    public static String getChatDateHeader(String monthLike) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'+05:30'", Locale.ENGLISH);
            // Keep only the millisecond digits of the fraction.
            monthLike = monthLike.replaceFirst("(\\.\\d{3})\\d+", "$1");
            // The reassignment happens before the first parse, so both patterns see the trimmed
            // text; SimpleDateFormat reads S as a millisecond count, so ".123456" trimmed to
            // ".123" is read as 123 ms.
            return parseChatHeader(dateFormat.parse(monthLike));
        } catch (ParseException ignore) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ENGLISH);
                return parseChatHeader(dateFormat.parse(monthLike));
            } catch (ParseException ignore1) {
                return "Not found";
            }
        }
    }

    public static String parseChatHeader(Date input) {
        Date today = new Date();
        // Counts whole 24-hour periods, not calendar days: 30 hours back gives 1 and "Yesterday",
        // and anything under a day, even slightly in the future, truncates to 0 and "Today".
        long days = (today.getTime() - input.getTime()) / (1000 * 60 * 60 * 24);
        if (days == 1) return "Yesterday";
        if (days == 0) return "Today";
        return new SimpleDateFormat("EE, MMM dd").format(input);
    }

    public static String getDateHeader(String monthLike) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            return new SimpleDateFormat("MMM dd").format(dateFormat.parse(monthLike));
        } catch (ParseException ignore) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+05:30'", Locale.ENGLISH);
                return new SimpleDateFormat("MMM dd").format(dateFormat.parse(monthLike));
            } catch (ParseException ignore1) {
                return "Not found";
            }
        }
    }

    public static String getHHMMNewCorrected(String time) {
        try {
            int mm = Integer.parseInt(time.substring(time.charAt(14) == '0' ? 15 : 14, 16));
            int h = Integer.parseInt(time.substring(time.charAt(11) == '0' ? 12 : 11, 13));
            // Same shift as getJustTime, but wrapping only past 23: 23:40 gives 70 minutes,
            // carries to 10 and 29 hours, and wraps to "05:10".
            mm += 30;
            h += 5;
            if (mm > 59) {
                mm = mm % 60;
                h += 1;
            }
            if (h > 23) {
                h = h % 24;
            }
            return (h > 9 ? h : "0" + h) + ":" + (mm > 9 ? mm : "0" + mm);
        } catch (Exception ignore) {
            return "18:00";
        }
    }

    public static String getDifferenceInTime(String startTime, String endTime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            Date d1 = simpleDateFormat.parse(startTime);

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            Date d2 = simpleDateFormat.parse(endTime);

            long difference = d2.getTime() - d1.getTime();
            // After truncating to whole seconds, minutes takes the leftover seconds and seconds
            // takes the whole minutes: 125 s gives "2m 5s"; an end before the start gives negative
            // parts.
            int seconds = (int) (difference / 1000);

            int minutes = seconds % 60;
            seconds = seconds / 60;
            return seconds + "m " + minutes + "s";

        } catch (Exception ignore) {
            return "0m 0s";
        }
    }
}
