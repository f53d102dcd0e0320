/*
 * The level and time that cursorToRow reads from one table row.
 */
package app.battery;

public final class BatteryRow
{
    public long time;
    public int level;
}
