package com.galroro.nocardvpn.lite.util

import java.util.Locale

object TimeFormatter {

    /**
     * Formats remaining seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". Hours are not wrapped
     * at 24, and a negative count shows as "00:00:00".
     */
    @JvmStatic
    fun formatCountdownTime(seconds: Long): String {
        val total = seconds.coerceAtLeast(0L)
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }
}
