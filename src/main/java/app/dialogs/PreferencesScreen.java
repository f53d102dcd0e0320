package app.dialogs;

/**
 * Marks the screen that owns the background colour dialog (AlphaColorPickerDialog).
 */
public interface PreferencesScreen {
}
