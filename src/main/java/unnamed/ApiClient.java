package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tordavan.oye24order.activity.SplashNew_two;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Both getters fill and return this one field. Whichever is called first fixes the base URL,
     * and later calls to either return that same instance.
     */
    private static Retrofit retrofit = null;


    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SplashNew_two.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getSecondaryClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SplashNew_two.websiteService)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
