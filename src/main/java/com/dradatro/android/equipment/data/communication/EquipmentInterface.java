/*
 * Declares the Retrofit endpoints of the equipment service, from which EquipmentCommunication's
 * base class builds the client. They cover listing vendors, listing one vendor's equipment, and
 * creating, updating, listing and deleting a user's equipment entries. Every call passes the token
 * as the access_token query parameter, and bodies use the CommunicationStructure envelope. Methods
 * taking a Callback return at once and deliver the result to it. Methods returning a
 * CommunicationStructure block the calling thread until the response is parsed.
 */
package com.dradatro.android.equipment.data.communication;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentResource;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentShoeResource;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorResource;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface EquipmentInterface {

    /**
     * Each entry of filter becomes its own query parameter, alongside sort and access_token.
     */
    @GET("/equipment/v1/vendors")
    void getVendors(@QueryMap Map<String, String> filter,
                    @Query("access_token") String accessToken,
                    @Query("sort") String sort,
                    Callback<CommunicationStructure<VendorResource, ?>> callback);

    /**
     * vendorId replaces {vendorId} in the path, and the filter and fields maps are both expanded
     * into query parameters.
     */
    @GET("/equipment/v1/vendors/{vendorId}/equipment")
    void getEquipment(@Path("vendorId") String vendorId,
                      @QueryMap Map<String, String> filter,
                      @QueryMap Map<String, String> fields,
                      @Query("sort") String sort,
                      @Query("access_token") String accessToken,
                      Callback<CommunicationStructure<EquipmentResource, ?>> callback);

    /**
     * The envelope is serialized to JSON as the request body, and the created entry comes back in
     * the parsed response.
     */
    @POST("/equipment/v1/users/{userId}/user_equipment")
    CommunicationStructure<UserEquipmentShoeResource, ?> createUserEquipmentShoe(@Path("userId") String userId,
                                                                                 @Query("access_token") String accessToken,
                                                                                 @Body CommunicationStructure<UserEquipmentShoeResource, ?> communicationStructure);

    /**
     * modelName is sent as the type query parameter; id is the entry's own id, and userId is its
     * owner.
     */
    @PATCH("/equipment/v1/users/{userId}/user_equipment/{id}")
    CommunicationStructure<UserEquipmentShoeResource, ?> updateUserEquipmentShoe(@Path("userId") String userId,
                                                                                 @Path("id") String userEquipmentId,
                                                                                 @Query("type") String modelName,
                                                                                 @Query("access_token") String accessToken,
                                                                                 @Body CommunicationStructure<UserEquipmentShoeResource, ?> communicationStructure);

    /**
     * Same path and response as the blocking overload below, delivered to the callback.
     */
    @GET("/equipment/v1/users/{userId}/user_equipment")
    void getUserEquipment(@Path("userId") String userId,
                          @QueryMap Map<String, String> filter,
                          @QueryMap Map<String, String> fields,
                          @Query("include") String include,
                          @Query("sort") String sort,
                          @Query("access_token") String accessToken,
                          Callback<CommunicationStructure<UserEquipmentShoeResource, ?>> callback);

    /**
     * Must be called off the Android main thread, since it blocks until the response has been
     * read.
     */
    @GET("/equipment/v1/users/{userId}/user_equipment")
    CommunicationStructure<UserEquipmentShoeResource, ?> getUserEquipment(@Path("userId") String userId,
                                                                          @QueryMap Map<String, String> filter,
                                                                          @QueryMap Map<String, String> fields,
                                                                          @Query("include") String include,
                                                                          @Query("sort") String sort,
                                                                          @Query("access_token") String accessToken);


    /**
     * The path segment named userEquipmentId plays the same role as {id} in the PATCH route.
     */
    @DELETE("/equipment/v1/users/{userId}/user_equipment/{userEquipmentId}")
    CommunicationStructure<UserEquipmentShoeResource, ?> deleteUserEquipmentShoe(@Path("userId") String userId,
                                                                                  @Path("userEquipmentId") String userEquipmentId,
                                                                                  @Query("access_token") String accessToken);
}
