/*
 * Declares a field annotation kept at runtime whose nested validator fails a null value or text
 * that is empty once trimmed.
 */
package minezo.binding.validation.validators;

import minezo.binding.validation.ValidatorBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field must have a value; for text, a non-blank one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
	String ErrorMessage() default "required";

	Class<?> Validator() default RequiredValidator.class;

	class RequiredValidator extends ValidatorBase<Required> {
		@Override
		public Class<Required> getAcceptedAnnotation() {
			return Required.class;
		}

		@Override
		protected boolean doValidate(Object value, Required annotation, Object model) {
			if (value instanceof CharSequence) {
				// Trimming first means "  " fails while " a " passes; any non-null value that is
				// not text, such as 0 or false, passes.
				return value.toString().trim().length() > 0;
			}
			return value != null;
		}

		@Override
		protected String doFormatErrorMessage(Required annotation, String fieldName) {
			return annotation.ErrorMessage();
		}
	}
}
