/*
 * Declares the three server calls. Each one is a GET on api.php that picks its action by the cmd
 * query value, and they return a programme list, a stream list or the sign-in reply.
 */
package com.jalvidex.sevenm3u.Api;

import com.jalvidex.sevenm3u.Models.Epg.Programme;
import com.jalvidex.sevenm3u.Models.Stream;
import com.jalvidex.sevenm3u.Models.UrlApiResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface IApi {


     @GET("api.php")
     @Headers("Content-Type:application/json")
     Call<ArrayList<Programme>> getEpg(@Query("cmd") String cmd, @Query("url") String url);

     @GET("api.php")
     @Headers("Content-Type:application/json")
     Call<ArrayList<Stream>> getList(@Query("cmd") String cmd, @Query("url") String url);

     @GET("api.php")
     @Headers("Content-Type:application/json")
     Call<UrlApiResponse> signIn(@Query("cmd") String cmd, @Query("code") String code);
}
