package com.pedro.rtmp.flv.video

import java.nio.ByteBuffer

class VideoSpecificConfig(
    private val sps: ByteArray, private val pps: ByteArray, private val profileIop: ProfileIop) {

  private var size = 0

  init {
    size = calculateSize(sps, pps)
  }

  fun getSize(): Int {
    return size
  }

  fun setSize(size: Int) {
    this.size = size
  }

  fun write(buffer: ByteArray, offset: Int) {
    // wrap limits writes to size bytes, so buffer needs offset + size free bytes, and a size set
    // smaller than the real length makes put throw BufferOverflowException.
    val byteBuffer = ByteBuffer.wrap(buffer, offset, size)
    byteBuffer.put(0x01.toByte()) //configurationVersion
    // sps must hold at least 4 bytes, since indices 1 and 3 are read.
    byteBuffer.put(sps[1])  //avcProfileIndication
    byteBuffer.put(profileIop.value) //profile_compatibility
    byteBuffer.put(sps[3])  //AVCLevelIndication
    byteBuffer.put(0xFF.toByte()) //6 bits reserved (111111) + 2 bits nal size length - 1 (11)
    byteBuffer.put(0xE1.toByte()) //3 bits reserved (111) + 5 bits number of sps (00001)
    byteBuffer.putShort(sps.size.toShort()) //sps size
    byteBuffer.put(sps) //sps data
    byteBuffer.put(0x01.toByte()) //number of pps
    byteBuffer.putShort(pps.size.toShort()) //pps size
    byteBuffer.put(pps) //pps data
  }

  private fun calculateSize(sps: ByteArray, pps: ByteArray): Int {
    // 6 header bytes + 2 SPS length, then 1 count + 2 PPS length; e.g. SPS 20 and PPS 4 bytes give
    // 8 + 20 + 3 + 4 = 35.
    return 8 + sps.size + 3 + pps.size
  }
}
