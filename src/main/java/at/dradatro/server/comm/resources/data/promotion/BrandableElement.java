package at.dradatro.server.comm.resources.data.promotion;

/**
 * One element of an app branding.
 */
public class BrandableElement {
}
