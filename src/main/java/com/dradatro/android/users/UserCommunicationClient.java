/*
 * Configures the client for the user endpoints declared in UserInterface, which is passed to the
 * base class as the service type before the device id is set. A static JSON:API adapter maps each
 * resource type string to the attribute and resource classes used for it. setupGsonBuilder
 * registers Gson adapters for the three envelope types that the privacy, asset and resource calls
 * return. getResourceSerializer returns that one static adapter to every instance, so the type
 * table is shared process-wide and holds no per-client state.
 */
package com.dradatro.android.users;

import android.content.Context;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.users.communication.PrivacyCommunication;
import at.dradatro.server.comm.resources.users.communication.assets.AssetsCommunication;
import at.dradatro.server.comm.resources.users.communication.resources.ResourceCommunication;
import at.dradatro.server.comm.resources.users.data.assets.AssetsResource;
import at.dradatro.server.comm.resources.users.data.assets.video.VideoAttributes;
import at.dradatro.server.comm.resources.users.data.consent.MarketingConsentAttributes;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsAttributes;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsResource;
import at.dradatro.server.comm.resources.users.data.resources.ResourceResource;
import at.dradatro.server.comm.resources.users.data.resources.photo.PhotoAttributes;
import at.dradatro.server.comm.resources.users.data.resources.photo.SharingPhotoAttributes;
import at.dradatro.server.comm.resources.users.data.resources.trainingplan.AssessmentTestAttributes;
import at.dradatro.server.comm.resources.users.data.resources.trainingplan.TrainingPlanAttributes;
import at.dradatro.server.comm.resources.users.data.resources.trainingplan.TrainingPlanStatusAttributes;
import at.dradatro.server.comm.resources.users.data.resources.trainingplan.TrainingWeekAttributes;
import at.dradatro.server.comm.resources.users.data.user.GoalAttributes;
import at.dradatro.server.comm.resources.users.data.user.GoalResource;
import at.dradatro.server.comm.resources.users.data.user.UserAttributes;
import at.dradatro.server.comm.resources.users.data.user.UserResource;

import com.google.gson.GsonBuilder;
import com.dradatro.android.network.base.BaseCommunication;
import com.dradatro.android.network.base.jsonapi.BaseResourceAdapter;
import com.dradatro.android.network.base.jsonapi.ErrorStructureDeserializer;
import com.dradatro.android.network.base.jsonapi.StructureDeserializer;
import com.dradatro.android.network.base.jsonapi.StructureSerializer;

public class UserCommunicationClient extends BaseCommunication<UserInterface>
{
	/**
	 * Stateless type lookup shared by all instances. An unknown type string makes either method
	 * return null. A null type string throws NullPointerException, because every branch calls
	 * equals on it.
	 */
	private static final BaseResourceAdapter RESOURCE_SERIALIZER = new BaseResourceAdapter()
	{
		@Override
		protected Class<? extends Attributes> getAttributesType(String type)
		{
			// Every type string listed here has its own attribute class. getResourceType has
			// explicit branches only for user, privacy_setting and goal, and sends all other types
			// through the AssetsResource and ResourceResource predicates.
			if (type.equals("user"))
			{
				return UserAttributes.class;
			}
			else if (type.equals("privacy_setting"))
			{
				return PrivacySettingsAttributes.class;
			}
			else if (type.equals("goal"))
			{
				return GoalAttributes.class;
			}
			else if (type.equals("results_exercise_video"))
			{
				return VideoAttributes.class;
			}
			else if (type.equals("assessment_test"))
			{
				return AssessmentTestAttributes.class;
			}
			else if (type.equals("photo"))
			{
				return PhotoAttributes.class;
			}
			else if (type.equals("sharing_photo"))
			{
				return SharingPhotoAttributes.class;
			}
			else if (type.equals("training_plan"))
			{
				return TrainingPlanAttributes.class;
			}
			else if (type.equals("training_plan_status"))
			{
				return TrainingPlanStatusAttributes.class;
			}
			else if (type.equals("training_week"))
			{
				return TrainingWeekAttributes.class;
			}
			else if (type.equals("marketing_consent"))
			{
				return MarketingConsentAttributes.class;
			}
			return null;
		}

		@Override
		protected Class<? extends BaseResource> getResourceType(String type)
		{
			// The three named types are tested before the predicates, so they keep their own
			// resource classes even if a predicate would also accept them. The assets predicate is
			// tried before the resource predicate, so it wins for a type both accept.
			if (type.equals("user"))
			{
				return UserResource.class;
			}
			else if (type.equals("privacy_setting"))
			{
				return PrivacySettingsResource.class;
			}
			else if (type.equals("goal"))
			{
				return GoalResource.class;
			}
			else if (AssetsResource.isAssetsResource(type))
			{
				return AssetsResource.class;
			}
			else if (ResourceResource.isResourceResource(type))
			{
				return ResourceResource.class;
			}

			return null;
		}
	};

	/**
	 * The base class is fully constructed with UserInterface as its service interface before the
	 * device id is applied.
	 */
	public UserCommunicationClient(Context context, String clientId, String deviceId, boolean testServer, boolean withLogging)
	{
		super(UserInterface.class, context, clientId, testServer, withLogging);
		setDeviceId(deviceId);
	}

	public UserCommunicationClient(Context context, String clientId, String clientSecret, String deviceId, boolean testServer, boolean withLogging)
	{
		this(context, clientId, deviceId, testServer, withLogging);
	}

	@Override
	protected void setupGsonBuilder(GsonBuilder builder)
	{
		// Each envelope type gets both a serializer and a deserializer. Privacy responses use the
		// plain structure deserializer, while asset and resource responses use the error-aware
		// variant.
		builder.registerTypeAdapter(PrivacyCommunication.class, new StructureSerializer<PrivacyCommunication>())
				.registerTypeAdapter(PrivacyCommunication.class, new StructureDeserializer<PrivacyCommunication>(PrivacyCommunication.class));

		builder.registerTypeAdapter(AssetsCommunication.class, new StructureSerializer<AssetsCommunication>())
				.registerTypeAdapter(AssetsCommunication.class, new ErrorStructureDeserializer<AssetsCommunication>(AssetsCommunication.class));

		builder.registerTypeAdapter(ResourceCommunication.class, new StructureSerializer<ResourceCommunication>())
				.registerTypeAdapter(ResourceCommunication.class, new ErrorStructureDeserializer<ResourceCommunication>(ResourceCommunication.class));

		// Gson then writes null fields as explicit JSON nulls in every request body instead of
		// omitting them, so a field set to null is still sent to the server.
		builder.serializeNulls();
	}

	@Override
	protected BaseResourceAdapter getResourceSerializer()
	{
		// Always the same static instance, never a new adapter per call.
		return RESOURCE_SERIALIZER;
	}

	@Override
	protected String getTag()
	{
		return "UserCommunication";
	}
}
