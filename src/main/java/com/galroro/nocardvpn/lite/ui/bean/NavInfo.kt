package com.galroro.nocardvpn.lite.ui.bean

import android.graphics.drawable.Drawable

/**
 * One navigation menu row. The label also identifies the destination (see NavMenuBiz).
 */
class NavInfo {
    var optionIcon: Drawable? = null
    var optionName: String? = null
}
