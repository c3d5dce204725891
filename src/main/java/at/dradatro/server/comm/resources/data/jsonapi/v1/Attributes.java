/*
 * Empty abstract base with no members, usable only through subclasses.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

public abstract class Attributes {
}
