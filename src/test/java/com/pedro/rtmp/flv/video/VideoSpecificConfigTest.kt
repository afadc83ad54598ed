/*
 * Checks the AVC decoder configuration record that VideoSpecificConfig writes at offset 2, and
 * that the two bytes before it stay zero.
 */
package com.pedro.rtmp.flv.video

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoSpecificConfigTest {

    @Test
    fun writesTheAvcDecoderConfigurationRecord() {
        val sps = byteArrayOf(0x67, 0x42, 0x00, 0x1E, 0x11)
        val pps = byteArrayOf(0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())
        val config = VideoSpecificConfig(sps, pps, ProfileIop.CONSTRAINED)
        val buffer = ByteArray(2 + config.getSize())

        config.write(buffer, 2)

        assertEquals(8 + 5 + 3 + 4, config.getSize())
        // Version 01, then profile 0x42 and level 0x1E copied from sps bytes 1 and 3, with 0xE0
        // from CONSTRAINED between them; 0xFF gives four-byte NAL lengths and 0xE1 one SPS, so the
        // size is 8 + 5 + 3 + 4 = 20.
        val expected = byteArrayOf(0, 0, 0x01, 0x42, 0xE0.toByte(), 0x1E, 0xFF.toByte(), 0xE1.toByte(), 0x00, 0x05) +
            sps + byteArrayOf(0x01, 0x00, 0x04) + pps
        assertArrayEquals(expected, buffer)
    }
}
