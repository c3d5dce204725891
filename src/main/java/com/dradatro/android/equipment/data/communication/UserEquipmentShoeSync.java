/*
 * Two-way sync of the logged-in user's shoe records between the local content provider and the
 * server's JSON:API endpoints. sync() loads the session into config, pages server records changed
 * since the newest known updated_at through index(), and loads the matching changed local records.
 * It then lets merge() sort every record into six sets: three for local writes and three for
 * remote calls. crudLocal() applies the local sets first, then crudRemote() pushes creates,
 * updates and deletes and collects id changes. The fields config and anyErrorsDuringSync are set
 * in sync() and read by every helper, so the helpers only work inside a sync() run.
 */
package com.dradatro.android.equipment.data.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.ImageMeta;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;

import com.dradatro.android.groups.data.communication.data.Pagination;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentAttributes;
import com.dradatro.android.equipment.data.communication.data.equipment.EquipmentResource;
import com.dradatro.android.equipment.data.communication.data.user.ShoeMilestoneAttribute;
import com.dradatro.android.equipment.data.communication.data.user.ShoeSizeAttribute;
import com.dradatro.android.equipment.data.communication.data.user.ShoeStatisticsAttribute;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentFilter;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentShoeAttributes;
import com.dradatro.android.equipment.data.communication.data.user.UserEquipmentShoeResource;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorAttributes;
import com.dradatro.android.equipment.data.communication.data.vendor.VendorResource;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.network.base.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

/**
 * One instance keeps per-run state in its fields, so repeated sync() calls on it reuse and
 * overwrite that state.
 */
public class UserEquipmentShoeSync {

	public static final String TAG = "UserEquipmentShoeSync";
	/**
	 * Only the application context is kept, so the instance holds no reference to a caller's
	 * Activity.
	 */
	private final Context context;
	/**
	 * Null until sync() assigns it; every helper that needs the user id, token or debug flag
	 * dereferences it.
	 */
	private EquipmentPreferences config;
	/**
	 * Set to true by create(), update() or delete() when their request throws a RetrofitError;
	 * sync() resets it and reads it afterwards.
	 */
	private boolean anyErrorsDuringSync; //during crudRemote()

	public UserEquipmentShoeSync(Context context) {
		this.context = context.getApplicationContext();
	}

	public void sync() {
		//check that user is valid
		config = UserSessionProvider.getEquipmentPreferences(context);
		// Without a logged-in user nothing is fetched and nothing local is touched.
		if (!config.isUserLoggedIn()) {
			Log.d(TAG, "sync: User not logged in");
			return;
		}

		EquipmentContentProviderManager equipmentContentProviderManager = EquipmentContentProviderManager.getInstance(context);

		//get newest updated_at timestamp from client and server
		Long latestUpdatedAtTimestamp = getLatestUpdatedAtTimestamp(equipmentContentProviderManager);

		//get remote equipment for the user according to this updated_at timestamp
		List<UserEquipment> serverEquipmentList = null;
		// index() lets a RetrofitError from any page escape, so records from pages already loaded
		// are dropped along with the failed one.
		try {
			serverEquipmentList = index(latestUpdatedAtTimestamp);
		} catch (RetrofitError e) {
			Log.w(TAG, "sync: could not fetch remote equipment", e);
		}
		// index() itself always returns a list, so null here means the fetch failed; sync stops
		// before any local or remote write.
		if (serverEquipmentList == null) {
			return;
		}

		//convert to map<serverId, equipment>
		Map<String, UserEquipment> serverEquipmentMap = toMap(serverEquipmentList);

		//build list of changed local equipments
		List<UserEquipment> localEquipmentList =
			equipmentContentProviderManager.getChangedUserEquipments(config.getUserId(), serverEquipmentMap.keySet());

		//convert to Map<serverId, equipment>
		Map<String, UserEquipment> localEquipmentMap = toMap(localEquipmentList);

		//do the merging (in local representation of equipments)
		Set<UserEquipment> inserts = new HashSet<>();
		Set<UserEquipment> updates = new HashSet<>();
		Set<UserEquipment> deletes = new HashSet<>();
		Set<UserEquipment> remoteCreates = new HashSet<>();
		Set<UserEquipment> remoteUpdates = new HashSet<>();
		Set<UserEquipment> remoteDeletes = new HashSet<>();
		// merge() removes matched ids from serverEquipmentMap, so afterwards that map holds only
		// server records with no local counterpart. serverEquipmentList is left whole for the
		// timestamp step.
		merge(localEquipmentMap, serverEquipmentMap, inserts, updates, deletes, remoteCreates, remoteUpdates, remoteDeletes);

		// Must be reset before crudRemote(), or a failure from an earlier run on this instance
		// would block the timestamp update.
		anyErrorsDuringSync = false; //reset the flag, crudRemote might set it
		// Local writes run before remote calls; crudRemote() later overwrites the rows it touches
		// with the server's answers, keyed by the old local id.
		crudLocal(equipmentContentProviderManager, inserts, updates, deletes);
		List<Pair<String, String>> updatedShoes = crudRemote(equipmentContentProviderManager, remoteCreates, remoteUpdates, remoteDeletes);
		// Reports each (old id, server id) pair that came back from the server; the list may be
		// empty.
		config.onEquipmentIdsChanged("shoe", updatedShoes);
		// The stored timestamp only advances when every remote call succeeded. After a failure the
		// next run filters from the same older point and refetches the same window. Example:
		// fetched records with updatedAt 1000 and 2500 store 2500 only on a clean run.
		if (!anyErrorsDuringSync) { // make sure to refetch everything if sync is triggered again
			findAndSetNewLatestUpdatedAtTimestamp(serverEquipmentList);
		}
	}

	/**
	 * Server-won records are written here. Inserts and updates get their local timestamps cleared
	 * before being stored. Deletes are removed as they are.
	 */
	private void crudLocal(EquipmentContentProviderManager equipmentContentProviderManager,
		Set<UserEquipment> inserts, Set<UserEquipment> updates, Set<UserEquipment> deletes) {
		for (UserEquipment userEquipment : inserts) {
			userEquipment.clearLocalTimestamps();
			equipmentContentProviderManager.addShoe(userEquipment);
		}
		for (UserEquipment userEquipment : updates) {
			userEquipment.clearLocalTimestamps();
			equipmentContentProviderManager.updateShoe(userEquipment, userEquipment.id, false);
		}
		for (UserEquipment userEquipment : deletes) {
			equipmentContentProviderManager.deleteShoe(userEquipment);
		}
	}

	/**
	 * Each successful call stores the server's returned record in place of the row with the old
	 * local id. A failed call leaves the local row as it was and sets the error flag. Returns the
	 * id pairs that changed, e.g. local "a1" becoming server "s9".
	 */
	private List<Pair<String, String>> crudRemote(EquipmentContentProviderManager equipmentContentProviderManager,
		Set<UserEquipment> creates, Set<UserEquipment> updates, Set<UserEquipment> deletes) {
		EquipmentCommunication communication = new EquipmentCommunication(context, config.getCommunicationConfig(), config.isDebug());
		List<Pair<String, String>> updatedIdList = new ArrayList<>();
		for (UserEquipment user_equipment : creates) {
			UserEquipment force_equipment = create(communication, user_equipment);
			if (force_equipment != null) {
				// The create response is converted from the server's data, so the locally recorded
				// statistics and extra distance are copied back in. This keeps them from being
				// replaced by whatever the new server record carries.
				force_equipment.mileage = user_equipment.mileage;
				force_equipment.inUseSince = user_equipment.inUseSince;
				force_equipment.lastUsed = user_equipment.lastUsed;
				force_equipment.sessionCount = user_equipment.sessionCount;
				force_equipment.avgPace = user_equipment.avgPace;
				force_equipment.elevationGain = user_equipment.elevationGain;
				force_equipment.elevationLoss = user_equipment.elevationLoss;
				force_equipment.additionalDistance = user_equipment.additionalDistance;

				// Passing the old id lets the manager find the local row even when the server
				// assigned a different id.
				equipmentContentProviderManager.updateShoe(force_equipment, user_equipment.id, false);

				if (!TextUtils.equals(user_equipment.id, force_equipment.id)) {
					updatedIdList.add(new Pair<>(user_equipment.id, force_equipment.id));
				}
			}
		}
		for (UserEquipment user_equipment : updates) {
			UserEquipment force_equipment = update(communication, user_equipment);
			if (force_equipment != null) {
				// Unlike the create path, update keeps the statistics exactly as the server
				// returned them.
				equipmentContentProviderManager.updateShoe(force_equipment, user_equipment.id, false);

				if (!TextUtils.equals(user_equipment.id, force_equipment.id)) {
					updatedIdList.add(new Pair<>(user_equipment.id, force_equipment.id));
				}
			}
		}
		for (UserEquipment userEquipment : deletes) {
			// The local row is removed only after the server accepted the delete. On failure it
			// stays for a later run.
			if (delete(communication, userEquipment)) {
				equipmentContentProviderManager.deleteShoe(userEquipment);
			}
		}
		return updatedIdList;
	}

	/**
	 * Sends a single-resource JSON:API body. The first data element of the response is converted.
	 * The existing serverEquipment is passed on, so convert() does not look for an included
	 * equipment resource. Returns null on a RetrofitError.
	 */
	private UserEquipment create(EquipmentCommunication communication, UserEquipment userEquipment) {
		UserEquipmentShoeResource resource = convertForCreate(userEquipment);
		String userId = config.getUserId();
		String token = config.getAccessToken();
		CommunicationStructure in = new CommunicationStructure<>(false, false);
		in.setData(new ArrayList<>(1));
		in.getData().add(resource);
		try {
			CommunicationStructure out = communication.getCommunicationInterface().
				createUserEquipmentShoe(userId, token, in);
			return convert(userId, (UserEquipmentShoeResource) out.getData().get(0), out, userEquipment.serverEquipment);
		} catch (RetrofitError e) {
			anyErrorsDuringSync = true;
			if (config.isDebug()) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Same flow as create() but addressed by the record's current id, and the body carries the
	 * lockVersion built by convertForUpdate(). Returns null on a RetrofitError.
	 */
	private UserEquipment update(EquipmentCommunication communication, UserEquipment userEquipment) {
		UserEquipmentShoeResource resource = convertForUpdate(userEquipment);
		String userId = config.getUserId();
		String token = config.getAccessToken();
		CommunicationStructure in = new CommunicationStructure<>(false, false);
		in.setData(new ArrayList<>(1));
		in.getData().add(resource);
		try {
			CommunicationStructure out = communication.getCommunicationInterface().
				updateUserEquipmentShoe(userId, userEquipment.id, "user_equipment_shoe", token, in);
			return convert(userId, (UserEquipmentShoeResource) out.getData().get(0), out, userEquipment.serverEquipment);
		} catch (RetrofitError e) {
			anyErrorsDuringSync = true;
			if (config.isDebug()) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns true only when the request completed without a RetrofitError.
	 */
	private boolean delete(EquipmentCommunication communication, UserEquipment userEquipment) {
		String userId = config.getUserId();
		String token = config.getAccessToken();
		try {
			communication.getCommunicationInterface().
				deleteUserEquipmentShoe(userId, userEquipment.id, token);
			return true;
		} catch (RetrofitError e) {
			anyErrorsDuringSync = true;
			if (config.isDebug()) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private void merge(Map<String, UserEquipment> localEquipmentMap, Map<String, UserEquipment> serverEquipmentMap,
		Set<UserEquipment> inserts, Set<UserEquipment> updates, Set<UserEquipment> deletes,
		Set<UserEquipment> remoteCreates, Set<UserEquipment> remoteUpdates, Set<UserEquipment> remoteDeletes) {
		// Records already uploaded are compared with the server copy. Records never uploaded are
		// either dropped (if marked deleted) or queued for remote creation.
		for (UserEquipment clientEquipment : localEquipmentMap.values()) {
			if (clientEquipment.isUploadedToServer()) {
				// Removing the entry is what leaves only unmatched server records for the insert
				// loop below.
				UserEquipment serverEquipment = serverEquipmentMap.remove(clientEquipment.id);
				// The fetch is filtered by updated_at, so absence also covers records the server
				// has not changed since the stored timestamp. A local deletion becomes a remote
				// delete, a local change becomes a remote update, and otherwise nothing happens.
				if (serverEquipment == null) { // server does not have this equipment (anymore)
					if (clientEquipment.isMarkedForDeletion()) {
						remoteDeletes.add(clientEquipment);
					} else { // if there's a local change we update the server
						if (clientEquipment.hasChanged()) {
							remoteUpdates.add(clientEquipment);
						}
					}
				} else if (serverEquipment.isMarkedForDeletion()) {
					// A server-side deletion wins over any local edit of the same record.
					deletes.add(clientEquipment);
				} else if (clientEquipment.isMarkedForDeletion()) {
					// The server copy is queued; it shares the id used for the delete call.
					remoteDeletes.add(serverEquipment);
				} else {
					// The per-record merge may copy data between the two objects. Afterwards a
					// change on the server copy is pushed, and otherwise a change on the client
					// copy is stored locally.
					merge(clientEquipment, serverEquipment);
					if (serverEquipment.hasChanged()) {
						remoteUpdates.add(serverEquipment);
					} else if (clientEquipment.hasChanged()) {
						updates.add(clientEquipment);
					}
				}
			} else if (clientEquipment.isMarkedForDeletion()) {
				// item has never been on the server, so we can just ignore it
				deletes.add(clientEquipment);
			} else {
				// Never uploaded and still wanted, so the server must create it; the server may
				// return a new id.
				remoteCreates.add(clientEquipment);
			}
		}

		// Server records without a local counterpart are inserted unless the server marks them
		// deleted.
		for (UserEquipment serverEquipment : serverEquipmentMap.values()) {
			if (!serverEquipment.isMarkedForDeletion()) {
				inserts.add(serverEquipment);
			}
		}
	}

	/**
	 * A higher server lockVersion means the server copy wins, except for retirement changes made
	 * locally. An equal lockVersion counts as the client side. Example: server 4 and client 3 take
	 * the server branch, while 3 and 3 take the client branch.
	 */
	private void merge(UserEquipment clientEquipment, UserEquipment serverEquipment) {
		// the server at least knows it since the item has an id
		if (serverEquipment.lockVersion > clientEquipment.lockVersion) {

			// special case for retirement, we want to keep to the latest saved value for this property
			if (clientEquipment.isRetired() != serverEquipment.isRetired() && clientEquipment.hasChanged()) {
				// Only the server copy takes the local retirement values and a fresh
				// updatedAtLocal; the client object is left unchanged on this path.
				serverEquipment.retiredAt = clientEquipment.retiredAt;
				serverEquipment.retiredAtTimezoneOffset = clientEquipment.retiredAtTimezoneOffset;
				serverEquipment.updatedAtLocal = System.currentTimeMillis();
			} else {

				// the server has no statistics of its own, so keep the locally recorded ones
				if (!serverEquipment.hasStatisticsFromServer) {
					// hasStatisticsFromServer is false when the response had no statistics
					// entries, so the local figures are carried into the copy that is about to
					// overwrite the client.
					serverEquipment.mileage = clientEquipment.mileage;
					serverEquipment.inUseSince = clientEquipment.inUseSince;
					serverEquipment.lastUsed = clientEquipment.lastUsed;
					serverEquipment.sessionCount = clientEquipment.sessionCount;
					serverEquipment.avgPace = clientEquipment.avgPace;
					serverEquipment.elevationGain = clientEquipment.elevationGain;
					serverEquipment.elevationLoss = clientEquipment.elevationLoss;
				}

				//update our client object with the new server info
				clientEquipment.set(serverEquipment);
				// Stamped after set() so the stored record carries a fresh local update time.
				clientEquipment.updatedAtLocal = System.currentTimeMillis();
			}
		}
		// newer on client
		else {
			// A client copy without updatedAtLocal leaves both objects as they are.
			if (clientEquipment.updatedAtLocal != null) {
				// the local changes overwrite the server copy
				serverEquipment.set(clientEquipment);
			}
		}
	}

	/**
	 * Keyed by id; with duplicate ids the later element wins, and an empty list gives an empty
	 * map.
	 */
	private Map<String, UserEquipment> toMap(List<UserEquipment> serverEquipmentList) {
		Map<String, UserEquipment> serverEquipmentMap = new HashMap<>(serverEquipmentList.size() * 2);
		for (UserEquipment userEquipment : serverEquipmentList) {
			serverEquipmentMap.put(userEquipment.id, userEquipment);
		}
		return serverEquipmentMap;
	}

	/**
	 * Pages of 5 are requested, starting at page 1, and each page's resources are converted with
	 * their included equipment and vendor. Any RetrofitError is left to the caller.
	 */
	private List<UserEquipment> index(Long lastUpdatedAt) {
		List<UserEquipment> equipments = new ArrayList<>();
		EquipmentCommunication communication = new EquipmentCommunication(context, config.getCommunicationConfig(), config.isDebug());
		String userId = config.getUserId();
		String token = config.getAccessToken();
		//set fetch chunk size
		Pagination pagination = new Pagination();
		pagination.setNumber(1);
		pagination.setSize(5);
		//build equipment filters
		Map<String, String> filters = getEquipmentFilterMap(lastUpdatedAt);
		//fetch all users equipment into list
		CommunicationStructure out;
		do {
			Log.d(TAG, "index: loading page " + pagination.getNumber());
			out = communication.getCommunicationInterface().
				getUserEquipment(userId, filters, pagination.toMap(), "equipment.vendor", null, token);
			//set necessary items
			List<UserEquipmentShoeResource> out_data = out.getData();
			for (UserEquipmentShoeResource d : out_data) {
				UserEquipment equipment = convert(config.getUserId(), d, out);
				equipments.add(equipment);
			}
			pagination.setNumber(pagination.getNumber() + 1);
		} while (!equipments.isEmpty() && out.getData().size() == pagination.getSize());

		return equipments;
	}

	/**
	 * Builds query parameters for shoe records including unscoped ones, which lets deleted records
	 * come back as well.
	 */
	private Map<String, String> getEquipmentFilterMap(Long updatedAtGreaterThan) {
		UserEquipmentFilter filter = new UserEquipmentFilter();
		filter.setType("user_equipment_shoe");
		filter.setUnscoped(true);
		filter.setUpdatedAtGt(updatedAtGreaterThan == null ? null : updatedAtGreaterThan);
		Map<String, String> map = filter.toMap();
		// The filter object emits the key as updated_at_gt, so it is renamed to the dotted form
		// updated_at.gt before being sent.
		if (map.containsKey("filter[updated_at_gt]")) {
			map.put("filter[updated_at.gt]", map.get("filter[updated_at_gt]"));
			map.remove("filter[updated_at_gt]");
		}
		return map;
	}

	/**
	 * Used for index() results, where equipment and vendor must be taken from the included
	 * resources.
	 */
	private UserEquipment convert(String userId, UserEquipmentShoeResource schema, CommunicationStructure<?, ?> out) {
		return convert(userId, schema, out, null);
	}

	/**
	 * Maps one JSON:API shoe resource to a UserEquipment. photoUri is always null. Statistics are
	 * filled only for known types. A supplied Equipment replaces the included-resource lookup.
	 */
	private UserEquipment convert(String userId, UserEquipmentShoeResource schema, CommunicationStructure<?, ?> out, Equipment equipment) {
		UserEquipmentShoeAttributes attrs = schema.getAttributes();
		UserEquipment equipment_result = new UserEquipment();
		equipment_result.id = schema.getId();
		equipment_result.userId = userId;
		equipment_result.nickName = attrs.getName();
		equipment_result.color = new ShoeColor(attrs.getColor());
		equipment_result.size = convert(attrs.getSize());
		equipment_result.retiredAt = attrs.getRetiredAt();
		equipment_result.inUseSince = attrs.getFirstUsed();
		equipment_result.lastUsed = attrs.getLastUsed();
		equipment_result.createdAt = attrs.getCreatedAt();
		equipment_result.updatedAt = attrs.getUpdatedAt();
		equipment_result.deletedAt = attrs.getDeletedAt();
		equipment_result.retiredAtTimezoneOffset = attrs.getRetiredAtTimezoneOffset();
		equipment_result.inUseSinceTimezoneOffset = attrs.getFirstUsedTimezoneOffset();
		equipment_result.lastUsedTimezoneOffset = attrs.getLastUsedTimezoneOffset();
		equipment_result.additionalDistance = attrs.getInitialDistance();
		equipment_result.lockVersion = attrs.getLockVersion();
		equipment_result.photoUri = null;

		ShoeMilestoneAttribute[] milestones = attrs.getMilestones();
		// If several retirement_distance milestones appear, the last one wins; other milestone
		// types are ignored.
		for (ShoeMilestoneAttribute m : milestones) {
			if (m.getType().equals("retirement_distance")) {
				equipment_result.retirementDistance = m.getValue().intValue();
			}
		}

		ShoeStatisticsAttribute[] stats = attrs.getStatistics();
		if (stats != null) {
			for (ShoeStatisticsAttribute s : attrs.getStatistics()) {
				// The flag is set inside the loop, so a present but empty statistics array leaves
				// it false.
				equipment_result.hasStatisticsFromServer = true; //mark that the objects has statistics info from the server
				if ("distance".equals(s.getType())) {
					equipment_result.mileage = s.getValue();
				} else if ("number_of_activities".equals(s.getType())) {
					equipment_result.sessionCount = s.getValue().intValue();
				} else if ("avg_pace".equals(s.getType())) {
					equipment_result.avgPace = s.getValue();
				} else if ("elevation_gain".equals(s.getType())) {
					equipment_result.elevationGain = s.getValue();
				} else if ("elevation_loss".equals(s.getType())) {
					equipment_result.elevationLoss = s.getValue();
				}
			}
		}

		if (equipment == null) {
			// The vendor is looked up as an include of the equipment resource, not of the shoe
			// resource.
			EquipmentResource equip = NetworkUtils.getIncludedResource("equipment", schema, out);
			VendorResource vendorResource = NetworkUtils.getIncludedResource("vendor", equip, out);
			equipment_result.serverEquipment = convert(equip);
			equipment_result.serverEquipment.vendor = convert(vendorResource);
		} else {
			equipment_result.serverEquipment = equipment;
		}

		return equipment_result;
	}

	/**
	 * Create bodies carry the local id, creation and usage dates and their offsets, and
	 * relationships to both the equipment and the user; no lockVersion is sent.
	 */
	private UserEquipmentShoeResource convertForCreate(UserEquipment ue) {
		UserEquipmentShoeResource schema = new UserEquipmentShoeResource();
		UserEquipmentShoeAttributes mappedUserEquipmentShoe = new UserEquipmentShoeAttributes();

		schema.setId(ue.id);
		mappedUserEquipmentShoe.setName(ue.nickName);
		mappedUserEquipmentShoe.setSize(convert(ue.size));
		mappedUserEquipmentShoe.setColor(ue.color.getColorId());
		mappedUserEquipmentShoe.setCreatedAt(ue.createdAt);
		mappedUserEquipmentShoe.setRetiredAt(ue.retiredAt);
		mappedUserEquipmentShoe.setFirstUsed(ue.inUseSince);
		mappedUserEquipmentShoe.setLastUsed(ue.lastUsed);
		mappedUserEquipmentShoe.setRetiredAtTimezoneOffset(ue.retiredAtTimezoneOffset);
		mappedUserEquipmentShoe.setFirstUsedTimezoneOffset(ue.inUseSinceTimezoneOffset);
		mappedUserEquipmentShoe.setLastUsedTimezoneOffset(ue.lastUsedTimezoneOffset);
		mappedUserEquipmentShoe.setInitialDistance(ue.additionalDistance);
		mappedUserEquipmentShoe.setMilestones(createMilestonesAttribute(ue));

		schema.setAttributes(mappedUserEquipmentShoe);

		Relationship eqRelationship = new Relationship("equipment", false);
		eqRelationship.setData(new ArrayList<>(1));
		Data d = new Data();
		d.setId(ue.serverEquipment.id);
		d.setType("shoe");
		eqRelationship.getData().add(d);

		Relationship userRelationship = new Relationship("user", false);
		userRelationship.setData(new ArrayList<>(1));
		Data d2 = new Data();
		d2.setId(config.getUserId());
		d2.setType("user");
		userRelationship.getData().add(d2);

		Map<String, Relationship> relationships = new HashMap<>();
		relationships.put("equipment", eqRelationship);
		relationships.put("user", userRelationship);
		Relationships relationshipsRelationships = new Relationships();
		relationshipsRelationships.setRelationship(relationships);
		schema.setRelationships(relationshipsRelationships);

		return schema;
	}

	/**
	 * Update bodies add the lockVersion and only the equipment relationship. They omit createdAt,
	 * first and last used dates and the user relationship.
	 */
	private UserEquipmentShoeResource convertForUpdate(UserEquipment ue) {
		UserEquipmentShoeResource schema = new UserEquipmentShoeResource();
		UserEquipmentShoeAttributes mappedUserEquipmentShoe = new UserEquipmentShoeAttributes();

		schema.setId(ue.id);
		mappedUserEquipmentShoe.setName(ue.nickName);
		mappedUserEquipmentShoe.setSize(convert(ue.size));
		mappedUserEquipmentShoe.setColor(ue.color.getColorId());
		mappedUserEquipmentShoe.setRetiredAt(ue.retiredAt);
		mappedUserEquipmentShoe.setRetiredAtTimezoneOffset(ue.retiredAtTimezoneOffset);
		mappedUserEquipmentShoe.setLockVersion(ue.lockVersion);
		mappedUserEquipmentShoe.setInitialDistance(ue.additionalDistance);
		mappedUserEquipmentShoe.setMilestones(createMilestonesAttribute(ue));
		schema.setAttributes(mappedUserEquipmentShoe);

		Relationship eqRelationship = new Relationship("equipment", false);
		eqRelationship.setData(new ArrayList<>(1));
		Data d = new Data();
		d.setId(ue.serverEquipment.id);
		d.setType("shoe");
		eqRelationship.getData().add(d);

		Map<String, Relationship> relationships = new HashMap<>();
		relationships.put("equipment", eqRelationship);
		Relationships relationshipsRelationships = new Relationships();
		relationshipsRelationships.setRelationship(relationships);
		schema.setRelationships(relationshipsRelationships);

		return schema;
	}

	/**
	 * The second constructor argument is null here; index() fills the vendor through
	 * convert(VendorResource) right after. Image URLs come from the resource's image meta.
	 */
	private Equipment convert(EquipmentResource equipmentResource) {
		EquipmentAttributes attrs = equipmentResource.getAttributes();
		ImageMeta meta = NetworkUtils.getMeta("image", equipmentResource);
		return new Equipment(
			equipmentResource.getId(),
			null,
			equipmentResource.getType(),
			attrs.getName(),
			meta.getThumbnail(),
			meta.getFull(),
			attrs.isFallback());
	}

	private ShoeSize convert(ShoeSizeAttribute shs) {
		return new ShoeSize(shs.getSystem(), shs.getValue(), shs.getFraction());
	}

	private ShoeSizeAttribute convert(ShoeSize shoeSize) {
		ShoeSizeAttribute target = new ShoeSizeAttribute();
		target.setSystem(shoeSize.getUnitSystem());
		target.setValue(shoeSize.getValue());
		target.setFraction(shoeSize.getFraction());
		return target;
	}

	/**
	 * Always sends exactly one milestone, and the int cast drops any fractional part of the
	 * retirement distance.
	 */
	private ShoeMilestoneAttribute[] createMilestonesAttribute(UserEquipment ue) {
		ShoeMilestoneAttribute[] result = new ShoeMilestoneAttribute[1];
		ShoeMilestoneAttribute rd = new ShoeMilestoneAttribute();
		rd.setValue((int) ue.retirementDistance);
		rd.setType("retirement_distance");
		result[0] = rd;
		return result;
	}

	private Vendor convert(VendorResource vendorResource) {
		VendorAttributes attrs = vendorResource.getAttributes();
		return new Vendor(vendorResource.getId(),
			attrs.getName(),
			null,
			attrs.isFallback());
	}

	/**
	 * Suffixed with the user id so each account keeps its own stored timestamp.
	 */
	private final static String LATEST_UPDATED_AT_TIMESTAMP_SP_KEY_PREFIX = "equipmentLatestUpdatedAtTimestamp_";
	/**
	 * -1 stands for no stored value. Example: stored 2000 and local 1500 give 2000. Nothing stored
	 * and a null local value give null, which is passed on to the filter.
	 */
	private Long getLatestUpdatedAtTimestamp(EquipmentContentProviderManager equipmentContentProviderManager) {
		String userId = config.getUserId();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long server = prefs.getLong(LATEST_UPDATED_AT_TIMESTAMP_SP_KEY_PREFIX + userId, -1L);
		Long client = equipmentContentProviderManager.getLastUpdateTimestamp();

		if (server != -1L && client != null) {
			return Math.max(server, client);
		} else if (server != -1L) {
			return server;
		} else {
			return client;
		}
	}

	/**
	 * Stores the largest updatedAt of the fetched records. With an empty list the result stays -1
	 * and the previously stored value is kept.
	 */
	private void findAndSetNewLatestUpdatedAtTimestamp(List<UserEquipment> equipmentList) {
		long result = -1L;
		for (UserEquipment ue : equipmentList) {
			result = Math.max(result, ue.updatedAt);
		}

		if (result == -1L) {
			return;
		}

		String userId = config.getUserId();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong(LATEST_UPDATED_AT_TIMESTAMP_SP_KEY_PREFIX + userId, result).apply();
	}
}
