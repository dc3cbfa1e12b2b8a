package com.minerex.bosshelper.widget;

import android.widget.PopupWindow;

/**
 * Popup for a check place's radius. AddCheckPlaceActivity only declares a field of this type and
 * takes the radius from CheckPlaceDetailActivity, so nothing more is needed here.
 */
public class PopSelectRange extends PopupWindow {
}
