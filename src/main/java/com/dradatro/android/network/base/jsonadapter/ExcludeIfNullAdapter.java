/*
 * Gson TypeAdapter for one boxed scalar type, fixed at construction, whose writer leaves out null
 * values instead of emitting JSON null. Both write and read pick the JsonWriter or JsonReader call
 * by comparing the stored type against Boolean, String, Double, Long and the remaining direct
 * Number subclasses, with subclasses only choosing the type.
 */
package com.dradatro.android.network.base.jsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class ExcludeIfNullAdapter extends TypeAdapter<Object> {

    private final Class type;

    /**
     * Null is rejected here because both write and read dereference type in their dispatch.
     */
    protected ExcludeIfNullAdapter(Class type) {
        if(type == null) {
            throw new IllegalArgumentException("type must not be null!");
        }
        this.type = type;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if ( value == null ) {
            //We don't want to write nulls => disable serializing nulls for this value only
            boolean implicitNullsAllowed = out.getSerializeNulls();
            out.setSerializeNulls(false);
            // With serializeNulls off, Gson's JsonWriter drops a pending property name together
            // with this null, so the field disappears from the object.
            out.nullValue();
            // The writer's own setting is restored so that other fields still follow it.
            out.setSerializeNulls(implicitNullsAllowed);
            return;
        }

        if ( type == Boolean.class ) {
            out.value(((Boolean) value).booleanValue());
            return;
        }

        if ( type == String.class ) {
            out.value( (String) value );
            return;
        }

        if ( type == Double.class ) {
            out.value( (Double) value );
            return;
        }

        if ( type == Long.class ) {
            out.value( (Long) value );
            return;
        }

		// Integer, Float, Short and Byte reach this branch because their superclass is Number,
		// while Long and Double were handled above.
		if ( type.getSuperclass() == Number.class ) {
			out.value( (Number) value );
			return;
		}
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if ( type == Boolean.class ) {
            return in.nextBoolean();
        }

        if (type == Double.class) {
            return in.nextDouble();
        }

		if (type == Integer.class) {
			return in.nextInt();
		}

		if (type == Long.class) {
			return in.nextLong();
		}

		if( type.getSuperclass() == Number.class) {
			// Byte, Float and Short are read as a double and then narrowed, so 3.7 read for Short
			// gives 3.
			Double dbl = in.nextDouble();
			//dbl is not null, but class is for example Float
			//create specific class
			if ( type == Byte.class ) {
				return dbl.byteValue();
			}

			if ( type == Float.class ) {
				return dbl.floatValue();
			}

			if ( type == Short.class ) {
				return dbl.shortValue();
			}
		}

		if (type == String.class) {
			return in.nextString();
		}

        return null;
    }
}
