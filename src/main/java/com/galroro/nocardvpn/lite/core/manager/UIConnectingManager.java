package com.galroro.nocardvpn.lite.core.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.galroro.nocardvpn.lite.config.RemoteConfigManager;

/**
 * Drives the connecting UI of one connection attempt. States: 0 idle, 1 connecting started,
 * 2 waiting for the VPN with progress, 3 progressing after the VPN connected, 4 connected,
 * 5 finished without a connection (or disconnected). All work runs on the main thread.
 */
public class UIConnectingManager {

    private static final long TICK_MILLIS = 100L;

    /**
     * While waiting, progress closes this share of the gap to WAITING_PROGRESS_MAX on every tick,
     * so it keeps rising however long the connection takes but never reaches the cap.
     */
    private static final float WAITING_PROGRESS_STEP = 0.03f;
    private static final float WAITING_PROGRESS_MAX = 90f;

    private static volatile UIConnectingManager instance;

    public static UIConnectingManager getInstance() {
        if (instance == null) {
            synchronized (UIConnectingManager.class) {
                if (instance == null) {
                    instance = new UIConnectingManager();
                }
            }
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<UIConnectionState> stateLiveData =
            new MutableLiveData<>(new UIConnectionState(0, 0f));

    private volatile int state = 0;
    private float progress = 0f;
    private ProgressListener listener;

    private float progressAtConnected;
    private long connectedAtMillis;

    private final Runnable waitingTick = new Runnable() {
        @Override
        public void run() {
            progress += (WAITING_PROGRESS_MAX - progress) * WAITING_PROGRESS_STEP;
            setState(2, progress);
            if (listener != null) {
                listener.onWaitingForConnecting(progress);
            }
            mainHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    private final Runnable afterConnectedTick = new Runnable() {
        @Override
        public void run() {
            long duration = RemoteConfigManager.INSTANCE.getFakeConnectionDuration();
            long elapsed = SystemClock.elapsedRealtime() - connectedAtMillis;
            if (elapsed >= duration) {
                finishConnected();
                return;
            }
            progress = progressAtConnected + (100f - progressAtConnected) * elapsed / duration;
            setState(3, progress);
            if (listener != null) {
                listener.onProgressAfterConnected(progress);
            }
            mainHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    private UIConnectingManager() {
    }

    public MutableLiveData<UIConnectionState> getStateLiveData() {
        return stateLiveData;
    }

    public boolean isWaitingForConnecting() {
        return state == 1 || state == 2;
    }

    public boolean isProgressingAfterConnected() {
        return state == 3;
    }

    /**
     * Starts a new attempt: state 1, then waiting progress (state 2) until notifyVPNConnected or
     * notifyFinish. A running attempt is replaced.
     */
    public void start(ProgressListener progressListener) {
        runOnMainThread(() -> {
            stopTicks();
            listener = progressListener;
            progress = 0f;
            setState(1, progress);
            listener.onStart();
            mainHandler.postDelayed(waitingTick, TICK_MILLIS);
        });
    }

    /**
     * The VPN is up: progress runs on to 100 over RemoteConfigManager.fakeConnectionDuration, then
     * the attempt ends as connected. Ignored unless waiting.
     */
    public void notifyVPNConnected() {
        runOnMainThread(() -> {
            if (!isWaitingForConnecting()) {
                return;
            }
            stopTicks();
            progressAtConnected = progress;
            connectedAtMillis = SystemClock.elapsedRealtime();
            afterConnectedTick.run();
        });
    }

    /**
     * Ends the attempt now. While still waiting there is no connection, so it ends in state 5;
     * after the VPN connected it ends as connected. From state 4 (a connection that now stopped)
     * it goes to state 5 as well.
     */
    public void notifyFinish() {
        runOnMainThread(() -> {
            if (isProgressingAfterConnected()) {
                finishConnected();
            } else if (isWaitingForConnecting() || state == 4) {
                stopTicks();
                ProgressListener finishedListener = listener;
                listener = null;
                progress = 0f;
                setState(5, progress);
                if (finishedListener != null) {
                    finishedListener.onDisconnected();
                }
            }
        });
    }

    private void finishConnected() {
        stopTicks();
        ProgressListener finishedListener = listener;
        listener = null;
        progress = 100f;
        setState(3, progress);
        if (finishedListener != null) {
            finishedListener.onProgressAfterConnected(progress);
        }
        setState(4, progress);
        if (finishedListener != null) {
            finishedListener.onSuccess();
        }
    }

    private void stopTicks() {
        mainHandler.removeCallbacks(waitingTick);
        mainHandler.removeCallbacks(afterConnectedTick);
    }

    private void setState(int newState, float newProgress) {
        state = newState;
        stateLiveData.setValue(new UIConnectionState(newState, newProgress));
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
