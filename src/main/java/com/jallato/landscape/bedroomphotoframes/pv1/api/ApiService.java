/*
 * Retrofit endpoint that POSTs a JSON body of ids to a URL given per call and returns the raw
 * response body unparsed.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.api;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @POST
    Call<ResponseBody> fetchItems(@Url String url, @Body JsonObject ids);
}
