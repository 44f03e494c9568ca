/*
 * Request body for device registration, sent by Gson as a single encryptedData string.
 */
package cm.pabam.sdk.adwa.mdm.api.pojo;

import com.google.gson.annotations.SerializedName;

public class EnrollBody {

    @SerializedName("encryptedData")
    public String encryptedData;

    public EnrollBody(String encryptedData) {
        this.encryptedData = encryptedData;
    }


}
