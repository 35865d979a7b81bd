/*
 * Starts LbActivity under Robolectric and checks the labels of its first and fourth tabs, which
 * come from the app's layout and resources.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zy.audio.page.LbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensWithItsFourTabs() {
        // setup runs create, start and resume, so the tab views exist before they are looked up.
        LbActivity activity = Robolectric.buildActivity(LbActivity.class).setup().get();
        assertEquals("播放列表", ((TextView) activity.findViewById(R.id.tab1)).getText().toString());
        assertEquals("专辑", ((TextView) activity.findViewById(R.id.tab4)).getText().toString());
    }
}
