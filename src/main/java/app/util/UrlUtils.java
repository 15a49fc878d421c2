package app.util;

import java.net.URLDecoder;

public class UrlUtils {

    /**
     * The display form of a raw value: percent-escapes are decoded ("+" stays a plus); a value
     * that can't be decoded is returned as it is.
     */
    public static String format(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
