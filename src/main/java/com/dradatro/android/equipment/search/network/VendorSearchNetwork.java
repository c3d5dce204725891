/*
 * Loads the vendors that offer a given equipment type from the equipment service and converts the
 * returned resources into Vendor objects. Each path through loadVendors ends in one call of
 * onVendorsLoaded. That call happens immediately when offline, and otherwise from the Retrofit
 * success or failure callback.
 */
package com.dradatro.android.equipment.search.network;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.dradatro.android.equipment.data.communication.EquipmentCommunication;
import com.dradatro.android.equipment.data.communication.EquipmentInterface;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorFilter;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorResource;
import com.dradatro.android.equipment.data.communication.util.NetworkUtil;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.search.EquipmentSearch.VendorSearch;
import com.dradatro.android.equipment.search.EquipmentSearch.VendorSearch.VendorSearchCallback;
import com.dradatro.android.equipment.util.session.UserSession;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VendorSearchNetwork implements VendorSearch {

    private final Context context;
    private final UserSession settings;
    private final EquipmentInterface communication;

    /**
     * The application context is used for the connectivity check. The session supplies the
     * communication config, the debug flag and the access token.
     */
    public VendorSearchNetwork(Context context) {
        this.context = context.getApplicationContext();
        this.settings = UserSessionProvider.get(context);
        communication = new EquipmentCommunication(context, settings.getCommunicationConfig(), settings.isDebug()).getCommunicationInterface();
    }

    @Override
    public void loadVendors(String type, final VendorSearchCallback callback) {
        // When offline, a result carrying only the code -500 is delivered synchronously, before
        // any request is made.
        if (!NetworkUtil.isConnected(this.context)) {
            callback.onVendorsLoaded(new AsyncResult<List<Vendor>>(-500));
            return;
        }

        VendorFilter filter = new VendorFilter();
        // The type string is set on the filter as given, and the filter's map form is passed as
        // the first argument of getVendors.
        filter.setEquipmentTypes(type);
        Map<String, String> filterMap = filter.toMap();
        communication.getVendors(filterMap, settings.getAccessToken(), "name", new Callback<CommunicationStructure<VendorResource, ?>>() {
            @Override
            public void success(CommunicationStructure<VendorResource, ?> communicationStructure, Response response) {
                List<Vendor> models = toVendors(communicationStructure.getData());
                callback.onVendorsLoaded(new AsyncResult<>(NetworkUtil.getStatusCode(response), models));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failures carry only a status code and no vendor list.
                callback.onVendorsLoaded(new AsyncResult<List<Vendor>>(NetworkUtil.getStatusCode(retrofitError.getResponse())));
            }
        });
    }

    /**
     * Keeps the order of the service's response; an empty resource list gives an empty list.
     */
    public List<Vendor> toVendors(List<VendorResource> results) {
        List<Vendor> models = new ArrayList<>(results.size());
        for (VendorResource result : results) {
            models.add(toVendor(result));
        }
        return models;
    }

    public Vendor toVendor(VendorResource result) {
        // The third Vendor argument is always null here. Only the id, the name and the fallback
        // flag come from the resource.
        return new Vendor(result.getId(), result.getAttributes().getName(), null,
                result.getAttributes().isFallback());
    }
}
