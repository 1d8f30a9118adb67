/*
 * Empties the app's internal and external cache directories by deleting their contents depth
 * first, leaving the directories themselves in place.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

import java.io.File;

public class TMCacheManager {

    /**
     * 清除内部与外部缓存目录下的所有文件
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // getExternalCacheDir can return null, and listFiles returns null for a plain file; both
        // cases end the recursion. Children are emptied before delete, so each directory is empty
        // when removed.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
