/*
 * Builds the Retrofit client for the remote API: an OkHttp client with long timeouts, a Gson
 * converter that maps only @Expose fields, and the IApi proxy over BASE_URL. Each call to
 * getInstance builds all three again, and nothing is cached between calls.
 */
package com.jalvidex.sevenm3u.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * This value is read on every getInstance call, so changing it affects only proxies built
     * afterwards.
     */
    public static String BASE_URL = "http://api-server.example/";

    public static IApi getInstance() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.MINUTES)
                .connectTimeout(60, TimeUnit.MINUTES)
                .build();

        // Lenient parsing accepts slightly malformed JSON, and model fields without @Expose are
        // skipped in both directions.
        Gson gson = new GsonBuilder()
                .setLenient()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(IApi.class);
    }

    public static class CollectionAdapter implements JsonSerializer<Collection<?>> {

        @Override
        public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context) {
            // A null or empty collection is serialized as null instead of an empty array.
            // Otherwise each element goes through the normal Gson context.
            if ((src == null) || src.isEmpty())
                return null;
            JsonArray array = new JsonArray();
            for (Object child : src) {
                JsonElement element = context.serialize(child);
                array.add(element);
            }
            return array;
        }
    }
}
