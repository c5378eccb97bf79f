/*
 * Blends two morph-compatible arrays of path nodes for a property animator, computing each node
 * parameter as a straight-line mix of start and end. The results go into one node array that is
 * kept and reused across frames.
 */
package app.path.anim;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

public class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {
    /**
     * Returned from every call, so a caller holding an earlier frame sees it overwritten by the
     * next one.
     */
    public PathParser.PathDataNode[] cachedPath;

    @Override
    public PathParser.PathDataNode[] evaluate(float parameterRatio, PathParser.PathDataNode[] startPath, PathParser.PathDataNode[] endPath) {
        if (!PathParser.canMorph(startPath, endPath)) {
            throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
        }

        // Reuse the cached nodes unless they no longer match the start path's shape.
        if (!PathParser.canMorph(cachedPath, startPath)) {
            cachedPath = PathParser.deepCopyNodes(startPath);
        }

        for (int i = 0; i < startPath.length; i++) {
            PathParser.PathDataNode pathPoint = cachedPath[i];
            PathParser.PathDataNode startPathPoint = startPath[i];
            PathParser.PathDataNode endPathPoint = endPath[i];
            pathPoint.mType = startPathPoint.mType;
            for (int j = 0; j < startPathPoint.mParams.length; j++) {
                // With start 10, end 20 and ratio 0.25 this gives 10 × 0.75 + 20 × 0.25 = 12.5.
                pathPoint.mParams[j] = startPathPoint.mParams[j] * (1 - parameterRatio)
                        + endPathPoint.mParams[j] * parameterRatio;
            }
        }

        return cachedPath;
    }
}
