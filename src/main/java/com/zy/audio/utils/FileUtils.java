package com.zy.audio.utils;

import java.io.File;

public class FileUtils {

    /** 0 for a file that is not there. */
    public static double getFileSizeInKB(String path) {
        return new File(path).length() / 1024.0;
    }
}
