package minezo.binding.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of ModelValidator.ValidateModel: valid when no field failed, with the error
 * messages of those that did, in field order.
 */
public class ValidationResult {
	private final List<String> mErrors = new ArrayList<String>();

	void addError(String message) {
		mErrors.add(message);
	}

	public boolean isValid() {
		return mErrors.isEmpty();
	}

	public String[] getValidationErrors() {
		return mErrors.toArray(new String[mErrors.size()]);
	}
}
