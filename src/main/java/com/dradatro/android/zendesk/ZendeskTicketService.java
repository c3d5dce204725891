/*
 * Opens support tickets by posting a JSON ticket to the ticket API through a Retrofit interface.
 * The constructor builds a Retrofit instance on the base URL with a Gson-backed converter factory,
 * and createTicket only hands back the unstarted Call for the caller to run.
 */
package com.dradatro.android.zendesk;

import com.google.gson.Gson;
import com.dradatro.android.zendesk.data.CreateTicketRequest;
import com.dradatro.android.zendesk.data.CreateTicketResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Opens tickets at the support desk's ticket API (JSON over HTTPS).
 */
public class ZendeskTicketService {
    /**
     * Retrofit requires a base URL that ends in a slash, and it resolves the relative path in
     * TicketApi against it.
     */
    static final String BASE_URL = "https://support.fitness-app.example/";

    interface TicketApi {
        /**
         * No leading slash, so the path is appended below the base URL's own path instead of
         * replacing it.
         */
        @POST("api/v2/tickets.json")
        Call<CreateTicketResponse> createTicket(@Body CreateTicketRequest request);
    }

    private final TicketApi api;

    public ZendeskTicketService() {
        // Built once per service object, so each ZendeskTicketService has its own Retrofit
        // instance and proxy.
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new GsonConverters(new Gson()))
                .build()
                .create(TicketApi.class);
    }

    /** The call is not started; enqueue or execute it. */
    public Call<CreateTicketResponse> createTicket(CreateTicketRequest request) {
        return api.createTicket(request);
    }

    /** Bodies as JSON, with Gson. */
    private static final class GsonConverters extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        private final Gson gson;

        GsonConverters(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // The declared type is ignored, so gson.toJson uses the runtime class of each body
            // object.
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(JSON, gson.toJson(value));
                }
            };
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // type is the response type declared on the call, such as
                        // CreateTicketResponse, and the finally block closes the body even when
                        // parsing throws.
                        return gson.fromJson(value.charStream(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
