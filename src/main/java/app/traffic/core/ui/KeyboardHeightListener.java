package app.traffic.core.ui;

/**
 * Told the soft keyboard's height in pixels (0 when closed) and the screen orientation.
 */
public interface KeyboardHeightListener {

    /**
     * When called from DataLoader, height is at least 0 and differs from the previous call.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
