/*
 * Directory creation helper.
 */
package com.pingan.networklib.utils;

import java.io.File;

public class FileUtils {

    /**
     * 创建目录（含上级目录）；null 表示没有上级目录，不用创建
     */
    public static boolean mkdirs(File dir) {
        // exists() is also true for an ordinary file at that path.
        return dir == null || dir.exists() || dir.mkdirs();
    }
}
