package app.bus.route;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** HTTP access of the bus API loaders. */
public class BusApiBase {

    private static final OkHttpClient client = new OkHttpClient();

    /** The body of a GET of url (UTF-8); connect and read timeouts in seconds. */
    static String httpGet(int connectTimeout, int readTimeout, String url) throws IOException {
        OkHttpClient c = client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        try (Response response = c.newCall(new Request.Builder().url(redirect(url)).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            return response.body().string();
        }
    }

    /** url with its scheme://host[:port] replaced by the system property chuncheonbus.host when set. */
    public static String redirect(String url) {
        String host = System.getProperty("chuncheonbus.host");
        if (host == null || host.isEmpty()) return url;
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", host);
    }
}
