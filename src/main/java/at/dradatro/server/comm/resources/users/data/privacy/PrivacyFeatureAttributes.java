/*
 * Empty attributes type used as the PrivacyFeatureResource attribute parameter.
 */
package at.dradatro.server.comm.resources.users.data.privacy;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class PrivacyFeatureAttributes extends Attributes {

}
