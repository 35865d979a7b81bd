/*
 * The main screen, holding four tab fragments and one MediaPlayer that they share. findViews adds
 * every fragment hidden in one transaction, and showTab then flips visibility so exactly one
 * shows. Fragments call startPlay, which plays a file, appends it to the stored play history and
 * sends the play state to all four fragments through onPlayChanged. When playback completes, the
 * same path sends false.
 */
package com.zy.audio.page;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meldelor.admodule.IPolicyDialogCallback;
import com.meldelor.admodule.control.AppInfoManager;
import com.meldelor.admodule.myutils.PolicyDialogHelper;
import com.zy.audio.R;
import com.zy.audio.base.BasicBaseActivity;
import com.zy.audio.bean.MusicFile;
import com.zy.audio.lb.LBFragment1;
import com.zy.audio.lb.LBFragment2;
import com.zy.audio.lb.LBFragment3;
import com.zy.audio.lb.LBFragment4;
import com.zy.audio.utils.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the consent dialog until consent is stored, then four list tabs (playlists,
 * favourites, most played, albums) and the player they share.
 */
public class LbActivity extends BasicBaseActivity {
    private static final String TAG = "LbActivity";

    private final LBFragment1 fragment1 = new LBFragment1();
    private final LBFragment2 fragment2 = new LBFragment2();
    private final LBFragment3 fragment3 = new LBFragment3();
    private final LBFragment4 fragment4 = new LBFragment4();
    /**
     * These are the same instances as the typed fields, indexed to match tabs and tabIds, so
     * position i ties a tab to its fragment.
     */
    private final Fragment[] fragments = {fragment1, fragment2, fragment3, fragment4};
    private final TextView[] tabs = new TextView[4];
    /**
     * Created with the activity, reset before each new source and released in onDestroy.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private List<MusicFile> listData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lb;
    }

    @Override
    protected void findViews() {
        setMarginTop(findViewById(R.id.linearTop));
        int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // The lambda cannot capture the loop variable, so it captures this final copy of i.
            final int index = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(v -> showTab(index));
            // Each fragment is added already hidden, so none of the four draws over another before
            // showTab picks one.
            transaction.add(R.id.fragment_container, fragments[i]).hide(fragments[i]);
        }
        // commitNow runs the adds synchronously, so the fragments are in the manager before
        // showTab's own transaction shows and hides them.
        transaction.commitNow();
        showTab(0);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        AppInfoManager.setHomeActivityExist(true);
        // The dialog appears only while no consent is stored, and onSure adds nothing here.
        if (!AppInfoManager.isUserAgree()) {
            PolicyDialogHelper.showPolicyDialog(this, new IPolicyDialogCallback() {
                @Override
                public void onSure() {
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onClickUserPolicy() {
                    // The type extra chooses the page: 0 opens the user terms and 1 the privacy
                    // policy, as the consent tests check.
                    startActivity(new Intent(LbActivity.this, WebActivity.class).putExtra("type", 0));
                }

                @Override
                public void onClickPrivacyPolicy() {
                    startActivity(new Intent(LbActivity.this, WebActivity.class).putExtra("type", 1));
                }
            });
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Selection styling follows the chosen index, so exactly one tab is marked.
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
    }

    /** The files that the shown tab holds. */
    public void setData(List<MusicFile> list) {
        listData = list;
    }

    /** Plays list[index], counts it in the "listmore" history and marks its row in every tab. */
    public void startPlay(List<MusicFile> list, int index) {
        MusicFile musicFile = list.get(index);
        try {
            // reset returns the player to idle, which setDataSource needs on a player that has
            // already played.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicFile.getPath());
            // The listener captures this file, so completion reports that same file as no longer
            // playing.
            mediaPlayer.setOnCompletionListener(mp -> onPlayChanged(musicFile, false));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "cannot play " + musicFile.getPath(), e);
            return;
        }
        // The whole list is read, extended and written back, and every play appends, so a file
        // played three times appears three times.
        List<MusicFile> history = SpUtils.getInstance().getList("listmore");
        history.add(musicFile);
        SpUtils.getInstance().putList("listmore", history);
        onPlayChanged(musicFile, true);
    }

    private void onPlayChanged(MusicFile musicFile, boolean isPlaying) {
        fragment1.onCallBack(musicFile, isPlaying);
        fragment2.onCallBack(musicFile, isPlaying);
        fragment3.onCallBack(musicFile, isPlaying);
        fragment4.onCallBack(musicFile, isPlaying);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        AppInfoManager.setHomeActivityExist(false);
    }
}
