/*
 * Loads audio metadata from MediaStore on a new background thread and posts the result back
 * through a main-looper Handler. The query keeps only rows whose music flag is not "0". Each row
 * becomes a MusicFile built from the projection's columns in order.
 */
package com.zy.audio.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zy.audio.bean.MusicFile;

import java.util.ArrayList;
import java.util.List;

/** Reads the device's music from MediaStore off the main thread. */
public class MusicScannerUtil {

    public interface OnCallBackListener {
        void onCallBack(List<MusicFile> listFile);
    }

    /** The listener is called on the main thread. */
    public void loadMusicFiles(Context context, OnCallBackListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<MusicFile> listFile = new ArrayList<>();
            // The reads below take columns by position 0 to 3, so this order must match the order
            // of the MusicFile constructor's arguments.
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null)) {
                // A null cursor from the resolver gives an empty list and no exception, and
                // try-with-resources closes a non-null cursor.
                while (cursor != null && cursor.moveToNext()) {
                    listFile.add(new MusicFile(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
                }
            }
            mainHandler.post(() -> listener.onCallBack(listFile));
        }).start();
    }
}
