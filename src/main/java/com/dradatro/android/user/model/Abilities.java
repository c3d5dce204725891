package com.dradatro.android.user.model;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.util.binding.PreferenceObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class that keeps track of all abilities a user has.
 */
public class Abilities {

	// singleton instance
	private static Abilities instance;

	// the preferences store of all abilities of a user:
	private PreferenceObservable<String> store = new PreferenceObservable<String>(String.class, "abilities", "");

	// list that keeps track of all available abilities of a user
	private List<String> abilities;

	/**
	 * Abilities are stored as one string joined by "#", so an ability name containing "#" would be
	 * split into two on reload.
	 */
	private Abilities() {
		// fill up the list of abilities of a user with the stored values
		String abilitiesStore = store.get();
		if (!TextUtils.isEmpty(abilitiesStore)) {
			String[] abilitiesArray = abilitiesStore.split("#");
			abilities = new ArrayList<String>(Arrays.asList(abilitiesArray));
		} else {
			abilities = new ArrayList<String>(); // user has no abilities
		}
	}

	/**
	 * Lazy creation without synchronization; two threads calling this first at once can each build
	 * an instance.
	 */
	public static Abilities getInstance() {
		if (instance == null) {
			instance = new Abilities();
		}
		return instance;
	}

	/**
	 * updates the locally stored abilities of a user from the latest me response (makes a merge between current and response abilities)
	 */
	public void updateFromResponse(MeResponse response) {
		HashMap<String, Boolean> abilitiesResponse = response.getAbilities();
		if (abilitiesResponse == null) { return; } // no abilities in response, do nothing

		// With no abilities known yet, only the entries marked true are added; otherwise known
		// ones marked false are removed and new ones marked true added. Keys absent from the
		// response are kept.
		if (abilities.isEmpty()) {
			addAll(abilitiesResponse);
		} else {
			merge(abilitiesResponse);
		}
	}

	/**
	 * returns true if the current values which are kept in this store indicate the user has the ability with key.
	 */
	public boolean hasAbility(String key) {
		return abilities.contains(key);
	}

	/**
	 * adds all abilities of a response to the list of abilities and saves it to the preferences store
	 */
	private void addAll(HashMap<String, Boolean> abilitiesResponse) {
		for (Map.Entry<String, Boolean> entry : abilitiesResponse.entrySet()) {
			// Compared by identity with Boolean.TRUE, so a true value boxed by other means than
			// valueOf would be skipped.
			if (entry.getValue() == Boolean.TRUE) {
				abilities.add(entry.getKey());
			}
		}

		saveAbilities(abilities);
	}

	/**
	 * merges all abilities of a response with the list of abilities
	 */ 
	private void merge(HashMap<String, Boolean> abilitiesResponse) {
		for (Map.Entry<String, Boolean> entry : abilitiesResponse.entrySet()) {
			// if the ability already exists in our store
			if (hasAbility(entry.getKey())) {
				if (entry.getValue() == Boolean.FALSE) {
					abilities.remove(entry.getKey());
				}
			} else {
				if (entry.getValue() == Boolean.TRUE) {
					abilities.add(entry.getKey());
				}
			}
		}

		saveAbilities(abilities);
	}

	/**
	 * saves a list of abilities to the preferences store
	 */
	private void saveAbilities(List<String> list) {
		String joinedString = TextUtils.join("#", list.toArray(new String[] {}));
		store.set(joinedString);
	}

	/**
	 * The empty list is also persisted, so the cleared state survives a restart.
	 */
	public void clear() {
		abilities.clear();
		saveAbilities(abilities);
	}
}
