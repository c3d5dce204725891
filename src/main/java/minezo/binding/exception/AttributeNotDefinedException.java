package minezo.binding.exception;

/**
 * Thrown when a layout names a view attribute that the view does not have.
 */
public class AttributeNotDefinedException extends Exception {
	private static final long serialVersionUID = 1L;

	public AttributeNotDefinedException(String message) {
		super(message);
	}
}
