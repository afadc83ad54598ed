/*
 * Reads the current battery charge from the sticky battery-changed broadcast and returns it as a
 * percentage string, or a fixed Korean message when no battery intent comes back.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Intent
import android.content.IntentFilter
import lanrivio.aos.mnetplus.RtmpActivity

class BatteryCheck {
    fun getBatteryRemain(context: RtmpActivity): String {
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = batteryIntent?.getIntExtra("level", -1)
        val scale = batteryIntent?.getIntExtra("scale", -1)
        // Example: level 45 and scale 100 give 0.45, which is shown as "45.00%".
        val batteryPct = if (level != null && scale != null) (level.toFloat() / scale.toFloat()) else null
        var txt_batteryPct: String?
        if (batteryPct != null) {
            txt_batteryPct = String.format("%.2f", batteryPct * 100)
            txt_batteryPct += "%"
        } else {
            txt_batteryPct = "측정불가"
        }
        return txt_batteryPct
    }
}
