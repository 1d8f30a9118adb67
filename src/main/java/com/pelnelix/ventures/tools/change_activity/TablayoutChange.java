/*
 * Lets a host show or hide its tab layout on request.
 */
package com.pelnelix.ventures.tools.change_activity;

public interface TablayoutChange {
    void showTablayout();

    void hideTablayout();
}
