/*
 * Static helpers for the SDK. They read settings from a JSON asset, show short toasts, and build
 * request values such as Unix time in seconds, the language code and random strings.
 */
package com.n1693.sdk.util;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class N1693Utils {
    /**
     * The SDK's settings: app id and key, sign-in client id and ad unit ids.
     */
    private static final String CONFIG_ASSET = "n1693_config.json";
    /**
     * 36 symbols: lowercase letters and digits.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static String getAppId(Context context) {
        return getN1693ConfigByKey(context, "app_id");
    }

    public static String getAppKey(Context context) {
        return getN1693ConfigByKey(context, "app_key");
    }

    /**
     * Reads one value of the config asset; a missing key, or an unreadable asset, gives "".
     */
    public static String getN1693ConfigByKey(Context context, String key) {
        // The asset is opened and parsed again on every call, with no caching, so each getAppId or
        // getAppKey reads the whole file.
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the asset in 1024-byte chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString("UTF-8")).optString(key);
        } catch (Exception e) {
            N1693Log.e("config " + key + ": " + e.getMessage());
            return "";
        }
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String unixTimeString() {
        // Integer division drops the milliseconds: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getLanguage() {
        // Only the language, such as "en", with no country part.
        return Locale.getDefault().getLanguage();
    }

    /**
     * A new Random for each call, not a secure one; a length of 0 or less gives "". getRandom(8)
     * gives 8 symbols, each picked from the 36.
     */
    public static String getRandom(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
