/*
 * Gson exclusion strategy for writing: skips only fields whose Expose annotation sets serialize to
 * false; unannotated fields and every class are kept.
 */
package com.dradatro.android.network.base.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SerializeExclusion implements ExclusionStrategy
{
    @Override
    public boolean shouldSkipClass(Class< ? > classToSkip)
    {
        return false;
    }
    
    @Override
    public boolean shouldSkipField(FieldAttributes fieldToSkip)
    {
        // Only serialize non @Expose(serialize = false) fields
        if (fieldToSkip.getAnnotation(Expose.class) != null)
        {
            if (!fieldToSkip.getAnnotation(Expose.class).serialize())
            {
                return true;
            }
        }
        
        return false;
    }
}
