/*
 * Gson model of the registration reply: a message, plus a nested data object with the company, id,
 * status and topic strings for the enrolled device.
 */
package cm.pabam.sdk.adwa.mdm.api.pojo;

import com.google.gson.annotations.SerializedName;

public class Enrollresponse {

    public static class Datum {

        @SerializedName("company")
        public String company;

        @SerializedName("id")
        public String id;

        @SerializedName("status")
        public String status;

        @SerializedName("topic")
        public String topic;

    }

    @SerializedName("data")
    public Datum data;

    @SerializedName("message")
    public String message;

}
