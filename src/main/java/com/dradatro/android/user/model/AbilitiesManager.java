/*
 * Keeps the abilities granted to the current user, loaded once from a "#"-joined string preference
 * and written back to it after every update or clear. One lazily created instance holds the
 * in-memory list that hasAbility checks. updateAbilities adds the true entries of a server
 * response when the list is empty, and otherwise merges true and false entries into it.
 */
package com.dradatro.android.user.model;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.util.binding.PreferenceObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilitiesManager
{
    private static AbilitiesManager instance = null;
    private PreferenceObservable<String> abilitiesPref = new PreferenceObservable<String>(String.class, "abilities", "");

    private List<String> abilities;

    private AbilitiesManager()
    {
        String abilitiesString = abilitiesPref.get();
        if (!TextUtils.isEmpty(abilitiesString))
        {
            // An ability name containing "#" would come back as two entries, since saveAbilities
            // joins with the same character.
            String[] split = abilitiesString.split("#");
            abilities = new ArrayList<String>(Arrays.asList(split));
        }
        else
        {
            abilities = new ArrayList<String>();
        }
    }

    /**
     * The preference is read only when the first call creates the instance.
     */
    public static AbilitiesManager getInstance()
    {
        if (instance == null)
        {
            instance = new AbilitiesManager();
        }
        return instance;
    }

    /* update internal abilities list */
    public void updateAbilities(MeResponse webResponse)
    {
        HashMap<String, Boolean> responseAbilities = webResponse.getAbilities();
        if (responseAbilities != null)
        {
            if (abilities.isEmpty())
            {
                addAbilities(responseAbilities);
            }
            else
            {
                mergeAbilities(responseAbilities);
            }
        }
    }

    public boolean hasAbility(String ability)
    {
        return this.abilities.contains(ability);
    }

    private void addAbilities(HashMap<String, Boolean> newAbilities)
    {
        for (Map.Entry<String, Boolean> newAbility : newAbilities.entrySet())
        {
            // A null value fails this test, so that entry is skipped.
            if (newAbility.getValue() == Boolean.TRUE)
            {
                this.abilities.add(newAbility.getKey());
            }
        }
        saveAbilities(this.abilities);
    }

    private void mergeAbilities(HashMap<String, Boolean> newAbilities)
    {
        for (Map.Entry<String, Boolean> newAbility : newAbilities.entrySet())
        {
            // Example: list [a, b] and response {a=false, c=true, d=false} remove a, add c and
            // ignore d, leaving [b, c].
            if (hasAbility(newAbility.getKey()))
            {
                // ability already in abilityList
                // if new value is false, remove this ability
                // if new value is true, nothing to do
                if (newAbility.getValue() == Boolean.FALSE)
                {
                    this.abilities.remove(newAbility.getKey());
                }
            }
            else
            {
                // ability not in abilityList
                // if new value is true, add this ability
                // if new value is false, nothing to do
                if (newAbility.getValue() == Boolean.TRUE)
                {
                    this.abilities.add(newAbility.getKey());
                }
            }
        }
        saveAbilities(this.abilities);
    }

    private void saveAbilities(List<String> updatedAbilities)
    {
        // An empty list joins to an empty string, which the constructor reads back as no
        // abilities.
        String abilitiesString = TextUtils.join("#", updatedAbilities.toArray(new String[0]));
        abilitiesPref.set(abilitiesString);
    }

    /**
     * After clearing, the next updateAbilities takes the addAbilities path because the list is
     * empty.
     */
    public void clearAbilities()
    {
        this.abilities.clear();
        saveAbilities(this.abilities);
    }

}
