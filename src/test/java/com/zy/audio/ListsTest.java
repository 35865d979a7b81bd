/*
 * Tests the four list fragments of LbActivity, where tab i shows the MusicFile list stored in
 * SpUtils under KEYS[i], grouped into GroupMusicInfo rows held by a DlAdapter. The helpers store
 * lists before launch, click a tab to show its fragment, and read the adapter's data back as
 * nested title lists such as [[a, b], [c]]. Tests that play use the one MediaPlayer captured at
 * creation, and each play adds the file to the "listmore" list that the third tab reads. tearDown
 * clears the store, so each test starts with no saved lists.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zy.audio.adapter.DlAdapter;
import com.zy.audio.bean.GroupMusicInfo;
import com.zy.audio.bean.MusicFile;
import com.zy.audio.page.LbActivity;
import com.zy.audio.utils.MusicScanner;
import com.zy.audio.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;

/** The four list tabs of LbActivity and the player they share. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Stored-list keys in tab order: index i is the list that tab i shows.
     */
    private static final String[] KEYS = {"listlb", "listsc", "listmore", "listzj"};

    @After
    public void tearDown() {
        TestSupport.clearStore();
    }

    /**
     * A file under /music/ titled name, lasting 1000 ms, in the given album; the same name always
     * gives the same path.
     */
    private static MusicFile file(String name, String album) {
        return new MusicFile("/music/" + name + ".mp3", name, 1000, album);
    }

    private static void store(String key, MusicFile... files) {
        SpUtils.getInstance().putList(key, new ArrayList<>(Arrays.asList(files)));
    }

    private static List<String> titles(List<MusicFile> files) {
        return files.stream().map(MusicFile::getTitle).collect(Collectors.toList());
    }

    private static LbActivity launch() {
        LbActivity activity = Robolectric.buildActivity(LbActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Shows tab i (0..3) as the user does and gives its fragment. */
    private static Fragment tab(LbActivity activity, int i) {
        // Relies on the fragment manager holding one fragment per tab in tab order, so index i is
        // tab i's fragment.
        activity.findViewById(new int[]{R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}[i]).performClick();
        TestSupport.idle();
        return activity.getSupportFragmentManager().getFragments().get(i);
    }

    private static RecyclerView rows(Fragment tab) {
        return tab.requireView().findViewById(R.id.recy);
    }

    private static List<GroupMusicInfo> groups(Fragment tab) {
        return ((DlAdapter) rows(tab).getAdapter()).getData();
    }

    /** The titles of each group's files, e.g. [[a, b], [c]]. */
    private static List<List<String>> grouped(List<GroupMusicInfo> groups) {
        return groups.stream().map(group -> titles(group.getList())).collect(Collectors.toList());
    }

    @Test
    public void eachTabShowsItsStoredFilesGrouped() {
        // Tab 1 shows [[a, b], [c]], which is grouping by album; grouping by title would give
        // three single groups.
        store("listlb", file("a", "X"), file("b", "X"), file("c", "Y"));
        store("listsc", file("d", "Y"), file("e", "X"));
        // The third tab shows the most-played file only once: c is stored three times among a and
        // b and comes back as [[c]].
        store("listmore", file("a", "X"), file("c", "Y"), file("c", "Y"), file("b", "X"), file("c", "Y"));
        // t2 shares title t with the first file but has album Y, and the expected [[t, t], [u]]
        // shows that tab 4 groups by title.
        store("listzj", file("t", "X"), file("u", "X"), new MusicFile("/music/t2.mp3", "t", 1000, "Y"));
        LbActivity activity = launch();
        String[] expected = {"[[a, b], [c]]", "[[d], [e]]", "[[c]]", "[[t, t], [u]]"};
        for (int i = 0; i < 4; i++) {
            Fragment tab = tab(activity, i);
            assertEquals(KEYS[i], expected[i], grouped(groups(tab)).toString());
            assertEquals(View.VISIBLE, rows(tab).getVisibility());
            assertEquals(View.GONE, tab.requireView().findViewById(R.id.tvEmpty).getVisibility());
            View row = rows(tab).getChildAt(0);
            // substring(2, 3) takes the first title of the first group from the expected text, for
            // example "a" from "[[a, b], [c]]".
            assertEquals(expected[i].substring(2, 3), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        }
        // The count on the first row of tab 1 is its group's size, 2, followed by a unit
        // character.
        assertEquals("2首", ((TextView) rows(tab(activity, 0)).getChildAt(0).findViewById(R.id.tvNum)).getText().toString());
    }

    @Test
    public void emptyTabsShowTheirTextAndANativeAd() throws Exception {
        // Ads are enabled, and each empty tab must put one native ad into its container, so the ad
        // SDK log holds four load messages.
        MockWebServer server = TestSupport.backend("{\"useAd\":true}");
        TestSupport.agree();
        LbActivity activity = launch();
        for (int i = 0; i < 4; i++) {
            Fragment tab = tab(activity, i);
            TextView empty = tab.requireView().findViewById(R.id.tvEmpty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // The second tab has its own empty text; the other three share one.
            assertTrue(empty.getText().toString().startsWith(i == 1 ? "没有检测到收藏列表" : "没有检测到播放列表"));
            assertEquals(View.GONE, rows(tab).getVisibility());
            assertEquals(1, ((android.view.ViewGroup) tab.requireView().findViewById(R.id.ad_container)).getChildCount());
        }
        assertEquals(4, ShadowLog.getLogsForTag("TTAdSdk").stream().filter(item -> item.msg.startsWith("load native ad")).count());
        server.shutdown();
    }

    @Test
    public void playFromARowPlaysThatFileCountsItAndHighlightsTheRow() {
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener captures the single player made at launch; every tab plays through it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        // Grouped by album or by title alike: [a, b] then [c].
        MusicFile[] files = {new MusicFile("/music/a.mp3", "s", 1000, "X"), new MusicFile("/music/b.mp3", "s", 1000, "X"), file("c", "Y")};
        for (MusicFile file : files) {
            // Gives each path a 1000 ms duration so that the shadow player can prepare it; the
            // later 2-second idle is long enough to reach the end of playback.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // listmore is left empty because plays fill it; storing it here would change what the
        // history assertion sees.
        for (int i : new int[]{0, 1, 3}) {
            store(KEYS[i], files);
        }
        LbActivity activity = launch();
        ShadowMediaPlayer shadow = Shadow.extract(player[0]);
        List<MusicFile> history = new ArrayList<>();
        for (int i : new int[]{0, 1, 3}) {
            Fragment tab = tab(activity, i);
            // Child 1 is the group [c], so its click must play files[2] and start the player.
            rows(tab).getChildAt(1).performClick();
            TestSupport.idle();
            assertEquals(KEYS[i], DataSource.toDataSource(files[2].getPath()), shadow.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
            history.add(files[2]);
            // Every play adds its file to listmore, so after the third tab the list holds c three
            // times.
            assertEquals(history, SpUtils.getInstance().getList("listmore"));
            assertFalse(groups(tab).get(0).isPlay());
            assertTrue(groups(tab).get(1).isPlay());
            assertTrue(rows(tab).getChildAt(1).isSelected());
        }

        // The popup's play gives the first row's file; the row goes plain when playback ends.
        Fragment tab = tab(activity, 0);
        // The popup on row 0 offers play as linearPop1, which must load the first file of that
        // row's group, files[0].
        rows(tab).getChildAt(0).findViewById(R.id.ivMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linearPop1).performClick();
        TestSupport.idle();
        assertEquals(DataSource.toDataSource(files[0].getPath()), shadow.getDataSource());
        assertTrue(groups(tab).get(0).isPlay());
        // Advancing the clock 2 seconds lets the 1000 ms file finish, and completion must clear
        // the group's play flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(groups(tab).get(0).isPlay());
    }

    @Test
    public void popupDeleteRemovesTheGroupAndRewritesTheStoredList() {
        // Grouped by album or by title alike: [p] then [q, q]; q is the most played.
        MusicFile[] files = {file("p", "X"), file("q", "Y"), new MusicFile("/music/q2.mp3", "q", 1000, "Y")};
        for (int i : new int[]{0, 1, 3}) {
            store(KEYS[i], files);
        }
        // The history holds q twice and p once, so the third tab shows only the q group in its
        // first row.
        store("listmore", files[0], files[1], files[1]);
        LbActivity activity = launch();
        // The titles left in storage after deleting the first row of each tab: the p group goes
        // everywhere except the third tab, where the deleted q group leaves only p.
        String[] left = {"[q, q]", "[q, q]", "[p]", "[q, q]"};
        for (int i = 0; i < 4; i++) {
            Fragment tab = tab(activity, i);
            rows(tab).getChildAt(0).findViewById(R.id.ivMore).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.linearPop3).performClick();
            TestSupport.idle();
            assertFalse(popup.isShowing());
            // The third tab's view ends empty even though p remains in its stored list.
            assertEquals(KEYS[i], i == 2 ? "[]" : "[[q, q]]", grouped(groups(tab)).toString());
            assertEquals(i == 2 ? 0 : 1, rows(tab).getChildCount());
            assertEquals(KEYS[i], left[i], titles(SpUtils.getInstance().getList(KEYS[i])).toString());
        }
    }

    @Test
    public void scannerGroupsInFirstSeenOrderAndSpUtilsRoundTrips() {
        // A null album and an empty album fall into one group, [b, d]; groups come in order of
        // first appearance, and each group and each of its files get the group's index as their
        // groupKey.
        List<MusicFile> files = Arrays.asList(file("a", "X"), file("b", null), file("c", "X"), file("d", ""), file("e", "Y"));
        List<GroupMusicInfo> groups = MusicScanner.groupByProperty(RuntimeEnvironment.getApplication(), files);
        assertEquals("[[a, c], [b, d], [e]]", grouped(groups).toString());
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(String.valueOf(i), groups.get(i).getGroupKey());
            for (MusicFile file : groups.get(i).getList()) {
                assertEquals(String.valueOf(i), file.getGroupKey());
            }
        }
        // The overload taking a key function groups by title here; the five distinct titles give
        // five single groups.
        assertEquals("[[a], [b], [c], [d], [e]]", grouped(MusicScanner.groupByProperty(files, MusicFile::getTitle)).toString());

        // An unknown key gives an empty list, not null.
        assertTrue(SpUtils.getInstance().getList("never stored").isEmpty());
        SpUtils.getInstance().putList("listlb", files);
        List<MusicFile> back = SpUtils.getInstance().getList("listlb");
        // The round trip keeps list equality and each file's album and duration.
        assertEquals(files, back);
        assertEquals("X", back.get(0).getAlbum());
        assertEquals(1000, back.get(0).getDuration());
    }
}
