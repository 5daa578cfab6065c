/*
 * Holds a single flag telling whether the user counts as new.
 */
package com.galroro.nocardvpn.lite.bean

data class UserInfo(val isNewUser: Boolean)
