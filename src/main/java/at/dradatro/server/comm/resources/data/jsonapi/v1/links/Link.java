/*
 * Base type for links; it holds only the "href" and "meta" key names as constants.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1.links;

public class Link {
    public static final String JSON_TAG_HREF = "href";
    public static final String JSON_TAG_META = "meta";
}
