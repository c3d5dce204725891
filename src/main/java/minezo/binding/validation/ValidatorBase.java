package minezo.binding.validation;

import java.lang.annotation.Annotation;

/**
 * Checks a field's value against one kind of validation annotation. A subclass names the
 * annotation it accepts, decides whether a value passes and words the error of a failing one.
 */
public abstract class ValidatorBase<T extends Annotation> {
	public abstract Class<T> getAcceptedAnnotation();

	protected abstract boolean doValidate(Object value, T annotation, Object model);

	protected abstract String doFormatErrorMessage(T annotation, String fieldName);

	/**
	 * Returns null when the value passes, else the error message.
	 */
	public String validate(Object value, Annotation annotation, Object model, String fieldName) {
		T accepted = getAcceptedAnnotation().cast(annotation);
		if (doValidate(value, accepted, model)) {
			return null;
		}
		return doFormatErrorMessage(accepted, fieldName);
	}
}
