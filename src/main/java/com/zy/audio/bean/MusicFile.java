/*
 * A plain holder for one scanned audio track whose identity rests on path alone, so equals and
 * hashCode ignore title, duration, album and group key.
 */
package com.zy.audio.bean;

import java.util.Objects;

/** One audio file; two are the same file when their paths are. */
public class MusicFile {
    private String path;
    private String title;
    /** in milliseconds */
    private long duration;
    private String album;
    /**
     * The constructor does not set this, so it stays null until a grouping pass assigns the row's
     * key.
     */
    private String groupKey;

    public MusicFile(String path, String title, long duration, String album) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two files with null paths equal.
        return o instanceof MusicFile && Objects.equals(path, ((MusicFile) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
