// Stand-in for DayNightSwitch's DayNightSwitchListener (not served by the registry).
package com.pridevex.dnswitch;

public interface DayNightSwitchListener {

    void onSwitch(boolean isNight);
}
