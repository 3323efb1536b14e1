/*
 * Checks that a path names an existing regular file; null, empty and directory paths all give
 * false.
 */
package com.tencent.klevin.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
