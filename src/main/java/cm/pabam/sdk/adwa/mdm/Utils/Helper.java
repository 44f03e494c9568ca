package cm.pabam.sdk.adwa.mdm.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    private static final AtomicInteger messageId = new AtomicInteger();

    public static long getUnixTime(Context context) {
        return System.currentTimeMillis();
    }

    public static String getDateTimeFormatted(Context context) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Used when the serial number is refused: the ANDROID_ID of this app and user.
     */
    @SuppressLint("HardwareIds")
    public static String getAlternativeDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MQTT message ids run from 1 to 65535, then start again at 1.
     */
    public static int getIntID() {
        return messageId.updateAndGet(id -> id % 65535 + 1);
    }

    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The error as JSON text: {"error": title, "message": message, "severity": severity}.
     */
    public static String constructError(String title, String message, String severity) {
        JSONObject error = new JSONObject();
        try {
            error.put("error", title);
            error.put("message", message);
            error.put("severity", severity);
        } catch (JSONException ignored) {}
        return error.toString();
    }
}
