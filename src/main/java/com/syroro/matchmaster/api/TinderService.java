/*
 * Declares the Retrofit HTTP endpoints the app calls. Each method returns an unexecuted Call whose
 * response body is converted to the matching model class, and relative paths resolve against
 * baseUrl(). The {id} and {match_id} placeholders are filled from the @Path arguments. auth posts
 * a FacebookAuth body, the ping, travel and reset calls post a Location, and sendMessage posts a
 * MessageReqModel to the given match.
 */
package com.syroro.matchmaster.api;

import com.syroro.matchmaster.model.request.FacebookAuth;
import com.syroro.matchmaster.model.request.Location;
import com.syroro.matchmaster.model.request.MessageReqModel;
import com.syroro.matchmaster.model.request.UpdatesReqModel;
import com.syroro.matchmaster.model.response.AuthModel;
import com.syroro.matchmaster.model.response.LikeModel;
import com.syroro.matchmaster.model.response.MessageResModel;
import com.syroro.matchmaster.model.response.MetaModel;
import com.syroro.matchmaster.model.response.PingModel;
import com.syroro.matchmaster.model.response.PopularPlacesModel;
import com.syroro.matchmaster.model.response.ResetModel;
import com.syroro.matchmaster.model.response.TravelModel;
import com.syroro.matchmaster.model.response.UpdatesModel;
import com.syroro.matchmaster.model.response.UserModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TinderService {

    /**
     * The API's base URL. The system property "api.url" points it at another server, such as a
     * local one.
     */
    static String baseUrl() {
        // Any value given in api.url should also end in a slash, because Retrofit rejects a base
        // URL that does not.
        return System.getProperty("api.url", "https://api.backend.example/");
    }

    @GET("recs")
    Call<UserModel> getUsers();

    @GET("meta")
    Call<MetaModel> meta();

    @POST("updates")
    Call<UpdatesModel> updates(@Body UpdatesReqModel model);

    //get popular place
    @GET("location/popular?locale=en")
    Call<PopularPlacesModel> getPopularPlaces();

    //tinder like
    @GET("like/{id}")
    Call<LikeModel> like(@Path("id") String id);

    //tinder super like
    @GET("superlike/{id}")
    Call<LikeModel> superLike(@Path("id") String id);

    @POST("user/ping")
    Call<PingModel> pingTinder(@Body Location location);

    //auth
    @POST("auth")
    Call<AuthModel> auth(@Body FacebookAuth facebookAuth);

    //send message
    @POST("matches/{match_id}")
    Call<MessageResModel> sendMessage(@Path("match_id") String matchId, @Body MessageReqModel reqModel);

    //travel
    @POST("passport/user/travel")
    Call<TravelModel> travel(@Body Location location);

    //reset
    @POST("passport/user/reset")
    Call<ResetModel> resetLocation(@Body Location location);

}
