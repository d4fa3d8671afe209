package com.dortefen.jiazheng.views.wholeviewleft;

import android.graphics.PointF;

import java.util.List;

public class MathUtil {

    /**
     * Returns an angle relative to the origin of the quadrant
     * 返回相对于象限原点的角度
     *
     * @param angle
     * @param quadrant
     *
     * @return
     */
    public static double angleInQuadrant(double angle, int quadrant) {
        // A negative angle is shifted by π/2, then offset by a quarter turn per quadrant. For
        // example, quadrant 2 with angle -0.3 gives π/2 + (π/2 - 0.3).
        if (angle < 0)
            angle += Math.PI / 2.0;
        return (quadrant - 1) * Math.PI / 2.0 + angle;
    }

    public static double radiansToDegrees(double radians) {
        // For example, π gives 180.
        return radians / (Math.PI * 2.0) * 360;
    }

    /**
     * Determines the quadrant of point 2 relative to the origin of point 1
     * 确定P2相对于P1的象限
     * This determines the Quadrant in which the origin of p2 is, as located along the axis of p1
     * 这样可以确定p2的象限，如P1轴所在的 <br/>
     * <pre>	      |
     * ————+——————>
     * 					|</pre>
     *
     * @param p1
     * @param p2
     *
     * @return
     */
    public static int getQuadrant(PointF p1, PointF p2) {
        // Returns -1 when the points share an x or a y value. Callers must handle that before
        // using the result as a quadrant.
        if (p1.x > p2.x) {
            // left side
            if (p1.y > p2.y) {
                // top half
                return 4;
            } else if (p1.y < p2.y) {
                // bottom half
                return 1;
            }
        } else if (p1.x < p2.x) {
            // right side
            if (p1.y > p2.y) {
                // top half
                return 3;
            } else if (p1.y < p2.y) {
                // bottom half
                return 2;
            }
        }

        // must be directly matched up on an axis
        return -1;
    }

    public static float getDistance(PointF original, PointF center) {
        // Euclidean distance between the two points.
        return (float) Math.sqrt(Math.pow(original.x - center.x, 2) + Math.pow(original.y - center.y, 2));
    }

    /**
     * Appends two points at distance radius from center, on opposite sides along the given slope,
     * with the + side first. A null slope offsets along x only, for example center (10,10) with
     * radius 5 gives (15,10) and (5,10).
     */
    public static void addSymmetricPoints(PointF center, float radius, Double slope,
                                          List<PointF> container) {

        float x = 0f;
        float y = 0f;
        if (slope != null) {
            float atan = (float) Math.atan(slope);
            x = (float) (radius * Math.cos(atan));
            y = (float) (radius * Math.sin(atan));
        } else {
            x = radius;
        }
        container.add(new PointF(center.x + x, center.y + y));
        container.add(new PointF(center.x - x, center.y - y));
    }
}
