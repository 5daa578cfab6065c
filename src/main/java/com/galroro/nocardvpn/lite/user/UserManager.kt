package com.galroro.nocardvpn.lite.user

import androidx.lifecycle.MutableLiveData
import com.galroro.nocardvpn.lite.bean.UserInfo

object UserManager {

    /**
     * Empty until a server list answer tells whether this device is a new user.
     */
    val userInfoAsLiveData = MutableLiveData<UserInfo>()
}
