package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tordavan.oye24order.activity.SplashNew_two;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Each getter fills and returns its own field, bound to its own base URL on the first call.
     */
    private static Retrofit retrofit = null;
    private static Retrofit secondaryRetrofit = null;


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
        if (secondaryRetrofit == null) {
            secondaryRetrofit = new Retrofit.Builder()
                    .baseUrl(SplashNew_two.websiteService)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return secondaryRetrofit;
    }
}
