/*
 * Holds an intent together with a display label and a minimum SDK level.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Intent

class ActivityLink(val intent: Intent, val label: String, val minSdk: Int)
