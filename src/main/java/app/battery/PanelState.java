/*
 * Enumerates the states a sliding panel can report or be set to.
 */
package app.battery;

public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
