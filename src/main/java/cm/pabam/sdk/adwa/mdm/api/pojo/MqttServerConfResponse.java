/*
 * Gson model of the broker-settings reply; annotations map the JSON keys brokerName, brokerPort
 * and brokerUrl onto the short bk fields.
 */
package cm.pabam.sdk.adwa.mdm.api.pojo;

import com.google.gson.annotations.SerializedName;

public class MqttServerConfResponse {

    @SerializedName("brokerName")
    public String bkName;

    @SerializedName("brokerPort")
    public int bkPort;

    @SerializedName("brokerUrl")
    public String bkUrl;

    @SerializedName("password")
    public String password;

    @SerializedName("user")
    public String user;

}
