/*
 * Checks, without driving screens, the helper rules the app's jobs depend on. These are how server
 * answers become a result code, how work-week strings and minute counts become text and day
 * stamps, how coordinates are shifted and measured, how stored role authorities gate features, and
 * the password hash format. Each test calls the helpers directly. Only the authority test starts
 * the simulated phone, because it needs stored preferences.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.util.EarthDistance;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the jobs rest on: server answers, times, coordinates, authorities, password hash. */
@RunWith(PhoneLikeRunner.class)
public class RulesTest {
    @Test
    public void actionResultReadsBothKeySpellings() {
        assertEquals(7, new ActionResult("{\"ActionResult\":7}").getActionResult());
        // The two-argument form accepts the lower-case key and parses a quoted number, so "16"
        // becomes 16.
        assertEquals(16, new ActionResult("{\"actionResult\":\"16\"}", "").getActionResult());
        assertEquals(45, new ActionResult("{\"ActionResult\":45}", "").getActionResult());
        assertTrue(new ActionResult("{\"actionResult\":0,\"x\":1}", "").isActionSucess());
        // A body that is not JSON yields the JSON-error code rather than an exception.
        assertEquals(ActionResult.AR_E_JSONERROR, new ActionResult("<html>", "").getActionResult());
        assertEquals(ActionResult.AR_E_JSONERROR, new ActionResult("{\"actionResult\":0}").getActionResult());
    }

    @Test
    public void timerToolReadsWorkWeeksAndMinutes() {
        // '0' marks a working day, Monday first
        assertEquals("一 二 ", TimerTool.getWorkWeekDisplayText("0011111"));
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.DECEMBER, 14, 10, 0, 0);
        // Calendar.set leaves the milliseconds field untouched, so dividing by 1000 drops them and
        // gives whole seconds for the int stamp.
        int stamp = (int) (monday.getTimeInMillis() / 1000);
        // '0' first means Monday is worked, so the stamp counts as a work day. "1000000" marks
        // Monday as off.
        assertTrue(TimerTool.isWorkDay(stamp, "0111111"));
        assertFalse(TimerTool.isWorkDay(stamp, "1000000"));
        // 510 minutes is 8 × 60 + 30, shown as "08:30".
        assertEquals("08:30", TimerTool.getCheckTimeFormat(510));
        assertEquals("1.5小时", TimerTool.GetTimePeriod4(90));
        // getDate truncates the stamp to the start of its day, which matches parsing that day's
        // midnight.
        assertEquals(TimerTool.GetTimeStampFromString("2026-12-14 00:00:00"), TimerTool.getDate(stamp));
    }

    @Test
    public void coordinatesShiftInsideChinaOnlyAndDistancesAreMetres() {
        GpsPointBean mars = Mars2Earth.transform_earth_2_mars(39.9, 116.4);
        // GetDistance takes longitude before latitude, while the transforms take latitude first.
        double shift = EarthDistance.GetDistance(116.4, 39.9, mars.m_lon, mars.m_lat);
        assertTrue("shift " + shift, shift > 100 && shift < 1000);
        GpsPointBean back = Mars2Earth.transform_mars_2_earth(mars.m_lat, mars.m_lon);
        assertTrue(EarthDistance.GetDistance(116.4, 39.9, back.m_lon, back.m_lat) < 10);
        GpsPointBean paris = Mars2Earth.transform_earth_2_mars(48.85, 2.35);
        assertEquals(48.85, paris.m_lat, 0);
        assertEquals(2.35, paris.m_lon, 0);
        // One degree of longitude on the equator, about 111319.49 m, matches a sphere with the
        // WGS-84 equatorial radius.
        assertEquals(111319.49, EarthDistance.GetDistance(0, 0, 1, 0), 0.01);
    }

    @Test
    public void roleAuthoritiesComeFromTheStoredList() throws Exception {
        Phone phone = Phone.start();
        TrayPreferencesUtil.getInstance(phone.app).putString("RoleAuthorityList", "[{\"authorityId\":30101},{\"authorityId\":40100}]");
        // The stored list is only picked up after this reload.
        RoleAuthorityManger.reloadRoleAuthority(phone.app);
        RoleAuthorityManger roles = RoleAuthorityManger.getInstance();
        // isAuthorized needs any one of the ids. isAllAuthorized, below, needs every one.
        assertTrue(roles.isAuthorized(phone.app, Arrays.asList(1, 40100)));
        assertFalse(roles.isAuthorized(phone.app, Arrays.asList(1, 2)));
        assertFalse(roles.isAllAuthorized(phone.app, Arrays.asList(30101, 90402)));
        assertTrue(roles.isAllAuthorized(phone.app, Arrays.asList(30101, 40100)));
    }

    @Test
    public void passwordsAreSentAsLowerCaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
    }
}
