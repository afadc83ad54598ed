/*
 * Checks BatteryCheck's text with no battery broadcast and then after a sticky one.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Intent
import lanrivio.aos.mnetplus.RtmpActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatteryCheckTest {

    @Test
    fun batteryRemainIsThePercentOfScaleOrUnmeasurable() {
        val activity = Robolectric.buildActivity(RtmpActivity::class.java).setup().get()
        // With no sticky battery broadcast yet, the result is the unmeasurable text.
        assertEquals("측정불가", BatteryCheck().getBatteryRemain(activity))

        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50))
        // A level of 45 on a scale of 50 gives 45 / 50 × 100 = 90, printed with two decimals.
        assertEquals("90.00%", BatteryCheck().getBatteryRemain(activity))
    }
}
