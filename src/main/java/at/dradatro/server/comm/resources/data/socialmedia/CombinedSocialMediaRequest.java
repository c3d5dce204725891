package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Asks for the posts of all networks at once, for a post key and its parameters.
 */
public class CombinedSocialMediaRequest extends SocialMediaPostActivityRequest {
}
