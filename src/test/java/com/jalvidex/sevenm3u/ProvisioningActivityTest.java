/*
 * Drives ProvisioningActivity under Robolectric. Activating with only the guide URL must show the
 * missing-playlist dialog, keep the button enabled and start nothing. Activating with both URLs
 * stores them in prefs under playlistUrl and epgUrl and opens MainActivity. A playlist already
 * stored opens MainActivity as soon as the activity is set up.
 */
package com.jalvidex.sevenm3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProvisioningActivityTest extends Harness {

    @Test
    public void activationSavesBothUrlsOrAsksForThePlaylist() {
        ProvisioningActivity activity = Robolectric.buildActivity(ProvisioningActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.btn_activation);
        ((TextView) activity.findViewById(R.id.epgUrl)).setText("http://example.invalid/guide.xml");
        button.performClick();
        idle();
        assertTrue(dialogTexts().contains("Não encontramos sua playlist"));
        assertTrue(button.isEnabled());
        // getNextStartedActivity consumes what it returns, so this null also means the intent read
        // after the second click belongs to that click.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((TextView) activity.findViewById(R.id.playlistUrl)).setText("http://example.invalid/list.m3u");
        button.performClick();
        idle();
        assertEquals("http://example.invalid/list.m3u", prefs.getString("playlistUrl", null));
        assertEquals("http://example.invalid/guide.xml", prefs.getString("epgUrl", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedPlaylistOpensMainActivityAtOnce() {
        // commit() writes synchronously, so the URL is stored before setup() creates, starts and
        // resumes the activity.
        prefs.edit().putString("playlistUrl", "http://example.invalid/list.m3u").commit();
        ProvisioningActivity activity = Robolectric.buildActivity(ProvisioningActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
