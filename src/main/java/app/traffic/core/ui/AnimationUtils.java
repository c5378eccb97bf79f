package app.traffic.core.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Moves a view's vertical translation (and alpha) from one value to another and leaves it there,
 * so positions measured afterwards include the shift and the moved view stays touchable. Every
 * caller passes false as the last argument, which changes nothing.
 */
public class AnimationUtils {

    public static void animateTranslation(View view, float fromY, float toY, float fromAlpha, float toAlpha, boolean reverse) {
        // ObjectAnimator changes the view's real properties, so the view ends at toY and toAlpha,
        // and touches and position reads follow it.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
        // In milliseconds. Both properties move together over these 200 ms.
        animator.setDuration(200);
        animator.start();
    }
}
