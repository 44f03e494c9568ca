package cm.pabam.sdk.adwa.mdm.api;

import cm.pabam.sdk.adwa.mdm.Utils.Const;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {

    public static Retrofit getRetrofitInstance(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Const.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Const.LONG_POLLING_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
