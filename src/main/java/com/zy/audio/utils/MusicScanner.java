package com.zy.audio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zy.audio.R;
import com.zy.audio.bean.GroupMusicInfo;
import com.zy.audio.bean.MusicFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class MusicScanner {

    /** Groups by album; files without one share the group of the unknown album. */
    public static List<GroupMusicInfo> groupByProperty(Context context, List<MusicFile> list) {
        String unknownAlbum = context.getString(R.string.unknown_album);
        return groupByProperty(list, file -> TextUtils.isEmpty(file.getAlbum()) ? unknownAlbum : file.getAlbum());
    }

    /**
     * Groups in the order in which each value first appears. A group's key is its index ("0",
     * "1", ...), and every file in it gets that key, so a playing file finds its row.
     */
    public static List<GroupMusicInfo> groupByProperty(List<MusicFile> list, Function<MusicFile, String> property) {
        Map<String, List<MusicFile>> groups = new LinkedHashMap<>();
        for (MusicFile file : list) {
            groups.computeIfAbsent(property.apply(file), value -> new ArrayList<>()).add(file);
        }
        List<GroupMusicInfo> result = new ArrayList<>();
        for (List<MusicFile> files : groups.values()) {
            String groupKey = String.valueOf(result.size());
            for (MusicFile file : files) {
                file.setGroupKey(groupKey);
            }
            result.add(new GroupMusicInfo(groupKey, files));
        }
        return result;
    }
}
