package app.path.anim;

import android.animation.TypeEvaluator;

/**
 * Evaluates animated path data by blending node parameters linearly; start and end arrays must be
 * compatible node by node.
 */
public class PathDataEvaluator implements TypeEvaluator<b.f.f.b_2[]> {
    public b.f.f.b_2[] cachedPath;

    @Override
    public Object evaluate(float parameterRatio, Object startPathValue, Object endPathValue) {
        b.f.f.b_2[] startPath = (b.f.f.b_2[]) startPathValue;
        b.f.f.b_2[] endPath = (b.f.f.b_2[]) endPathValue;

        // Paths that fail the compatibility check cannot be blended, so this throws rather than
        // produce a partial result.
        if (!a.a.a.a.a_2.a(startPath, endPath)) {
            throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
        }

        // Reuse the cached nodes unless they no longer match the start path's shape.
        if (!a.a.a.a.a_2.a(cachedPath, startPath)) {
            // The same array is handed back every frame, so callers must not keep it across calls
            // expecting it to stay unchanged.
            cachedPath = a.a.a.a.a_2.a(startPath);
        }

        for (int i = 0; i < startPath.length; i++) {
            b.f.f.b_2 pathPoint = cachedPath[i];
            b.f.f.b_2 startPathPoint = startPath[i];
            b.f.f.b_2 endPathPoint = endPath[i];
            pathPoint.a_5 = startPathPoint.a_5;
            for (int j = 0; j < startPathPoint.b.length; j++) {
                // Linear blend per parameter: with start 10, end 20 and ratio 0.25 the result is
                // 10*0.75 + 20*0.25 = 12.5.
                pathPoint.b[j] = startPathPoint.b[j] * (1 - parameterRatio)
                        + endPathPoint.b[j] * parameterRatio;
            }
        }

        return cachedPath;
    }
}
