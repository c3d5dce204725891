package minezo.binding.validation;

import minezo.binding.BindingLog;
import minezo.binding.IObservable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Validates a view model by its annotated public fields. Each validation annotation names its
 * validator class in a Validator() element; the value checked is the field's value, or the
 * current value when the field is an observable.
 */
public class ModelValidator {

	public static ValidationResult ValidateModel(Object model) {
		ValidationResult result = new ValidationResult();
		if (model == null) {
			return result;
		}
		for (Field field : model.getClass().getFields()) {
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length == 0) {
				continue;
			}
			Object value;
			try {
				field.setAccessible(true);
				value = field.get(model);
			} catch (IllegalAccessException e) {
				BindingLog.exception("ModelValidator.ValidateModel()", e);
				continue;
			}
			if (value instanceof IObservable<?>) {
				value = ((IObservable<?>) value).get();
			}
			for (Annotation annotation : annotations) {
				ValidatorBase<?> validator = validatorFor(annotation);
				if (validator == null) {
					continue;
				}
				String error = validator.validate(value, annotation, model, field.getName());
				if (error != null) {
					result.addError(error);
				}
			}
		}
		return result;
	}

	private static ValidatorBase<?> validatorFor(Annotation annotation) {
		try {
			Method element = annotation.annotationType().getMethod("Validator");
			Object validatorClass = element.invoke(annotation);
			if (validatorClass instanceof Class<?> && ValidatorBase.class.isAssignableFrom((Class<?>) validatorClass)) {
				return (ValidatorBase<?>) ((Class<?>) validatorClass).newInstance();
			}
		} catch (NoSuchMethodException e) {
			// not a validation annotation
		} catch (Exception e) {
			BindingLog.exception("ModelValidator.validatorFor()", e);
		}
		return null;
	}
}
