/*
 * Declares a field annotation kept at runtime whose Validator element names the nested validator,
 * which compares the annotated field's value with another public field of the same model,
 * unwrapping an observable on that side.
 */
package minezo.binding.validation.validators;

import minezo.binding.IObservable;
import minezo.binding.validation.ValidatorBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's value must equal that of the model's field named by Observable (compared as text
 * for CharSequences).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EqualsTo {
	String Observable();

	String ErrorMessage() default "not equal";

	Class<?> Validator() default EqualsToValidator.class;

	class EqualsToValidator extends ValidatorBase<EqualsTo> {
		@Override
		public Class<EqualsTo> getAcceptedAnnotation() {
			return EqualsTo.class;
		}

		@Override
		protected boolean doValidate(Object value, EqualsTo annotation, Object model) {
			Object other;
			try {
				// The other field is looked up as a public field by name; a missing or unreadable
				// one makes validation fail instead of throwing.
				other = model.getClass().getField(annotation.Observable()).get(model);
			} catch (Exception e) {
				return false;
			}
			if (other instanceof IObservable<?>) {
				other = ((IObservable<?>) other).get();
			}
			// When either side is text, both must be non-null and equal by toString, so "ab"
			// against null fails.
			if (value instanceof CharSequence || other instanceof CharSequence) {
				return value != null && other != null && value.toString().equals(other.toString());
			}
			// Otherwise equals decides, and two nulls pass.
			return value == null ? other == null : value.equals(other);
		}

		@Override
		protected String doFormatErrorMessage(EqualsTo annotation, String fieldName) {
			return annotation.ErrorMessage();
		}
	}
}
