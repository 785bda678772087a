// Stand-in for DayNightSwitch's DayNightSwitchAnimListener (not served by the registry): follows the
// switch's animation; the value goes from 0 (day) to 1 (night).
package com.pridevex.dnswitch;

public interface DayNightSwitchAnimListener {

    void onAnimStart();

    void onAnimEnd();

    void onAnimValueChanged(float value);
}
