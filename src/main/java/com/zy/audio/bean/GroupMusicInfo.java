package com.zy.audio.bean;

import java.util.List;

/** One row of a list tab: files that share a property, and whether one of them is playing. */
public class GroupMusicInfo {
    private final String groupKey;
    private final List<MusicFile> list;
    private boolean play;

    public GroupMusicInfo(String groupKey, List<MusicFile> list) {
        this.groupKey = groupKey;
        this.list = list;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public List<MusicFile> getList() {
        return list;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
