/*
 * Lets a host show or hide its title bar on request.
 */
package com.pelnelix.ventures.tools.change_activity;

public interface TitleChange {
    void showTitle();

    void hideTitle();
}
