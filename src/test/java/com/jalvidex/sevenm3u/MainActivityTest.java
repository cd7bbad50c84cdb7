/*
 * Drives MainActivity against the Harness server. Before each test, a four-channel playlist, its
 * stream files and a three-programme guide reply are written, and the playlist and guide URLs are
 * saved in preferences. Tests then call start and work the screen through keys, touches, item
 * clicks and dialog buttons. Assertions read back the lastStream preference, view visibility,
 * adapters, toasts, dialog texts and the server's request log.
 */
package com.jalvidex.sevenm3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.jalvidex.sevenm3u.Adapter.EpgChannelBarAdapter;
import com.jalvidex.sevenm3u.Models.Epg.Programme;
import com.jalvidex.sevenm3u.Utlities.Database;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;

public class MainActivityTest extends Harness {
    /**
     * The controller is kept so tests can pause, resume or destroy the same activity later.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void writeFiles() {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        // Channel 0 becomes #EXTINF:-1 tvg-id="a" group-title="News",Alpha followed by the URL of
        // /1.ts. Groups alternate News, Sports, News, Sports, so each category holds two channels.
        String[][] channels = {{"a", "Alpha", "News"}, {"b", "Bravo", "Sports"}, {"c", "Charlie", "News"}, {"d", "Delta", "Sports"}};
        for (int i = 0; i < channels.length; i++)
            m3u.append(String.format("#EXTINF:-1 tvg-id=\"%s\" group-title=\"%s\",%s\n%s\n",
                    channels[i][0], channels[i][2], channels[i][1], stream(i + 1)));
        files.put("/list.m3u", m3u.toString());
        // /1.ts to /4.ts exist only so a play request gets a 200. Tests look for the request in
        // the log, not at the video.
        for (int i = 1; i <= 4; i++) files.put("/" + i + ".ts", "stream " + i);
        // All three programmes belong to channel "a". Past A has long ended. Now A's span is meant
        // to cover the time the tests run. Next A starts exactly when Now A stops, so it is the
        // following entry.
        files.put("/api.php", "[" + programme(2000, 1, 8, 0, 2001, 1, 9, 0, "Past A", "")
                + "," + programme(2020, 1, 8, 30, 2035, 1, 21, 45, "Now A", "Part 1")
                + "," + programme(2035, 1, 21, 45, 2040, 1, 6, 15, "Next A", null) + "]");
        // commit writes at once, so both URLs are stored before the activity reads them when it
        // starts.
        prefs.edit().putString("playlistUrl", url("/list.m3u")).putString("epgUrl", url("/guide.xml")).commit();
        // The storage permission is granted by default, so its dialog only appears in the test
        // that denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String stream(int n) {
        return url("/" + n + ".ts");
    }

    /** A programme of channel "a" in the API's JSON, its times in this machine's zone; a null subtitle is left out. */
    private static String programme(int y1, int m1, int h1, int min1, int y2, int m2, int h2, int min2, String title, String subtitle) {
        // The day is always the 1st, and the 1-based month is turned into Calendar's 0-based one.
        // Both formats use the machine's zone. So h1 8 with min1 30 is the start the channel bar
        // shows as 08:30, whatever zone the test runs in.
        SimpleDateFormat app = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z"), plain = new SimpleDateFormat("yyyyMMddHHmmss");
        GregorianCalendar start = new GregorianCalendar(y1, m1 - 1, 1, h1, min1), stop = new GregorianCalendar(y2, m2 - 1, 1, h2, min2);
        // A null subtitle leaves the key out entirely, so Next A tests a programme with no
        // subtitle field.
        return String.format("{\"start\":\"%s\",\"stop\":\"%s\",\"channel\":\"a\",\"title\":\"%s\",%s"
                        + "\"description\":\"\",\"date\":\"\",\"episodeNum\":\"\",\"startPlain\":\"%s\",\"stopPlain\":\"%s\"}",
                app.format(start.getTime()), app.format(stop.getTime()), title,
                subtitle == null ? "" : "\"subtitle\":\"" + subtitle + "\",",
                plain.format(start.getTime()), plain.format(stop.getTime()));
    }

    /** Starts MainActivity and waits until the list is loaded and, when served, the guide saved. */
    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // mEpg can be non-null but still empty here. The second wait covers the guide.
        waitFor(() -> activity.mListChAdapter.getCount() > 0 && activity.mEpg != null);
        // This applies only when /api.php is served. It waits until the guide has entries and
        // loadStatus is hidden, which is taken as the end of loading.
        if (files.containsKey("/api.php"))
            waitFor(() -> activity.mEpg.size() > 0 && view(R.id.loadStatus).getVisibility() != View.VISIBLE);
        // Laying out makes the list rows exist, which getChildAt in menu and the row clicks rely
        // on.
        layout();
    }

    private void layout() {
        Harness.layout(activity.getWindow().getDecorView());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String lastStream() {
        return prefs.getString("lastStream", null);
    }

    private String row(int position, int id) {
        // Builds a fresh row with no recycled view. This reads the adapter's current data without
        // laying the list out again.
        View row = activity.mListChAdapter.getView(position, null, activity.mListView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void menu(String title) {
        ListView list = (ListView) view(R.id.side_menu_list);
        int position = 0;
        while (!list.getItemAtPosition(position).equals(title)) position++;
        // A ListView that has not been laid out has no children, and the click would get a null
        // view.
        layout();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private void key(int keyCode) {
        // A down and an up make one full key press. idle then runs whatever the handlers posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private void touch(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A swipe at y=300 lasting 40 ms, with one move at the midpoint. touch(600, 100) moves 500
        // px left, touch(100, 600) moves 500 px right, and touch(300, 300) is a tap.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    private void typeInDialog(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    private static EditText editText(View view) {
        // Depth-first: the first EditText found wins. The password field is found by its type, not
        // by an id.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private void answerPassword(String password) {
        editText(dialog().getWindow().getDecorView()).setText(password);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void playlistFillsTheListAndPlaysTheFirstChannel() throws Exception {
        start();
        assertEquals(4, activity.mListChAdapter.getCount());
        // Channel numbers start at 1, so row 0 shows "1".
        assertEquals("1", row(0, R.id.ch_number));
        assertEquals("Charlie", row(2, R.id.ch_name));
        // News comes before Sports both by first appearance and alphabetically, so either ordering
        // passes.
        assertEquals("News", activity.mListCategories.getAdapter().getItem(0));
        assertEquals("Sports", activity.mListCategories.getAdapter().getItem(1));
        assertEquals(stream(1), lastStream());
        assertTrue(activity.isChannelListOpened());
        // Playback is seen through the server log, when the player requests the first channel's
        // URL.
        waitFor(() -> requests.contains("/1.ts"));
    }

    @Test
    public void pickingARowPlaysItAndShowsTheChannelBar() throws Exception {
        start();
        // Position 2 is Charlie, whose URL is /3.ts.
        activity.mListView.performItemClick(null, 2, 2);
        idle();
        assertEquals(stream(3), lastStream());
        assertEquals(View.VISIBLE, view(R.id.channel_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.panel).getVisibility());
        waitFor(() -> requests.contains("/3.ts"));
    }

    @Test
    public void channelUpAndDownWrapAround() throws Exception {
        start();
        activity.setChannelListOpened(false);
        // From channel 1, DOWN wraps to 4 and ch_up wraps 4 to 1. UP then goes 1 to 2 and ch_down
        // goes 2 to 1, so DOWN lowers the number, UP raises it, and both wrap at the ends.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(stream(4), lastStream());
        view(R.id.ch_up).performClick();
        assertEquals(stream(1), lastStream());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(stream(2), lastStream());
        view(R.id.ch_down).performClick();
        assertEquals(stream(1), lastStream());
    }

    @Test
    public void typedNumberPlaysThatChannelAfterFourSeconds() throws Exception {
        start();
        // A typed digit shows in channel_indicator. Four seconds of looper time then apply the
        // number and hide the indicator.
        key(KeyEvent.KEYCODE_2);
        assertEquals("2", ((TextView) view(R.id.channel_indicator)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(stream(2), lastStream());
        assertEquals(View.GONE, view(R.id.channel_indicator_layout).getVisibility());

        // 9 is above the four channels. A toast "Canal inválido" appears and channel 2 keeps
        // playing.
        key(KeyEvent.KEYCODE_9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Canal inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(stream(2), lastStream());
    }

    @Test
    public void channelBarShowsChannelAndGuideThenHides() throws Exception {
        start();
        activity.setChannelListOpened(false);
        key(KeyEvent.KEYCODE_ENTER);
        View bar = view(R.id.channel_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Alpha", ((TextView) view(R.id.channel_bar_name)).getText().toString());
        assertEquals("1", ((TextView) bar.findViewById(R.id.ch_number)).getText().toString());
        // 08:30 and 21:45 are Now A's start and stop, written and read in the same zone.
        assertEquals("08:30", ((TextView) view(R.id.channel_bar_now_start)).getText().toString());
        assertEquals("21:45", ((TextView) view(R.id.channel_bar_now_stop)).getText().toString());
        RecyclerView list = (RecyclerView) view(R.id.channel_bar_epg_list);
        EpgChannelBarAdapter adapter = (EpgChannelBarAdapter) list.getAdapter();
        // Only Now A and Next A are listed. Past A, which has ended, is left out.
        assertEquals(2, adapter.getItemCount());
        EpgChannelBarAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        // A subtitle is appended after " - "; with none, a trailing space remains, as in "21:45
        // Next A ".
        assertEquals("08:30  Now A  - Part 1", holder.txtView.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("21:45  Next A ", holder.txtView.getText().toString());

        // The bar hides by itself after 10 s without input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void okKeyWhileTheBarShowsKeepsItUpTenSecondsMore() throws Exception {
        start();
        activity.setChannelListOpened(true); // now laid out, the list takes focus as on a device
        activity.mListView.performItemClick(null, 0, 0);
        layout();
        idle();
        // OK at 6 s restarts the bar's timer. It still shows at 12 s and is gone by 16 s, which is
        // 10 s after the key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, view(R.id.channel_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, view(R.id.channel_bar).getVisibility());
    }

    @Test
    public void categoryFiltersTheListAndPlaysItsFirstChannel() throws Exception {
        // Adds a fifth channel with no tvg-id, in group Favoritos. /5.ts is not served.
        files.put("/list.m3u", files.get("/list.m3u") + "#EXTINF:-1 group-title=\"Favoritos\",Echo\n" + stream(5) + "\n");
        start();
        menu("Categorias");
        assertEquals(View.VISIBLE, view(R.id.list_categories).getVisibility());
        // Position 1 is Sports: Bravo and Delta remain, and its first channel, Bravo at /2.ts,
        // starts playing.
        activity.mListCategories.performItemClick(null, 1, 1);
        idle();
        assertEquals(2, activity.mListChAdapter.getCount());
        assertEquals("Delta", row(1, R.id.ch_name));
        assertEquals(stream(2), lastStream());
        assertEquals("Canal não encontrado", ShadowToast.getTextOfLatestToast());

        prefs.edit().putStringSet("favList", new HashSet<>(Arrays.asList(stream(1), stream(3)))).commit();
        menu("Categorias");
        // Position 2 is Favoritos. Its rows come from the favList URLs, Alpha and Charlie, and are
        // compared as sets, so order does not matter.
        activity.mListCategories.performItemClick(null, 2, 2);
        idle();
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Charlie")),
                new HashSet<>(Arrays.asList(row(0, R.id.ch_name), row(1, R.id.ch_name))));
    }

    @Test
    public void allChannelsRestoresTheFullList() throws Exception {
        start();
        menu("Categorias");
        activity.mListCategories.performItemClick(null, 0, 0);
        idle();
        assertEquals(2, activity.mListChAdapter.getCount());
        menu("Todos os canais");
        assertEquals(4, activity.mListChAdapter.getCount());
    }

    @Test
    public void blockedChannelAsksForThePassword() throws Exception {
        start();
        menu("Bloquear canal");
        // Locking takes only the confirm button, and adds the channel playing now, /1.ts, to
        // parentalControl.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getStringSet("parentalControl", null).contains(stream(1)));
        activity.setChannelListOpened(false);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, view(R.id.channel_bar_parental_display).getVisibility());

        activity.mListView.performItemClick(null, 1, 1);
        // Picking channel 2 and then the locked channel 1 leaves channel 2 playing until a
        // password is given.
        activity.mListView.performItemClick(null, 0, 0);
        idle();
        assertEquals(stream(2), lastStream());
        answerPassword("123");
        assertTrue(dialogTexts().contains("Senha inválida"));
        assertEquals(stream(2), lastStream());
        activity.mListView.performItemClick(null, 0, 0);
        idle();
        // 989898 is accepted while no parentalControlPassword is stored, and channel 1 then plays.
        answerPassword("989898");
        assertEquals(stream(1), lastStream());

        menu("Bloquear canal");
        // Unlocking asks for the password. A wrong one shows "Senha errada" and leaves the channel
        // locked.
        answerPassword("123");
        assertTrue(dialogTexts().contains("Senha errada"));
        assertTrue(prefs.getStringSet("parentalControl", null).contains(stream(1)));
    }

    @Test
    public void settingsChangePasswordPlaylistAndGuide() throws Exception {
        start();
        menu("Configurações");
        ListView settings = (ListView) dialog().findViewById(R.id.list);
        // Each row is current, new and confirm. The first fails on the wrong current password and
        // the second on a new and confirm that differ. Only the third stores "4321", so the
        // preference stays null until then.
        String[][] tries = {{"000", "1", "1"}, {"989898", "1", "2"}, {"989898", "4321", "4321"}};
        for (String[] t : tries) {
            settings.performItemClick(null, 0, 0);
            idle();
            typeInDialog(R.id.currentPassword, t[0]);
            typeInDialog(R.id.newPassword, t[1]);
            typeInDialog(R.id.confirmNewPassword, t[2]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(t == tries[2] ? "4321" : null, prefs.getString("parentalControlPassword", null));
        }

        files.put("/other.m3u", "#EXTM3U\n#EXTINF:-1,Echo\n" + stream(1) + "\n");
        // Entry 1 sets a new playlist URL. Its one channel, Echo, has no attributes and replaces
        // the list.
        settings.performItemClick(null, 1, 1);
        idle();
        typeInDialog(R.id.urlEditText, url("/other.m3u"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.mListChAdapter.getCount() == 1);
        assertEquals("Echo", row(0, R.id.ch_name));

        settings.performItemClick(null, 2, 2);
        idle();
        typeInDialog(R.id.urlEditText, url("/guide2.xml"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Entry 2 sets the guide URL, which is requested through the API. getQuery gives the query
        // decoded, so the logged request can be compared with the plain URL.
        waitFor(() -> requests.contains("/api.php?cmd=epg&url=" + url("/guide2.xml")));
    }

    @Test
    public void guideIsDownloadedSavedAndReadBackOnAir() throws Exception {
        start();
        // The guide is fetched through the API as cmd=epg, with the guide URL as a query value.
        assertTrue(requests.contains("/api.php?cmd=epg&url=" + url("/guide.xml")));
        assertEquals("Now A  - Part 1", row(0, R.id.epg_ch_now_name));
        Database database = new Database(activity);
        // All three programmes are saved, including the one that has ended.
        assertEquals(3, DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "epg"));
        database.close();

        // list reloaded: the main thread keeps the shown guide until the saved one is read in full
        ArrayList<Programme> shown = activity.mEpg;
        activity.ListLoader();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        while (!((TextView) view(R.id.loadStatus)).getText().toString().startsWith("Verificando") && System.currentTimeMillis() < deadline)
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        // Half a second gives the background read time to go on. mEpg must still be the very same
        // list.
        Thread.sleep(500);
        assertSame(shown, activity.mEpg);

        controller.pause().stop().destroy();
        // With the API reply removed, the restarted activity can only get its guide from the
        // database. Only the programme on air, Now A, ends up in mEpg.
        files.remove("/api.php");
        start();
        assertEquals(1, activity.mEpg.size());
        assertEquals("Now A  - Part 1", row(0, R.id.epg_ch_now_name));
    }

    @Test
    public void emptyGuideUrlDownloadsNothing() throws Exception {
        // An empty guide URL must cause no /api.php request, even after extra looper and wall time
        // for background work.
        prefs.edit().putString("epgUrl", "").commit();
        files.remove("/api.php");
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        idle();
        assertFalse(requests.stream().anyMatch(r -> r.startsWith("/api.php")));
    }

    @Test
    public void backTogglesTheListThenAsksToLeave() throws Exception {
        start();
        // The first back closes the list. The second opens it again and asks to leave, and "Não"
        // closes the dialog without finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isChannelListOpened());
        activity.onBackPressed();
        assertTrue(activity.isChannelListOpened());
        assertTrue(dialog().isShowing());
        assertEquals("Não", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void swipesOpenAndCloseTheList() throws Exception {
        start();
        touch(600, 100);
        assertFalse(activity.isChannelListOpened());
        touch(100, 600);
        assertTrue(activity.isChannelListOpened());
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() throws Exception {
        // With the permission denied, its dialog is shown and a tap does not bring up the channel
        // bar.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        String title = activity.getString(R.string.alert_permission_dowload_title);
        assertTrue(dialogTexts().contains(title));
        activity.setChannelListOpened(false);
        touch(300, 300);
        assertEquals(View.GONE, view(R.id.channel_bar).getVisibility());

        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);
        dialog().dismiss();
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // refused once: the system can still ask
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
        // Denied while a rationale can still be shown: the dialog returns, and its button makes a
        // new request.
        activity.onRequestPermissionsResult(8654, permission, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        dialog().dismiss(); // shown again by Android: the first request was never answered through it
        // refused with "don't ask again": no dialog that would only be refused again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], false);
        // Denied with no rationale left: no dialog is shown.
        activity.onRequestPermissionsResult(8654, permission, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(dialog().isShowing());
        // Once the permission is granted, a tap shows the channel bar.
        activity.onRequestPermissionsResult(8654, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        touch(300, 300);
        assertEquals(View.VISIBLE, view(R.id.channel_bar).getVisibility());
    }

    @Test
    public void playerPausesAndResumesWithTheActivity() throws Exception {
        start();
        SimpleExoPlayerView playerView = (SimpleExoPlayerView) view(R.id.player_view);
        // Pausing the activity turns playWhenReady off, and resuming turns it back on.
        controller.pause();
        assertFalse(playerView.getPlayer().getPlayWhenReady());
        controller.resume();
        assertTrue(playerView.getPlayer().getPlayWhenReady());
    }
}
