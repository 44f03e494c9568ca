package cm.pabam.sdk.adwa.mdm.Utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Synchronous HTTP calls. A refused request (status outside 2xx) is an IOException, like a failed
 * connection.
 */
public class OkhttpPerformRequest {

    /**
     * The app's one HTTP client (RetrofitInstance uses it too): Const's connection and read timeouts.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Const.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(Const.LONG_POLLING_READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    /**
     * A null method is GET; a null body sends none.
     */
    public HttpResult performHttpRequest(String method, String url, String body, JSONObject headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        Iterator<String> names = headers.keys();
        while (names.hasNext()) {
            String name = names.next();
            builder.header(name, headers.optString(name));
        }
        RequestBody requestBody = body == null ? null : RequestBody.create(body, MediaType.get("application/json"));
        builder.method(method == null ? "GET" : method, requestBody);

        try (Response response = client.newCall(builder.build()).execute()) {
            String responseBody = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + responseBody);
            }
            return new HttpResult(responseBody);
        }
    }

    public static class HttpResult {
        private final String responseBody;

        HttpResult(String responseBody) {
            this.responseBody = responseBody;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }
}
