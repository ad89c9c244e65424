/*
 * Declares a Retrofit endpoint that fetches a list of ad unit entries, and builds one shared
 * client whose Gson converter turns each JSON element into an AdsModel.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import java.util.List;

public interface ApiService {
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Interface fields are implicitly static and final, so this client is built once, when the
     * interface is first initialized, and every caller shares it.
     */
    public static ApiService apiService =
            new Retrofit.Builder()
                    .baseUrl("http://ads-config.example/api/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService.class);

    @GET("getid/ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
    Call<List<AdsModel>> callAdsSplash();
}
