/*
 * Pins NetworkSpeed's byte formatting and unit conversion to fixed numbers, its Wi-Fi check to
 * shadowed Wi-Fi state, and its speed reading to traffic counters that another thread raises while
 * the reading runs.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Context
import android.net.wifi.WifiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class NetworkSpeedTest {

    @Test
    fun metricDataUsesDecimalUnitsAndDropsDecimalsUnderAMegabyteOrFromAHundred() {
        assertEquals("1.5 MB", NetworkSpeed.getMetricData(1_500_000))
        assertEquals("250 MB", NetworkSpeed.getMetricData(250_000_000))
        assertEquals("2.5 GB", NetworkSpeed.getMetricData(2_500_000_000))
        // 999,999 bytes stays under a megabyte, so it shows as whole kilobytes, cut rather than
        // rounded up.
        assertEquals("999 KB", NetworkSpeed.getMetricData(999_999))
    }

    @Test
    fun convertToBytesDropsTheFractionAndKnowsOnlyBareUnits() {
        // 1.5 becomes 1 before scaling, which gives 1,000,000.
        assertEquals(1_000_000L, NetworkSpeed.convertToBytes(1.5f, "MB"))
        assertEquals(2_000_000_000L, NetworkSpeed.convertToBytes(2f, "GB"))
        assertEquals(3_000L, NetworkSpeed.convertToBytes(3f, "KB"))
        // A unit with a leading space is unknown and gives 0.
        assertEquals(0L, NetworkSpeed.convertToBytes(1f, " MB"))
    }

    @Test
    fun wifiIsConnectedOnlyWhenEnabledAndJoined() {
        val context = RuntimeEnvironment.getApplication()
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = ShadowWifiInfo.newInstance()
        // A network id of -1 means Wi-Fi is enabled but no network is joined.
        shadowOf(info).setNetworkId(-1)
        shadowOf(wifi).setConnectionInfo(info)
        wifi.isWifiEnabled = true
        assertFalse(NetworkSpeed.isWifiConnected(context))

        shadowOf(info).setNetworkId(3)
        assertTrue(NetworkSpeed.isWifiConnected(context))
        wifi.isWifiEnabled = false
        assertFalse(NetworkSpeed.isWifiConnected(context))
    }

    /**
     * The counters start at 0 and jump to rx and tx 300 ms into getNetworkSpeed, so the reading
     * sees only these bytes.
     */
    private fun speedOf(rx: Int, tx: Int): String {
        ShadowTrafficStats.setTotalRxBytes(0)
        ShadowTrafficStats.setTotalTxBytes(0)
        Thread {
            Thread.sleep(300)
            ShadowTrafficStats.setTotalRxBytes(rx)
            ShadowTrafficStats.setTotalTxBytes(tx)
        }.start()
        return NetworkSpeed.getNetworkSpeed()
    }

    @Test
    fun networkSpeedIsTheTrafficOfOneSecondTimesTenWithItsUnit() {
        // 2,500,000 bytes times ten is 25,000,000, shown as 25.0 MB; 2,500 times ten is 25 KB,
        // with no decimal.
        assertEquals("25.0 MB", speedOf(2_000_000, 500_000))
        assertEquals("25 KB", speedOf(2_000, 500))
    }
}
