/*
 * Gson model of the policies reply: a list of entries, each holding id, policy and value strings.
 */
package cm.pabam.sdk.adwa.mdm.api.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoliciesResponse {

    public static class Datum {

        @SerializedName("id")
        public String id;

        @SerializedName("policy")
        public String policy;

        @SerializedName("value")
        public String value;

    }

    /**
     * This field has no annotation, so Gson matches it to the JSON key data by field name.
     */
    List<Datum> data;
}
