package cm.pabam.sdk.adwa.mdm.api;

import cm.pabam.sdk.adwa.mdm.Utils.OkhttpPerformRequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {

    public static Retrofit getRetrofitInstance(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkhttpPerformRequest.client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
