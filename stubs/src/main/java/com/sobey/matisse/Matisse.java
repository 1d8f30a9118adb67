/*
 * Stand-in for Sobey's Matisse fork (com.sobey.matisse), a media picker no registry serves. The
 * builder keeps the caller's choices and forResult opens the system picker (ACTION_GET_CONTENT)
 * for the chosen media from the fragment, for a result. The system picker has its own look,
 * numbering and thumbnails, so theme, countable and the image engine are only taken. The page to
 * turn to and its key/values go along as extras "turn_to_class" and "key_values".
 */
package com.sobey.matisse;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sobey.matisse.engine.impl.GlideEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Matisse {
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private boolean singleMediaType;
    private int maxSelectable = 1;
    private String turnToClass;
    private Map<String, String> keyValues = new HashMap<>();

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public Matisse theme(int themeId) {
        return this;
    }

    public Matisse showSingleMediaType(boolean singleMediaType) {
        this.singleMediaType = singleMediaType;
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse imageEngine(GlideEngine engine) {
        return this;
    }

    public Matisse setTurnToClass(String turnToClass) {
        this.turnToClass = turnToClass;
        return this;
    }

    public Matisse setKeyValues(Map<String, String> keyValues) {
        this.keyValues = keyValues;
        return this;
    }

    public void forResult(int requestCode) {
        // one kind of media (here: all videos) -> "video/*"; mixed kinds -> any file
        String type = "*/*";
        for (MimeType mimeType : mimeTypes) {
            String kind = mimeType.mimeType.substring(0, mimeType.mimeType.indexOf('/')) + "/*";
            type = type.equals("*/*") || type.equals(kind) ? kind : "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(singleMediaType ? type : "*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
                .putExtra("turn_to_class", turnToClass)
                .putExtra("key_values", new HashMap<>(keyValues));
        fragment.startActivityForResult(intent, requestCode);
    }
}
