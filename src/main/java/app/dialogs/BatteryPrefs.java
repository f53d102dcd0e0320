package app.dialogs;

/**
 * Marks the screen that owns the text colour dialog (ColorPickerDialog).
 */
public interface BatteryPrefs {
}
