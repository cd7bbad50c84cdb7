/*
 * Checks that Splash opens ProvisioningActivity after its intro video has played through, and that
 * a Splash destroyed first opens nothing later.
 */
package com.jalvidex.sevenm3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends Harness {

    @Test
    public void opensProvisioningOnceTheVideoIsPlayedThrough() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
        // still finds it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ProvisioningActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // left before the video ends: nothing opens afterwards
        Splash left = Robolectric.buildActivity(Splash.class).create().start().resume().pause().stop().destroy().get();
        // The pause gives the stub player's reading thread time to finish and post its events
        // before idle() runs.
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
