/*
 * Holds one option label that SortAdapter shows as a row.
 */
package lanrivio.aos.mnetplus.utils

data class Sort(val option:String)
