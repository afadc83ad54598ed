package com.pedro.rtmp.flv.video

/**
 * The profile_compatibility byte of the AVC decoder configuration record: the SPS constraint_set
 * flags, set0 in the top bit.
 */
enum class ProfileIop(val value: Byte) {
  BASELINE(0x00),
  CONSTRAINED(0xE0.toByte())
}
