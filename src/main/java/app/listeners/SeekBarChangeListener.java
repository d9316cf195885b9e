/*
 * Callback reporting the new value of the seek bar at a position.
 */
package app.listeners;

public interface SeekBarChangeListener {
    void onSeekBarChanged(int position, int value);
}
