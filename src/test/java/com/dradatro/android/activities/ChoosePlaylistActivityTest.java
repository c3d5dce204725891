/*
 * Tests that a playlist chosen on the screen reaches a running session. The session then sends a
 * service intent to the companion player's package carrying the playlist id. A SessionServiceItem
 * is created to stand for the running session and is destroyed in finally. The services that the
 * screen and the session start on their own are drained first, so the next started service is the
 * player command.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.service.impl.SessionServiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A playlist chosen for the running session: the session tells the companion player to play it. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlaylistActivityTest {

    @Test
    public void theChosenPlaylistStartsInTheCompanionPlayer() throws Exception {
        StartRunner.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The running session that receives the choice. It must be created before the screen and
        // is destroyed in finally even when the test fails.
        SessionServiceItem session = new SessionServiceItem();
        session.create(app);
        try {
            ChoosePlaylistActivity choice = Robolectric.buildActivity(ChoosePlaylistActivity.class).setup().get();
            while (shadowOf(app).getNextStartedService() != null) {
                // what the screen and the session start on their own
            }
            // Choosing playlist 7 closes the screen at once. The player command may arrive later,
            // so it is awaited.
            choice.onPlaylistChosen(7L);
            assertTrue(choice.isFinishing());
            // A one-element array lets the lambda keep the intent it found.
            final Intent[] command = new Intent[1];
            assertTrue(LocalServer.await(() -> (command[0] = shadowOf(app).getNextStartedService()) != null));
            assertEquals("com.dradatro.android.music", command[0].getPackage());
            // The command carries action 5 and the chosen playlist's id 7 under playlist.id.
            assertEquals(5, command[0].getIntExtra("action", 0));
            assertEquals(7L, command[0].getLongExtra("playlist.id", 0));
        } finally {
            session.destroy();
        }
    }
}
