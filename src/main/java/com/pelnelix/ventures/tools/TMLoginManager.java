/*
 * A static registry of login listeners. Registering the same listener twice adds it once.
 * notifyLogin and notifyLogout iterate over a copy of the list, so a listener may unregister
 * itself during its callback without a ConcurrentModificationException.
 */
package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态变化的监听者，登录页和退出登录时通知
 */
public class TMLoginManager {

    /**
     * Listeners are held by strong reference until unregisterLoginChangeListener removes them.
     */
    private static final List<OnLoginListener> LISTENERS = new ArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : new ArrayList<>(LISTENERS)) {
            listener.onLogin();
        }
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(LISTENERS)) {
            listener.onLogout();
        }
    }

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }
}
