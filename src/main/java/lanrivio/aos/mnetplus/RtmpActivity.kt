package lanrivio.aos.mnetplus

/**
 * This top-level value is shared process-wide by everything in this package and starts at 0.
 */
var perBitrate: Long = 0
