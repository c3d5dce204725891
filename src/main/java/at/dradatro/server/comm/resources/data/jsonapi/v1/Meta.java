/*
 * Empty class with no fields; an instance carries no values here.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

public class Meta {
}
