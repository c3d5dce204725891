/*
 * Runs paged equipment searches for one vendor and type against the equipment service and reports
 * the results through EquipmentSearchCallback. searchByName resets the search state and fetches
 * page one, and loadNextPage moves on through later pages. A separate unpaged fallback query
 * supplies a first result, which is cached per vendor and type. The vendor, type, name, page,
 * endReached and loading fields describe the current search and are shared by all requests.
 * requestId ties each response to the search that sent it, so answers from a replaced search are
 * dropped. startSearch is a separate one-shot fallback lookup reported through onNameLoaded.
 */
package com.dradatro.android.equipment.search.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.ImageMeta;

import com.dradatro.android.equipment.data.communication.EquipmentCommunication;
import com.dradatro.android.equipment.data.communication.EquipmentInterface;
import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentFilter;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentResource;
import com.dradatro.android.equipment.data.communication.util.NetworkUtil;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.search.EquipmentSearch.EquipmentSearchController;
import com.dradatro.android.equipment.search.EquipmentSearch.EquipmentSearchController.EquipmentSearchCallback;
import com.dradatro.android.equipment.util.session.UserSession;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.network.base.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EquipmentSearchNetwork implements EquipmentSearchController {
    private final UserSession settings;
    private final EquipmentInterface communication;
    private final int pageSize;

    private final Context context;
    /**
     * Last successful result of startSearch.
     */
    private AsyncResult<Equipment> nameResult;

    private String name;
    /**
     * One-based number of the page last requested. It is decremented again when that request
     * fails, so a retry asks for the same page.
     */
    private int page;
    private String type;
    private Vendor vendor;
    /**
     * Set once a page comes back empty; loadNextPage then refuses until searchByName resets it.
     */
    private boolean endReached;
    /**
     * True from the moment a page is requested until deliverPage runs; it blocks overlapping page
     * requests.
     */
    private boolean loading;
    private boolean searching;
    /**
     * Fallback first result and the type it was fetched for. Its vendor is read from the cached
     * equipment itself.
     */
    private AsyncResult<Equipment> cachedResult;
    private String cachedType;
    /**
     * Incremented by each searchByName. Page and first-result callbacks compare it with the value
     * captured when their request was sent.
     */
    private int requestId = 0;

    public EquipmentSearchNetwork(Context context, int pageSize) {
        this.context = context.getApplicationContext();
        this.pageSize = pageSize;
        settings = UserSessionProvider.get(context);
        communication = new EquipmentCommunication(context, settings.getCommunicationConfig(), settings.isDebug()).getCommunicationInterface();
    }


    @Override
    public void searchByName(Vendor vendor, String type, String name, EquipmentSearchCallback callback) {
        // Marks page one as loading so no next page is requested before it arrives; a pending
        // next-page response of the previous search is ignored via requestId.
        loading = true;
        this.vendor = vendor;
        this.type = type;
        this.page = 1;
        this.name = name;
        this.endReached = false;
        // Bumping the id before fetching makes any responses still pending from the previous
        // search fail the id check, so they are dropped.
        this.requestId++;

        fetchPage(callback);
        // The fallback first result is only refetched when nothing is cached or it belongs to
        // another vendor or type.
        if (cachedResult == null || cachedResult.data == null || !cachedResult.data.vendor.equals(this.vendor)
                || !TextUtils.equals(cachedType, this.type)) {
            // Example: a cached first item for vendor A and type "x" is reused for another name
            // search on A and "x", but switching to type "y" refetches. A cached result with no
            // equipment is refetched on every search.
            fetchFirst(callback);
        }
    }

    @Override
    public boolean loadNextPage(EquipmentSearchCallback callback) {
        // A false return means no request was sent and no callback will follow from this call.
        if (loading) {
            return false;
        }
        if (endReached) {
            return false;
        }

        loading = true;
        // Example: after page 1 has loaded, this requests page 2. If that request fails, fetchPage
        // sets page back to 1, so the next call asks for page 2 again.
        page++;
        fetchPage(callback);
        return true;
    }

    @Override
    public void startSearch(final Vendor vendor, String type, final EquipmentSearchCallback callback) {
        // Only type is stored here. The vendor stays a parameter and the paged search's vendor
        // field is left unchanged, yet toEquipment still tags the results with this type.
        this.type = type;
        if (!NetworkUtil.isConnected(this.context)) {
            // When offline, a result carrying only the code -500 is delivered synchronously, and
            // searching is never set.
            deliverByName(new AsyncResult<Equipment>(-500), callback);
            return;
        }

        searching = true;
        // Fallback query: empty name, fallback flag set, no gender and no pagination.
        EquipmentFilter filter = createFilter(this.type, "", true, null);

        communication.getEquipment(vendor.id, filter.toMap(),
                null,
                "name", settings.getAccessToken(), new Callback<CommunicationStructure<EquipmentResource, ?>>() {
                    @Override
                    public void success(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        handleResponse(communicationStructure, response);
                    }

                    public void handleResponse(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        List<Equipment> results = toEquipmentsFor(communicationStructure.getData(), vendor);
                        // Only the first returned item is kept; an empty response yields a result
                        // with null data.
                        Equipment first = results.isEmpty() ? null : results.get(0);
                        nameResult = new AsyncResult<>(NetworkUtil.getStatusCode(response), first);
                        searching = false;
                        deliverByName(nameResult, callback);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        AsyncResult<Equipment> result = new AsyncResult<>(NetworkUtil.getStatusCode(retrofitError.getResponse()));
                        // Failure also clears searching, so isSearching does not stay true after
                        // an error.
                        searching = false;
                        deliverByName(result, callback);
                    }
                });
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    private void fetchPage(final EquipmentSearchCallback callback) {
        // When offline, the failure is delivered before page is decremented, so deliverPage still
        // routes a failed page 2 to onNextPageLoaded. The decrement then lets the same page be
        // requested again.
        if (!NetworkUtil.isConnected(this.context)) {
            deliverPage(new AsyncResult<List<Equipment>>(-500), callback);
            if (page > 1) {
                page--;
            }
            return;
        }

        // Captured so the callbacks can tell whether searchByName has started a newer search in
        // the meantime.
        final int currentRequestId = requestId;
        // Unlike the fallback query, the page query filters by the entered name and the user's
        // gender and is paginated.
        EquipmentFilter filter = createFilter(type, name, false, settings.getGender());
        Pagination pagination = createPagination();

        communication.getEquipment(vendor.id, filter.toMap(),
                pagination.toMap(),
                "name", settings.getAccessToken(),
                new Callback<CommunicationStructure<EquipmentResource, ?>>() {
                    @Override
                    public void success(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        handleResponse(communicationStructure, response);
                    }

                    public void handleResponse(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        // A stale response returns without calling deliverPage. loading was
                        // already set to true by the newer search, and that search's own response
                        // clears it.
                        if (currentRequestId != requestId) {
                            return;
                        }
                        List<Equipment> models = toEquipments(communicationStructure.getData());
                        AsyncResult<List<Equipment>> result = new AsyncResult<>(NetworkUtil.getStatusCode(response), models);
                        // An empty page marks the end of the results. It is still delivered so the
                        // view learns of it.
                        if (models.isEmpty()) {
                            endReached = true;
                        }
                        deliverPage(result, callback);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (currentRequestId != requestId) {
                            return;
                        }
                        AsyncResult<List<Equipment>> result = new AsyncResult<>(NetworkUtil.getStatusCode(retrofitError.getResponse()));
                        deliverPage(result, callback);
                        // Same order as the offline path: deliver first, then step back so a retry
                        // reloads this page. The page number never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void fetchFirst(final EquipmentSearchCallback callback) {
        if (!NetworkUtil.isConnected(this.context)) {
            deliverFirst(new AsyncResult<Equipment>(-500), callback);
            return;
        }

        final int currentRequestId = requestId;
        // The type is captured when the request is sent because the field may change before the
        // answer arrives, and cachedType must match the type the result was fetched for.
        final String currentType = type;
        EquipmentFilter filter = createFilter(type, "", true, null);

        communication.getEquipment(vendor.id, filter.toMap(),
                null,
                "name", settings.getAccessToken(), new Callback<CommunicationStructure<EquipmentResource, ?>>() {
                    @Override
                    public void success(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        handleResponse(communicationStructure, response);
                    }

                    public void handleResponse(CommunicationStructure<EquipmentResource, ?> communicationStructure, Response response) {
                        if (currentRequestId != requestId) {
                            return;
                        }
                        List<Equipment> models = toEquipments(communicationStructure.getData());
                        Equipment first = models.isEmpty() ? null : models.get(0);
                        // The result is cached even when the list is empty, in which case its data
                        // is null and searchByName refetches next time. Failures are not cached.
                        cachedResult = new AsyncResult<>(NetworkUtil.getStatusCode(response), first);
                        cachedType = currentType;
                        deliverFirst(cachedResult, callback);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (currentRequestId != requestId) {
                            return;
                        }
                        AsyncResult<Equipment> result = new AsyncResult<>(NetworkUtil.getStatusCode(retrofitError.getResponse()));
                        deliverFirst(result, callback);
                    }
                });
    }

    @NonNull
    private Pagination createPagination() {
        Pagination pagination = new Pagination();
        pagination.setNumber(page);
        pagination.setSize(pageSize);
        return pagination;
    }

    /**
     * Shared builder for both query kinds; it always sets disabled to false.
     */
    @NonNull
    public static EquipmentFilter createFilter(String type, String name, boolean fallback, String gender) {
        EquipmentFilter filter = new EquipmentFilter();
        filter.setType(type);
        filter.setDisabled(false);
        filter.setFallback(fallback);
        filter.setName(name);
        filter.setGender(gender);
        return filter;
    }

    private void deliverPage(AsyncResult<List<Equipment>> result, EquipmentSearchCallback callback) {
        // Clears loading for success and failure alike before the callback runs, so the callback
        // may call loadNextPage at once.
        loading = false;
        // Routing relies on page still holding the number of the page just answered. The failure
        // paths decrement it only after this returns.
        if (page > 1) {
            callback.onNextPageLoaded(result);
        } else {
            callback.onPageLoaded(result);
        }
    }

    private void deliverFirst(AsyncResult<Equipment> result, EquipmentSearchCallback callback) {
        callback.onFirstLoaded(result);
    }

    private void deliverByName(AsyncResult<Equipment> result, EquipmentSearchCallback callback) {
        callback.onNameLoaded(result);
    }

    @NonNull
    private List<Equipment> toEquipments(List<EquipmentResource> results) {
        // Uses the vendor field of the current paged search.
        return toEquipmentsFor(results, vendor);
    }

    @NonNull
    private List<Equipment> toEquipmentsFor(List<EquipmentResource> results, Vendor vendor) {
        List<Equipment> models = new ArrayList<>(results.size());
        for (EquipmentResource result : results) {
            models.add(toEquipment(result, vendor));
        }
        return models;
    }

    @NonNull
    private Equipment toEquipment(EquipmentResource result, Vendor vendor) {
        // The image relationship meta is cast to ImageMeta. Every equipment gets the current type
        // field rather than a type of its own from the resource.
        ImageMeta meta = (ImageMeta) NetworkUtils.getRelationshipMeta("image", result);
        return new Equipment(result.getId(), vendor, type, result.getAttributes().getName(), meta.getThumbnail(), meta.getFull(), result.getAttributes().isFallback());
    }
}
