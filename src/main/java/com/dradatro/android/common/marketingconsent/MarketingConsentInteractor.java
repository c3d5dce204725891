/*
 * Sends the user's marketing-consent choice to the server as a JSON:API-style document and reports
 * whether more consent steps follow. saveConsent builds one marketing_consent resource that
 * carries the choice and endpointContext and has a user relationship. It posts the resource
 * through a UserCommunicationClient with the stored user id and access token. The post is
 * asynchronous and its outcome is only logged, so the presenter continues at once and is never
 * told of a failure.
 */
package com.dradatro.android.common.marketingconsent;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;
import at.dradatro.server.comm.resources.users.communication.resources.ResourceCommunication;
import at.dradatro.server.comm.resources.users.data.consent.MarketingConsentAttributes;
import at.dradatro.server.comm.resources.users.data.consent.MarketingConsentResource;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.users.UserCommunicationClient;
import com.dradatro.android.users.UserInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MarketingConsentInteractor implements MarketingConsentContract.ConsentInteractor {

    private Context context;
    private String endpointContext;
    private boolean subsequentConsent;


    MarketingConsentInteractor(Context context, String endpointContext, boolean subsequentConsent) {
        this.context = context;
        this.endpointContext = endpointContext;
        this.subsequentConsent = subsequentConsent;
    }

    @Override
    public void saveConsent(boolean consentGiven) {
        CommunicationStructure<MarketingConsentResource, AttributeResource> resourceCommunication = new CommunicationStructure<>(false, false);

        MarketingConsentResource marketingConsentResource = new MarketingConsentResource();
        // The attributes carry the choice together with endpointContext, so each screen's context
        // string is sent with its answer.
        marketingConsentResource.setAttributes(new MarketingConsentAttributes(consentGiven, endpointContext));
        // The same user id from UserSettings2 is used as the resource id, as the related user's id
        // and as the first argument of the post.
        marketingConsentResource.setId(UserSettings2.getInstance().userId.get().toString());
        marketingConsentResource.setType("marketing_consent");
        // An empty Relationships is set first because the relationship map is installed afterwards
        // through getRelationships().
        marketingConsentResource.setRelationships(new Relationships());

        Relationship relationship = new Relationship("user", false);
        Data data = new Data();
        data.setId(UserSettings2.getInstance().userId.get().toString());
        data.setType("user");
        // The user relationship holds exactly one Data entry pointing at the current user.
        relationship.setData(Collections.singletonList(data));
        Map<String, Relationship> relationshipHashMap = new HashMap<>();
        relationshipHashMap.put("user", relationship);
        marketingConsentResource.getRelationships().setRelationship(relationshipHashMap);

        resourceCommunication.setData(Collections.singletonList(marketingConsentResource));

        UserInterface userInterface = createUserManager(context).getCommunicationInterface();

        // Both callbacks run later and only log, so a failed post is not retried.
        userInterface.postMarketingConsent(UserSettings2.getInstance().userId.get().toString(), UserSettings2.getInstance().getAccessToken(context), resourceCommunication, new Callback<ResourceCommunication>() {
            @Override
            public void success(ResourceCommunication resourceCommunication, Response response) {
                LoggerFacade.info("MarketingConsentInteractor", endpointContext + " succeed");
            }

            @Override
            public void failure(RetrofitError error) {
                LoggerFacade.info("MarketingConsentInteractor", endpointContext + " error");
            }
        });
    }

    @Override
    public boolean isSubsequentConsent() {
        return subsequentConsent;
    }

    /**
     * Builds a new client on each save, using the hubs base URL; the flag is true only for a pro
     * configuration without a valid license.
     */
    private UserCommunicationClient createUserManager(Context context) {
        String baseUrl = ServerEnvironment.getHubsUrl();

        ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        boolean isProAppWithoutLicense = projectConfiguration.isPro() && !projectConfiguration.isValidLicense();

        return new UserCommunicationClient(context, baseUrl, null, isProAppWithoutLicense, false);
    }
}
