/*
 * Turns a bytes-per-second rate into a short number and a matching unit label. Both methods use
 * the same 1024-based thresholds, so the number and the unit always agree.
 */
package com.galroro.nocardvpn.lite.core.manager

import kotlin.math.pow

object TransStatsManager {

    private val NUM_UNIT_KB = 2.0.pow(10.0)
    private val NUM_UNIT_MB = 2.0.pow(20.0)

    fun convertRate(rate: Long): String {
        val num = rate.toDouble()
        val orgStr = when {
            num < NUM_UNIT_KB -> rate.toString()       //小于1KB
            num < NUM_UNIT_MB -> (num / NUM_UNIT_KB).toString()     //小于1MB
            else -> (num / NUM_UNIT_MB).toString()      //大于等于1MB
        }
        // 最多保留4个字符
        var strResult = orgStr
        if (orgStr.length > 4){
            // Example: 153600 gives 150.0, so the string is "150.0". Its first four characters,
            // "150.", parse to at least 100 and end in a dot, so "150" is kept instead of leaving
            // a trailing dot.
            strResult = if (orgStr.substring(0, 4).toDouble() >= 100.0 && orgStr[3] == '.'){
                orgStr.substring(0, 3)
            }else{
                orgStr.substring(0, 4)
            }
        }
        return strResult
    }

    fun convertUnit(rate: Long): String {
        val num = rate.toDouble()
        return when {
            num < NUM_UNIT_KB -> " B/s"         //小于1024Byte
            num < NUM_UNIT_MB -> "KB/s"        //小于1024KB
            else -> "MB/s"      //大于等于1024KB
        }
    }
}
