/*
 * Callback that takes the adapter position of a removed process row.
 */
package app.tasks;

/**
 * Told the position of a row that ProcessRemovalRunnable removed.
 */
public interface ProcessCallback {
    void onItemRemoved(int position);
}
