package com.dradatro.android.common.voicefeedback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The words the voice feedback service has the English voice speak, with the one decimal it asks for. */
@RunWith(RobolectricTestRunner.class)
public class TTSEngineTest {

    @Test
    public void aSpeedOfEightPointTwoKphIsSpokenAsEightPointTwo() {
        // as the service asks for the current speed of a metric user: a float, one decimal (the trailing 1)
        assertEquals(Arrays.asList("speed", "8", "point", "2", "kph"),
                new EnglishTTSEngine().createLocalizedSpeedCommand(8.2f, false, false, true, 1, "en"));
    }
}
