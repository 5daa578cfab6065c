package com.galroro.nocardvpn.lite.core.helper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.sdk.ssmod.IMSDK;

import java.time.Duration;

/**
 * Remaining connection time, in seconds, from the SDK's uptime limit; add-time goes to the SDK.
 */
public class UpTimeHelper {

    public static final LiveData<Long> upTimeRemainingTimeAsLiveData = remainingSeconds();

    private static LiveData<Long> remainingSeconds() {
        MediatorLiveData<Long> seconds = new MediatorLiveData<>();
        seconds.addSource(IMSDK.getUptimeLimit().getRemainingAsLiveData(), millis -> {
            long value = millis == null ? 0L : millis / 1000;
            Long current = seconds.getValue();
            if (current == null || current != value) {
                seconds.setValue(value);
            }
        });
        return seconds;
    }

    public static LiveData<Long> getUpTimeRemainingTimeAsLiveData() {
        return upTimeRemainingTimeAsLiveData;
    }

    /**
     * Extends the running limit; without a connection there is no limit to extend.
     */
    public static void addUpTime(Duration duration) {
        IMSDK.addUpTime(duration);
    }
}
