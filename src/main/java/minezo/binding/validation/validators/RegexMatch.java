/*
 * Declares a field annotation kept at runtime whose nested validator checks the value's toString
 * against the Pattern element.
 */
package minezo.binding.validation.validators;

import minezo.binding.validation.ValidatorBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must match Pattern as a whole. An empty or missing value passes (Required
 * covers that).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RegexMatch {
	String Pattern();

	String ErrorMessage() default "no match";

	Class<?> Validator() default RegexMatchValidator.class;

	class RegexMatchValidator extends ValidatorBase<RegexMatch> {
		@Override
		public Class<RegexMatch> getAcceptedAnnotation() {
			return RegexMatch.class;
		}

		@Override
		protected boolean doValidate(Object value, RegexMatch annotation, Object model) {
			if (value == null || value.toString().length() == 0) {
				return true;
			}
			// Pattern.matches compiles the pattern on each call and needs the whole text to match:
			// with "\\d+", "12" passes but "12a" fails.
			return java.util.regex.Pattern.matches(annotation.Pattern(), value.toString());
		}

		@Override
		protected String doFormatErrorMessage(RegexMatch annotation, String fieldName) {
			return annotation.ErrorMessage();
		}
	}
}
