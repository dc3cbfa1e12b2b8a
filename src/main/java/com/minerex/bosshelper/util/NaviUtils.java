/*
 * Starts driving navigation between two GPS points by handing an intent to one of two external map
 * apps, each named by the package set on its intent. Both methods return true once the activity is
 * launched and false if building or launching the intent throws, for example when the app isn't
 * installed; only the second shows a toast.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.minerex.bosshelper.beans.GpsPointBean;

import java.net.URISyntaxException;

public class NaviUtils {
    public static boolean NaviByBaidu(Context context, GpsPointBean startGps, GpsPointBean endGps) {
        try {
            // Coordinates are marked as WGS84 so the map app converts them itself; the empty
            // region parameters are passed as they are.
            String url = "intent://map/direction?" +
                         "origin=latlng:" + startGps.m_lat + "," + startGps.m_lon + "|name:起点" +
                         "&destination=latlng:" + endGps.m_lat + "," + endGps.m_lon + "|name:终点" +
                         "&mode=driving&origin_region=&destination_region=&src=示例应用&coord_type=wgs84" +
                         "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            // Intent.getIntent parses the intent: URI, taking the scheme and target package from
            // its #Intent fragment.
            context.startActivity(Intent.getIntent(url));
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean NaviByGaode(Context context, GpsPointBean startGps, GpsPointBean endGps) {
        try {
            Intent intentm = new Intent("android.intent.action.VIEW",
                    Uri.parse("androidamap://route?sourceApplication=示例应用&slat=" + startGps.m_lat + "&slon=" + startGps.m_lon + "&sname=起点" +
                           "&dlat=" + endGps.m_lat + "&dlon=" + endGps.m_lon + "&dname=终点" +
                           "&dev=1&m=2&t=2"));
            intentm.setPackage("com.autonavi.minimap");
            intentm.addCategory("android.intent.category.DEFAULT");
            context.startActivity(intentm);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "导航出现问题，无法进行导航", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
