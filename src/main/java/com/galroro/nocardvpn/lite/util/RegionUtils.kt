package com.galroro.nocardvpn.lite.util

import android.content.Context
import com.galroro.nocardvpn.lite.R

/**
 * Names, descriptions and flags of the server zones' region codes. "REGION_CODE_DEFAULT" and
 * "REGION_CODE_DEFAULT_DESC" stand for smart connection, the entry that picks the server itself.
 */
object RegionUtils {

    private val REGION_NAMES = mapOf(
        "REGION_CODE_DEFAULT" to R.string.region_code_default,
        "US" to R.string.region_code_us,
        "JP" to R.string.region_code_jp,
        "DE" to R.string.region_code_de,
        "GB" to R.string.region_code_gb,
        "SG" to R.string.region_code_sg,
    )

    private val REGION_DESCS = mapOf(
        "REGION_CODE_DEFAULT_DESC" to R.string.region_code_default_desc,
        "US_LOS_ANGELES" to R.string.region_code_us_los_angeles,
        "JP_TOKYO" to R.string.region_code_jp_tokyo,
        "DE_FRANKFURT" to R.string.region_code_de_frankfurt,
        "GB_LONDON" to R.string.region_code_gb_london,
        "SG_SINGAPORE" to R.string.region_code_sg_singapore,
    )

    private val REGION_FLAGS = mapOf(
        "REGION_CODE_DEFAULT" to R.drawable.flag_default,
        "US" to R.drawable.flag_us,
        "JP" to R.drawable.flag_jp,
        "DE" to R.drawable.flag_de,
        "GB" to R.drawable.flag_gb,
        "SG" to R.drawable.flag_sg,
    )

    /**
     * An unknown country code gives R.string.region_code_unknown.
     */
    @JvmStatic
    fun getRegionName(context: Context, countryCode: String): String =
        context.getString(REGION_NAMES[countryCode] ?: R.string.region_code_unknown)

    /**
     * An unknown city code gives an empty description.
     */
    @JvmStatic
    fun getRegionDesc(context: Context, cityCode: String): String =
        REGION_DESCS[cityCode]?.let { context.getString(it) } ?: ""

    @JvmStatic
    fun getRegionFlagImageResource(context: Context, countryCode: String): Int =
        REGION_FLAGS[countryCode] ?: R.drawable.flag_unknown
}
