package app.dialogs;

/**
 * Marks the screen that owns the background colour dialog (ColorPickerDialog2).
 */
public interface PreferencesScreen {
}
