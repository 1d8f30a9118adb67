/*
 * Empty marker type for state kept by FloatingViewManager and replayed through onApplyStatus.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

public interface FloatingStatus {
}
