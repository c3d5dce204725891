/*
 * Wraps one message string; the static send builds an instance with fixed text.
 */
package app.tweet;

public class TweetSender {

    private String message;
    
    public TweetSender(String message) {
        this.message = message;
    }
    
    public static void send() {
        new TweetSender("tweet!");
    }

}
