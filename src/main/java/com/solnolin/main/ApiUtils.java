/*
 * Builds the APIService implementation used for every backend call, pointed at a base URL read
 * from the solnolin.baseUrl system property.
 */
package com.solnolin.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {
    /**
     * The literal default applies only when that property is unset. Retrofit requires a base URL
     * ending in a slash, and the relative endpoint paths resolve under it.
     */
    public static final String BASE_URL = System.getProperty("solnolin.baseUrl", "http://203.0.113.10:90/");
    private static APIService REST_CLIENT;
    public static APIService getAPIService() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        REST_CLIENT = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(APIService.class);
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
