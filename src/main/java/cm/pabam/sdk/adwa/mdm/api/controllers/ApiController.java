/*
 * Runs asynchronous Retrofit calls through ApiInterface and reports enrollment results through
 * DataCallback. The interface is built on the first call to either method, from that call's base
 * URL, and then shared through a static field. Because of this, a later call with a different URL
 * still reaches the first server. Enrollment passes back the body of a successful response, or an
 * error string otherwise. The broker-config call reads its response but passes nothing back.
 */
package cm.pabam.sdk.adwa.mdm.api.controllers;

import cm.pabam.sdk.adwa.mdm.api.ApiInterface;
import cm.pabam.sdk.adwa.mdm.api.RetrofitInstance;
import cm.pabam.sdk.adwa.mdm.api.pojo.EnrollBody;
import cm.pabam.sdk.adwa.mdm.api.pojo.Enrollresponse;
import cm.pabam.sdk.adwa.mdm.api.pojo.MqttServerConfResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiController {

    private static ApiInterface apiInterface;

    public static void enrollDevice(String api_server_url, String token, EnrollBody body, final DataCallback callback) {

        if (apiInterface == null) {
            apiInterface = RetrofitInstance.getRetrofitInstance(api_server_url).create(ApiInterface.class);
        }

        Call<Enrollresponse> caller = apiInterface.sendDevice(token, body);

        caller.enqueue(new Callback<Enrollresponse>() {
            @Override
            public void onResponse(Call<Enrollresponse> call, Response<Enrollresponse> response) {

                // A successful status with an empty body also counts as an error. The message
                // starts as the HTTP code, for example "Erreur: 401", and is replaced by the raw
                // error-body text when there is one.
                if (!response.isSuccessful() || response.body() == null){
                    String errorMessage = "Erreur: " + response.code();
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (Exception e) {
                            errorMessage = "Erreur inconnue";
                        }
                    }
                    callback.onError(errorMessage);
                    return;
                }

                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Enrollresponse> call, Throwable t) {

                // Failures with no HTTP response, such as timeouts, arrive here; an exception with
                // no message falls back to a fixed connection-error text.
                String errorMessage = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : "Erreur de connexion";
                callback.onError(errorMessage);
            }
        });
    }

    public static void getBrokerConfig(String base_url, String token, final DataCallback callback) {

        if (apiInterface == null) {
            apiInterface = RetrofitInstance.getRetrofitInstance(base_url).create(ApiInterface.class);
        }

        Call<MqttServerConfResponse> caller = apiInterface.getMqttBrokerConf(token);
        caller.enqueue(new Callback<MqttServerConfResponse>() {
            @Override
            public void onResponse(Call<MqttServerConfResponse> call, Response<MqttServerConfResponse> response) {
                if (response.isSuccessful()) {

                    response.body();
                }
            }

            @Override
            public void onFailure(Call<MqttServerConfResponse> call, Throwable t) {
            }
        });
    }

    public interface DataCallback {
        void onSuccess(Enrollresponse enrollData);
        void onError(String message);
    }

}
