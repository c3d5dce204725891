package com.dradatro.android.network.base.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for the exclusion strategies: a field whose serialize flag is
 * false is skipped when serializing, and a field whose deserialize flag is
 * false is skipped when deserializing.
 **/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Expose {

  /**
   * If the field marked with this annotation should be serialized to Json, then
   * set this value to {@code true}.
   */
  public boolean serialize() default true;

  /**
   * If the field marked with this annotation should be deserialized from Json, then
   * set this value to {@code true}.
   */
  public boolean deserialize() default true;

}
