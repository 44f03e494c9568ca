package cm.pabam.sdk.adwa.mdm.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {

    /**
     * True when the text parses as a JSON object.
     */
    public static boolean isJsonString(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
