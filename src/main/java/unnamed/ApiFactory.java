/*
 * Builds a Retrofit implementation of LauncherApi from an OkHttp client, a Gson converter that
 * reads and writes URL values through UrlAdapter, and the base URL from PreloaderProperties.
 */
package unnamed;

import com.google.gson.Gson;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import net.zenvaria.launcher.preloader.PreloaderProperties;

public class ApiFactory {

    public static LauncherApi create() {
        // The pool keeps at most one idle connection, for one millisecond, so connections are in
        // practice not reused between calls.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectionPool(new ConnectionPool(1, 1, TimeUnit.MILLISECONDS))
                .build();

        Gson gson = new Gson().newBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(URL.class, new UrlAdapter())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreloaderProperties.getApiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(LauncherApi.class);
    }
}
