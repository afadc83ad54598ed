/*
 * Measures total device network traffic over a one-second window and formats byte counts with
 * decimal GB, MB or KB units. getNetworkSpeed reads the combined receive and transmit counters,
 * sleeps, reads them again and scales the difference. getMetricData formats a given byte count
 * with the same unit rules but without the factor of ten. convertToBytes goes the other way for
 * bare unit strings, and isWifiConnected checks the Wi-Fi state.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Context
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.util.Log
import java.util.Locale

class NetworkSpeed {

    companion object {
        fun getNetworkSpeed(): String {
            var net_usage = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
            try {
                // Blocks the calling thread for about a second; if it is interrupted, the measured
                // window is shorter.
                Thread.sleep(1000)
            } catch (e: InterruptedException) { e.printStackTrace() }
            net_usage = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) - net_usage
            var data = net_usage / GB.toFloat() * 10
            // 총 속도에 따라 단위 설정.
            var unit = " GB"
            // Decimal units apply, and the count is multiplied by 10. Example: 2_500_000 bytes in
            // the second gives "25.0 MB".
            if(net_usage >= GB){
                data = net_usage.toFloat() / GB * 10
                unit = " GB"
            } else if(net_usage >= MB){
                data = net_usage.toFloat() / MB * 10
                unit = " MB"
            } else {
                data = net_usage.toFloat() / KB * 10
                unit = " KB"
            }

            Log.d("TAG", "getNetworkSpeed: $data")

            // KB values, and values of 100 or more, drop the fraction by truncation: 12_000_000
            // bytes gives 120, so the result is "120 MB".
            val decimalData = if(unit == " KB" || data >= 100f ) {
                data.toInt().toString()
            } else {
                String.format(Locale.US, "%.1f", data)
            }

            return "${decimalData}${unit}"
        }

        /**
         * The value is truncated before multiplying, so 1.5 with "GB" gives 1_000_000_000, and any
         * unrecognised unit gives 0.
         */
        fun convertToBytes(value: Float, unit: String): Long {
            return when (unit) {
                "GB" -> value.toLong() * GB
                "MB" -> value.toLong() * MB
                "KB" -> value.toLong() * KB
                else -> { 0 }
            }
        }

        fun isWifiConnected(context: Context): Boolean {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // A networkId of -1 means no network is joined.
            return wifiManager.isWifiEnabled && wifiManager.connectionInfo.networkId != -1
        }

        /**
         * Example: 1_500_000 bytes gives "1.5 MB", while 999 bytes gives 0.999 KB, which truncates
         * to "0 KB".
         */
        fun getMetricData(bytes: Long): String {
            var data = bytes / GB.toFloat()
            var unit = " GB"
            if(bytes >= GB){
                data = bytes / GB.toFloat()
                unit = " GB"
            } else if(bytes >= MB){
                data = bytes / MB.toFloat()
                unit = " MB"
            } else {
                data = bytes / KB.toFloat()
                unit = " KB"
            }
            val decimalData = if(unit == " KB" || data >= 100f ) {
                data.toInt().toString()
            } else {
                String.format(Locale.US, "%.1f", data)
            }

            return "${decimalData}${unit}"
        }

        val GB: Long = 1_000_000_000
        val MB: Long = 1_000_000
        val KB: Long = 1_000
    }
}
