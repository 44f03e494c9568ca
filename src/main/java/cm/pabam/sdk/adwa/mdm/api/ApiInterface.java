/*
 * Declares the Retrofit endpoints for device registration, the organisation's MQTT broker settings
 * and policies. Each endpoint passes the caller's Authorization value through unchanged.
 */
package cm.pabam.sdk.adwa.mdm.api;

import cm.pabam.sdk.adwa.mdm.api.pojo.EnrollBody;
import cm.pabam.sdk.adwa.mdm.api.pojo.Enrollresponse;
import cm.pabam.sdk.adwa.mdm.api.pojo.MqttServerConfResponse;
import cm.pabam.sdk.adwa.mdm.api.pojo.PoliciesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {

    @Headers("Content-Type: application/json")
    @POST("/api/equipment/register")
    Call<Enrollresponse> sendDevice(@Header("Authorization") String token, @Body EnrollBody body);

    @GET("/api/equipment/organisation")
    @Headers("Content-Type: application/json")
    Call<MqttServerConfResponse> getMqttBrokerConf(@Header("Authorization") String token);


    /**
     * Unlike the other two endpoints, this one sets no Content-Type header; its reply is parsed
     * into PoliciesResponse.
     */
    @GET("/api/policie/getPolicy")
    Call<PoliciesResponse> getPolicies(@Header("Authorization") String token);


}
