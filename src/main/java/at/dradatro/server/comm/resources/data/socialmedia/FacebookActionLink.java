package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;

/**
 * An action link of a Facebook post.
 */
public class FacebookActionLink implements Serializable {
	private static final long serialVersionUID = 1L;
}
