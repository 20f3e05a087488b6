package com.jallato.landscape.bedroomphotoframes.pv1.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit client;

    /**
     * Answers come on the main thread, as on a device, also where Retrofit doesn't see Android.
     */
    public static Retrofit getClient() {
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl("http://api.frames-server.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return client;
    }
}
