package com.zy.audio.utils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zy.audio.bean.MusicFile;

import java.util.ArrayList;
import java.util.List;

/** Lists of files kept as JSON in the app's preferences. */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();
    private final Gson gson = new Gson();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    public void putList(String key, List<MusicFile> list) {
        SPUtils.getInstance().put(key, gson.toJson(list));
    }

    /** Never null: a key that holds nothing gives an empty list. */
    public List<MusicFile> getList(String key) {
        List<MusicFile> list = gson.fromJson(SPUtils.getInstance().getString(key), new TypeToken<List<MusicFile>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
