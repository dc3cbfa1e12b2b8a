/*
 * Turns a list of track points into a drawable path. It first keeps only points that pass
 * Mars2Earth.isInChina, then drops later points that repeat the first point's exact coordinates.
 * With four or more points left, it samples a chain of cubic Bézier segments through them; with
 * fewer, it returns them as they are. The three private helpers do component-wise
 * latitude/longitude arithmetic, each returning a new point.
 */
package com.minerex.bosshelper.ui.location;

import com.minerex.bosshelper.beans.TrackTimelinePointInfo;
import com.minerex.bosshelper.util.Mars2Earth;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * Component-wise difference pa minus pb, returned as a new point.
     */
    private static TrackTimelinePointInfo lngLatSub(TrackTimelinePointInfo pa, TrackTimelinePointInfo pb) {
        TrackTimelinePointInfo pc = new TrackTimelinePointInfo();
        pc.setLat(pa.getLat() - pb.getLat());
        pc.setLon(pa.getLon() - pb.getLon());
        return pc;
    }

    /**
     * Scales both coordinates by s, returning a new point.
     */
    private static TrackTimelinePointInfo lngLatMult(TrackTimelinePointInfo pa, double s) {
        TrackTimelinePointInfo pb = new TrackTimelinePointInfo();
        pb.setLat(pa.getLat() * s);
        pb.setLon(pa.getLon() * s);
        return pb;
    }

    /**
     * Component-wise sum, returned as a new point.
     */
    private static TrackTimelinePointInfo lngLatAdd(TrackTimelinePointInfo pa, TrackTimelinePointInfo pb) {
        TrackTimelinePointInfo pc = new TrackTimelinePointInfo();
        pc.setLat(pa.getLat() + pb.getLat());
        pc.setLon(pa.getLon() + pb.getLon());
        return pc;
    }

    /**
     * Example: points A, B, A that all pass the area test reduce to A, B, and with fewer than four
     * points that list is returned unsmoothed.
     */
    public static List<TrackTimelinePointInfo> getContrailPoint(List<TrackTimelinePointInfo> pmList) {
        List<TrackTimelinePointInfo> iPoints = new ArrayList<>();
        for (int i = 0; i < pmList.size(); i++) {
            TrackTimelinePointInfo pointInfo = pmList.get(i);
            // Points that fail isInChina are dropped before anything else, so they never count
            // toward the four-point threshold.
            if (Mars2Earth.isInChina(pointInfo.getLat(), pointInfo.getLon())) {
                iPoints.add(pointInfo);
            }
        }

        List<TrackTimelinePointInfo> removepm = new ArrayList<>();
        if (iPoints.size() > 0) {
            TrackTimelinePointInfo firstPointInfo = iPoints.get(0);
            TrackTimelinePointInfo lastPointInfo;
            // Scans backward from the last index down to 1, removing any point whose coordinates
            // exactly equal the first point's, while index 0 itself is kept.
            for (int i = iPoints.size() - 1; i > 0; i--) {
                lastPointInfo = iPoints.get(i);
                if (lastPointInfo.getLon() == firstPointInfo.getLon() && lastPointInfo.getLat() == firstPointInfo.getLat()) {
                    removepm.add(lastPointInfo);
                    iPoints.remove(lastPointInfo);
                }
            }
        }
        List<TrackTimelinePointInfo> resultCircle = new ArrayList<>();
        // Fewer than four points pass through unchanged, since each smoothed segment uses one
        // previous and two following neighbours.
        if(iPoints.size()<4) {
            resultCircle.addAll(iPoints);
        } else {
            resultCircle.addAll(getBezierCurve(iPoints));
        }
        return resultCircle;
    }

    /**
     * Fits one cubic segment between each pair of neighbouring points, n - 1 in all, with
     * wrap-around neighbours. Segment 0 uses the last point as its previous point, and segment n -
     * 2 uses point 0 as its second-next point.
     */
    private static List<TrackTimelinePointInfo> getBezierCurve(List<TrackTimelinePointInfo> iPoints) {
        List<TrackTimelinePointInfo> result = new ArrayList<>();
        int n = iPoints.size();
        for (int i = 0; i < n - 1; i++) {
            TrackTimelinePointInfo pmPrev = (i - 1 < 0 ? iPoints.get(n - 1) : iPoints.get(i - 1));
            TrackTimelinePointInfo pmCurrent = iPoints.get(i);
            TrackTimelinePointInfo pmNext = iPoints.get((i + 1) % n);
            TrackTimelinePointInfo pmNext2 = iPoints.get((i + 2) % n);

            // Straight-line distances in degrees between successive points, whose square roots
            // weight the control points.
            double dist0 = Math.sqrt(Math.pow(pmCurrent.getLon() - pmPrev.getLon(), 2) + Math.pow(pmCurrent.getLat() - pmPrev.getLat(), 2));
            double dist1 = Math.sqrt(Math.pow(pmNext.getLon() - pmCurrent.getLon(), 2) + Math.pow(pmNext.getLat() - pmCurrent.getLat(), 2));
            double dist2 = Math.sqrt(Math.pow(pmNext2.getLon() - pmNext.getLon(), 2) + Math.pow(pmNext2.getLat() - pmNext.getLat(), 2));

            // Control point 1 is (dist0·next − dist1·prev + (2·dist0 + 3√(dist0·dist1) +
            // dist1)·current) divided by 3√dist0(√dist0 + √dist1), with 1 as the divisor when that
            // is zero. With dist0 = dist1 = 1 this gives current + (next − prev)/6.
            TrackTimelinePointInfo controlPoint1 = lngLatMult(lngLatAdd(lngLatSub(lngLatMult(pmNext, Math.pow(dist0, 1)), lngLatMult(pmPrev, Math.pow(dist1, 1))), lngLatMult(pmCurrent, 2 * Math.pow(dist0, 1) + 3 * Math.pow(dist0, 0.5) * Math.pow(dist1, 0.5) + Math.pow(dist1, 1))), 3 * Math.pow(dist0, 0.5) * (Math.pow(dist0, 0.5) + Math.pow(dist1, 0.5)) == 0 ? 1 : 1 / (3 * Math.pow(dist0, 0.5) * (Math.pow(dist0, 0.5) + Math.pow(dist1, 0.5))));
            // If either coordinate comes out exactly 0, the control point is replaced by the
            // segment start.
            if (controlPoint1.getLon() == 0 || controlPoint1.getLat() == 0) {
                controlPoint1.setLon(pmCurrent.getLon());
                controlPoint1.setLat(pmCurrent.getLat());
            }
            // Control point 2 mirrors control point 1 from the other end, weighted by dist2 and
            // dist1, and falls back to pmNext.
            TrackTimelinePointInfo controlPoint2 = lngLatMult(lngLatAdd(lngLatSub(lngLatMult(pmCurrent, Math.pow(dist2, 1)), lngLatMult(pmNext2, Math.pow(dist1, 1))), lngLatMult(pmNext, 2 * Math.pow(dist2, 1) + 3 * Math.pow(dist2, 0.5) * Math.pow(dist1, 0.5) + Math.pow(dist1, 1))), 3 * Math.pow(dist2, 0.5) * (Math.pow(dist2, 0.5) + Math.pow(dist1, 0.5)) == 0 ? 1 : 1 / (3 * Math.pow(dist2, 0.5) * (Math.pow(dist2, 0.5) + Math.pow(dist1, 0.5))));
            if (controlPoint2.getLon() == 0 || controlPoint2.getLat() == 0) {
                controlPoint2.setLon(pmNext.getLon());
                controlPoint2.setLat(pmNext.getLat());
            }

            double t = 0;
            double b0, b1, b2, b3;
            // t runs 0, 0.03, … 0.99, giving 34 samples per segment that start at pmCurrent and
            // stop short of pmNext.
            while (t < 1) {
                b0 = Math.pow((1 - t), 3) * pmCurrent.getLon();
                b1 = (3 * t) * Math.pow((1 - t), 2) * controlPoint1.getLon();
                b2 = (3 * Math.pow(t, 2)) * (1 - t) * controlPoint2.getLon();
                b3 = Math.pow(t, 3) * pmNext.getLon();
                double bezierLng = b0 + b1 + b2 + b3;
                b0 = Math.pow((1 - t), 3) * pmCurrent.getLat();
                b1 = (3 * t) * Math.pow((1 - t), 2) * controlPoint1.getLat();
                b2 = (3 * Math.pow(t, 2)) * (1 - t) * controlPoint2.getLat();
                b3 = Math.pow(t, 3) * pmNext.getLat();
                double bezierLat = b0 + b1 + b2 + b3;
                TrackTimelinePointInfo pm = new TrackTimelinePointInfo();
                pm.setLat(bezierLat);
                pm.setLon(bezierLng);
                result.add(pm);
                t += 0.03;
            }
        }
        // Appends the final original point, which no segment reaches; four input points give 3 ×
        // 34 + 1 = 103 output points.
        result.add(iPoints.get(n - 1));
        return result;
    }

}
