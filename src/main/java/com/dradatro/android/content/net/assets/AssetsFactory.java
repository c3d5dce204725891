package com.dradatro.android.content.net.assets;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.dradatro.android.content.net.ApiCredentials;
import com.dradatro.android.content.net.AuthRequestInterceptor;
import com.dradatro.android.content.net.GzipOkHttpClient;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public abstract class AssetsFactory {

  public static AssetsInterface create(ApiCredentials apiCredentials) {

    return create(apiCredentials.appKey,
        apiCredentials.appVersion,
        apiCredentials.accessToken,
        apiCredentials.secret,
        apiCredentials.userId
    );
  }

  /**
   * apiKey is passed as the endpoint base URL, so it must hold a full base URL, not a key. The
   * others hold, as the credentials give them, the app key, the app secret, the app version and
   * the access token.
   */
  public static AssetsInterface create(String apiKey,
                                       String appVersion,
                                       String accessToken,
                                       String secret,
                                       String userId) {
    RestAdapter.Builder builder = new RestAdapter.Builder();
    builder.setEndpoint(apiKey);
    builder.setClient(new GzipOkHttpClient());
    builder.setRequestInterceptor(new AuthRequestInterceptor(appVersion, secret, accessToken, userId));
    // Responses use snake_case keys, so downloadUrl maps from download_url and md5Checksum from
    // md5_checksum.
    GsonBuilder gsonBuilder = new GsonBuilder()
        .serializeNulls()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    builder.setConverter(new GsonConverter(gsonBuilder.create()));
    return builder.build().create(AssetsInterface.class);
  }
}
