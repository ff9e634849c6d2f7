package com.calnodor;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.Inflater;

/**
 * Text, number and date helpers shared by the quote and trade screens. Text on the wire is GBK:
 * toText and textBytes are the one place that says so, and fixed-size text fields end at their
 * first zero byte. Dates in packed (DOS) form are UTC, and text meant for the user is shifted by
 * eight hours, as the time columns of the tables are.
 */
public final class NumberFormatter {
    public static final String CHARSET = "GBK";
    private static final long CLICK_INTERVAL = 500L;
    private static long lastClickTime = 0L;

    /**
     * Length of the text in a fixed-size field: the bytes before the first zero byte.
     */
    private static int textLength(byte[] data) {
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return length;
    }

    public static String toText(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, 0, textLength(data), CHARSET);
        } catch (UnsupportedEncodingException e) {
            return new String(data, 0, textLength(data));
        }
    }

    /**
     * Contract codes are plain ASCII.
     */
    public static String toCode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] chars = new char[textLength(data)];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (data[i] & 0xFF);
        }
        return new String(chars);
    }

    public static byte[] textBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static byte[] asciiBytes(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    /**
     * A copy with every byte from the first zero byte on cleared, as KeyBlock.readKey does for
     * codes.
     */
    public static byte[] convertBytes(byte[] data) {
        byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, textLength(data));
        return result;
    }

    /**
     * Hex text of the bytes for the log, 16 to a line.
     */
    public static String dump(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() < 2) {
                buffer.append('0');
            }
            buffer.append(hex);
            buffer.append(i % 16 == 15 ? '\n' : ' ');
        }
        return buffer.toString();
    }

    /**
     * Compressed bodies are zlib streams; length is the size before compression. Returns the data
     * unchanged when it does not inflate.
     */
    public static byte[] inflate(byte[] data, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 0));
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * A quote frame whose flags have a high nibble set carries each byte with its bits exchanged
     * in the pairs (0,3), (1,5), (2,7) and (4,6), the exchange SocketConnection applies when it
     * encrypts; exchanging them again restores the byte.
     */
    public static byte[] decrypt(byte[] data) {
        byte[] result = new byte[data.length];
        int[][] pairs = {{0, 3}, {1, 5}, {2, 7}, {4, 6}};
        for (int i = 0; i < data.length; i++) {
            int value = data[i] & 0xFF;
            int out = value;
            for (int j = 0; j < pairs.length; j++) {
                int a = value >> pairs[j][0] & 1;
                int b = value >> pairs[j][1] & 1;
                out = out & ~(1 << pairs[j][0] | 1 << pairs[j][1]) | b << pairs[j][0] | a << pairs[j][1];
            }
            result[i] = (byte) out;
        }
        return result;
    }

    /**
     * The size of value with exactly places decimals, without its sign: callers put their own
     * "+" or "-" in front.
     */
    public static String formatDecimal(float value, int places) {
        return format(Math.abs(value), places);
    }

    /**
     * value with exactly places decimals, rounded half up, with its sign.
     */
    public static String format(float value, int places) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        if (places < 0) {
            places = 0;
        }
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatPrice(float price, int decimals) {
        return format(price, decimals);
    }

    /**
     * A zero price next to a known reference means no price yet and gives " -"; with a zero
     * reference (a change, say) zero is shown as a number.
     */
    public static String formatPrice(float price, float reference, int decimals) {
        if (price == 0.0F && reference != 0.0F) {
            return " -";
        }
        return format(price, decimals);
    }

    /**
     * Two decimals; used to compare prices as text.
     */
    public static String formatValue(float value) {
        return format(value, 2);
    }

    /**
     * ratio as a percentage with the given decimals, e.g. 0.0123 gives "1.23%".
     */
    public static String formatRatio(float ratio, int places) {
        return format(ratio * 100.0F, places) + "%";
    }

    /**
     * The change of price against reference as a signed percentage; a zero reference gives
     * " -".
     */
    public static String formatChange(float price, float reference, int places) {
        if (reference == 0.0F) {
            return " -";
        }
        String text = formatRatio((price - reference) / reference, places);
        return price > reference ? "+" + text : text;
    }

    /**
     * value divided by unit (lots, hands). With withUnit, 10000 and more is shown in 万 and
     * 100000000 and more in 亿, with two decimals; otherwise decimals apply.
     */
    public static String formatVolume(double value, int decimals, boolean withUnit, int unit) {
        if (unit != 0) {
            value /= unit;
        }
        if (withUnit) {
            double size = Math.abs(value);
            if (size >= 100000000.0D) {
                return format((float) (value / 100000000.0D), 2) + "亿";
            }
            if (size >= 10000.0D) {
                return format((float) (value / 10000.0D), 2) + "万";
            }
        }
        if (decimals <= 0) {
            return String.valueOf(Math.round(value));
        }
        return format((float) value, decimals);
    }

    /**
     * Two digits with a leading zero: 7 gives "07".
     */
    public static String padTwo(long value) {
        return value >= 0L && value < 10L ? "0" + value : String.valueOf(value);
    }

    public static BigDecimal sum(String first, String second) {
        BigDecimal a = first == null || first.trim().equals("") ? new BigDecimal(0) : new BigDecimal(first.trim());
        BigDecimal b = second == null || second.trim().equals("") ? new BigDecimal(0) : new BigDecimal(second.trim());
        return a.add(b);
    }

    /**
     * Digits only, or digits with one decimal point when decimals is true. Empty text passes, so
     * callers test "" themselves.
     */
    public static boolean isValidNumber(String text, boolean decimals) {
        if (text == null) {
            return false;
        }
        return text.matches(decimals ? "[0-9]*(\\.[0-9]*)?" : "[0-9]*");
    }

    /**
     * Text Java reads as a finite number.
     */
    public static boolean isNumber(String text) {
        try {
            float value = Float.parseFloat(text);
            return !Float.isNaN(value) && !Float.isInfinite(value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A number typed badly: a point at either end, two points, or a leading zero before another
     * digit ("05").
     */
    public static boolean isMalformed(String text) {
        if (text == null || text.equals("")) {
            return true;
        }
        if (text.startsWith(".") || text.endsWith(".") || text.indexOf('.') != text.lastIndexOf('.')) {
            return true;
        }
        return text.length() > 1 && text.charAt(0) == '0' && Character.isDigit(text.charAt(1));
    }

    public static boolean isPositive(String text) {
        try {
            return Double.parseDouble(text.trim()) > 0.0D;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAllZero(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * A price above zero that a FixedFloat can carry (mantissa at most 134217727).
     */
    public static boolean isValidPrice(String text) {
        try {
            float value = Float.parseFloat(text);
            return value > 0.0F && value <= 1.3421773E8F;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Dotted version numbers compared part by part; true when version is above current.
     */
    public static boolean isNewerVersion(String version, String current) {
        if (version == null || current == null) {
            return false;
        }
        String[] a = version.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        int count = Math.max(a.length, b.length);
        for (int i = 0; i < count; i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int compare;
            try {
                compare = Integer.valueOf(Integer.parseInt(x)).compareTo(Integer.valueOf(Integer.parseInt(y)));
            } catch (NumberFormatException e) {
                compare = x.compareTo(y);
            }
            if (compare != 0) {
                return compare > 0;
            }
        }
        return false;
    }

    /**
     * True when the previous call came less than half a second ago, so a second tap is ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL && now >= lastClickTime;
        lastClickTime = now;
        return fast;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Height of a tab row: 40dp in pixels.
     */
    public static int rowHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                context.getResources().getDisplayMetrics());
    }

    public static void applyText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Today plus days, as yyyy-MM-dd.
     */
    public static String getEndDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Reads year, month, day, hour, minute and second from the digit groups of text (any
     * separators) and gives them back as yyyy-MM-dd HH:mm:ss; missing groups are 0. Text with
     * fewer than three groups is returned unchanged.
     */
    public static String parseDate(String text) {
        if (text == null) {
            return "";
        }
        String[] parts = text.trim().split("[^0-9]+");
        int[] values = new int[6];
        int count = 0;
        for (int i = 0; i < parts.length && count < 6; i++) {
            if (!parts[i].equals("")) {
                values[count++] = Integer.parseInt(parts[i]);
            }
        }
        if (count < 3) {
            return text;
        }
        return DosDateTime.padNumber(values[0], 4) + "-" + padTwo(values[1]) + "-" + padTwo(values[2]) + " "
                + padTwo(values[3]) + ":" + padTwo(values[4]) + ":" + padTwo(values[5]);
    }

    /**
     * yyyy-MM-dd HH:mm:ss shortened to yy-MM-dd HH:mm.
     */
    public static String formatDate(String text) {
        if (text == null || text.length() < 16) {
            return text;
        }
        return text.substring(2, 16);
    }

    /**
     * A time text from the info and message servers, shortened as formatDate does.
     */
    public static String format(String text) {
        return formatDate(parseDate(text));
    }

    /**
     * A packed UTC date and time as yyyy-MM-dd HH:mm:ss, the hour moved eight hours on.
     */
    public static String formatDateTime(int packed) {
        DosDateTime time = new DosDateTime();
        time.setFromDosTime(packed);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(time.year, time.month - 1, time.day, time.hour + 8, time.minute, time.second);
        return DosDateTime.padNumber(calendar.get(Calendar.YEAR), 4) + "-" + padTwo(calendar.get(Calendar.MONTH) + 1)
                + "-" + padTwo(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                + padTwo(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + padTwo(time.minute) + ":" + padTwo(time.second);
    }

    /**
     * The date of a yyyy-MM-dd HH:mm:ss text.
     */
    public static String datePart(String text) {
        int space = text.indexOf(' ');
        return space < 0 ? text : text.substring(0, space);
    }

    /**
     * HH:mm of a yyyy-MM-dd HH:mm:ss text.
     */
    public static String timePart(String text) {
        int space = text.indexOf(' ');
        if (space < 0) {
            return "";
        }
        String time = text.substring(space + 1);
        return time.length() > 5 ? time.substring(0, 5) : time;
    }
}
