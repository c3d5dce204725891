/*
 * Configures the shared network base class for user-related requests, using the UserInterface
 * endpoint type. A single static BaseResourceTypeAdapter maps each JSON:API resource "type" string
 * to the resource class and attributes class to build. setupGsonBuilder registers a serializer and
 * a deserializer for each of the three communication envelope classes. The overridden hooks hand
 * this mapping, the Gson setup and a log tag to BaseCommunication, and the constructor sets the
 * device id once the base part is built.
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
import com.dradatro.android.network.base.jsonapi.BaseResourceTypeAdapter;
import com.dradatro.android.network.base.jsonapi.CommunicationStructureDeserializer;
import com.dradatro.android.network.base.jsonapi.CommunicationStructureSerializer;
import com.dradatro.android.network.base.jsonapi.CommunicationStructureWithErrorsDeserializer;

public class UserCommunication extends BaseCommunication<UserInterface>
{
	/**
	 * Static, so every UserCommunication instance shares this one type mapping. Neither lookup
	 * below handles a null type string: calling equals on null throws a NullPointerException.
	 */
	private static final BaseResourceTypeAdapter resourceSerializer = new BaseResourceTypeAdapter()
	{
		// Maps the type string to the attributes class by exact match, so "training_week" yields
		// TrainingWeekAttributes. Any other string, including different letter case, falls through
		// and returns null.
		@Override
		protected Class<? extends Attributes> getAttributesType(String p_ResourceType)
		{
			Class<? extends Attributes> attributes = null;

			if (p_ResourceType.equals("user"))
			{
				attributes = UserAttributes.class;
			}
			else if (p_ResourceType.equals("privacy_setting"))
			{
				attributes = PrivacySettingsAttributes.class;
			}
			else if (p_ResourceType.equals("goal"))
			{
				attributes = GoalAttributes.class;
			}
			else if (p_ResourceType.equals("results_exercise_video"))
			{
				attributes = VideoAttributes.class;
			}
			else if (p_ResourceType.equals("assessment_test"))
			{
				attributes = AssessmentTestAttributes.class;
			}
			else if (p_ResourceType.equals("photo"))
			{
				attributes = PhotoAttributes.class;
			}
			else if (p_ResourceType.equals("sharing_photo"))
			{
				attributes = SharingPhotoAttributes.class;
			}
			else if (p_ResourceType.equals("training_plan"))
			{
				attributes = TrainingPlanAttributes.class;
			}
			else if (p_ResourceType.equals("training_plan_status"))
			{
				attributes = TrainingPlanStatusAttributes.class;
			}
			else if (p_ResourceType.equals("training_week"))
			{
				attributes = TrainingWeekAttributes.class;
			}

			return attributes;
		}

		// Resource classes are coarser than attribute classes. Only "user", "privacy_setting" and
		// "goal" are matched by name. All other types go to the static predicates of
		// AssetsResource and then ResourceResource. A type accepted by both resolves to
		// AssetsResource because that test runs first, and a type accepted by neither returns
		// null.
		@Override
		protected Class<? extends BaseResource> getResourceType(String p_ResourceType)
		{
			Class<? extends BaseResource> resource = null;

			if (p_ResourceType.equals("user"))
			{
				resource = UserResource.class;
			}
			else if (p_ResourceType.equals("privacy_setting"))
			{
				resource = PrivacySettingsResource.class;
			}
			else if (p_ResourceType.equals("goal"))
			{
				resource = GoalResource.class;
			}
			else if (AssetsResource.isAssetsResource(p_ResourceType))
			{
				resource = AssetsResource.class;
			}
			else if (ResourceResource.isResourceResource(p_ResourceType))
			{
				resource = ResourceResource.class;
			}

			return resource;
		}
	};

	public UserCommunication(Context p_Context, String p_Url, String p_DeviceIdBackup, String p_DeviceId, boolean p_IsGermanServer, boolean p_IsDebugMode)
	{
		this(p_Context, p_Url, p_DeviceId, p_IsGermanServer, p_IsDebugMode);
	}

	public UserCommunication(Context p_Context, String p_Url, String p_DeviceId, boolean p_IsGermanServer, boolean p_IsDebugMode)
	{
		// setDeviceId is a call on the base class, so it can only run after the super constructor
		// has finished.
		super(UserInterface.class, p_Context, p_Url, p_IsGermanServer, p_IsDebugMode);
		setDeviceId(p_DeviceId);
	}

	@Override
	protected void setupGsonBuilder(GsonBuilder p_Builder)
	{
		// Each envelope class gets one adapter for writing and one for reading, both registered
		// under the same class. Privacy uses the plain structure deserializer, while assets and
		// resources use the variant that also handles errors.
		p_Builder.registerTypeAdapter(PrivacyCommunication.class, new CommunicationStructureSerializer<PrivacyCommunication>())
				 .registerTypeAdapter(PrivacyCommunication.class, new CommunicationStructureDeserializer<PrivacyCommunication>(PrivacyCommunication.class));

		p_Builder.registerTypeAdapter(AssetsCommunication.class, new CommunicationStructureSerializer<AssetsCommunication>())
				 .registerTypeAdapter(AssetsCommunication.class, new CommunicationStructureWithErrorsDeserializer<AssetsCommunication>(AssetsCommunication.class));

		p_Builder.registerTypeAdapter(ResourceCommunication.class, new CommunicationStructureSerializer<ResourceCommunication>())
				 .registerTypeAdapter(ResourceCommunication.class, new CommunicationStructureWithErrorsDeserializer<ResourceCommunication>(ResourceCommunication.class));

		// Gson normally leaves out null fields. With this setting they are written as explicit
		// JSON null in request bodies.
		p_Builder.serializeNulls();
	}

	@Override
	protected BaseResourceTypeAdapter getResourceSerializer()
	{
		// Returns the static adapter rather than a new one, so the mapping is identical for every
		// instance.
		return resourceSerializer;
	}

	@Override
	protected String getTag()
	{
		return "UserCommunication";
	}
}
