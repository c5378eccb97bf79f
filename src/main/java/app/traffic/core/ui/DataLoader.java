package app.traffic.core.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard's height for an activity: the part of its window that the visible
 * frame leaves uncovered at the bottom. Start it with load() once the window is attached.
 */
public class DataLoader implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Called only when the height differs from the last one reported. It may stay null, and then
     * changes are only tracked.
     */
    public KeyboardHeightListener listener;
    private final Activity hostActivity;
    private View rootView;
    /**
     * -1 is never a computed height, so the first pass after load() always reports, even a height
     * of 0.
     */
    private int lastHeight = -1;

    public DataLoader(Activity activity) {
        hostActivity = activity;
    }

    public void load() {
        rootView = hostActivity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Reports the current height at once instead of waiting for the next layout pass.
        onGlobalLayout();
    }

    public void release() {
        // Calling it twice, or before load(), does nothing.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        // Example: root 2000 px and frame bottom 1200 give 800. A frame reaching to or below the
        // root's bottom gives 0, never a negative height.
        int height = Math.max(0, rootView.getHeight() - frame.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (listener != null) {
                listener.onKeyboardHeightChanged(height, hostActivity.getResources().getConfiguration().orientation);
            }
        }
    }
}
