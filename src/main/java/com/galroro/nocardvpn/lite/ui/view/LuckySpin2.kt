/*
 * Draws a prize wheel on a SurfaceView from its own thread, redrawing about every 50 ms while the
 * surface exists. surfaceCreated starts the loop in run, and surfaceDestroyed stops it and joins
 * the thread. Each frame, draw advances the angle, rotates the wheel bitmap about the view centre
 * and draws the pointer over it. luckyStart and luckyEnd only flip a flag that makes the speed
 * climb to its cap or decay to a halt. Once the loop has stopped, getAddTimeResult maps the final
 * angle to one of six values.
 */
package com.galroro.nocardvpn.lite.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galroro.nocardvpn.lite.R
import java.util.Random
import kotlin.math.max

class LuckySpin2 : SurfaceView, SurfaceHolder.Callback, Runnable {
    private val mHolder: SurfaceHolder
    private var mCanvas: Canvas? = null
    private var drawThread: Thread? = null
    /**
     * Read by the draw thread, which surfaceDestroyed waits for.
     */
    @Volatile
    private var isRunning = false
    /**
     * luckyStart and luckyEnd set this on the caller's thread, and draw reads it every frame to
     * choose between speeding up and slowing down. It starts false, so the wheel spins as soon as
     * the surface appears.
     */
    private var isShouldEnd = false
    private var mPanBitmap: Bitmap? = null
    private var mPaint: Paint? = null
    private var mCenter = 0
    private var mStartAngle = 0f
    private var mLuckyBackground: Bitmap? = null
    var isRunningAsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Top speed in degrees per frame; draw clamps mSpeed to it.
     */
    private val SPEED_DEFAULT = 20f
    private var mSpeed = SPEED_DEFAULT
    private var mPanBmpWidth = 0
    private var mPanBmpHeight = 0
    private var mPointerBitmap: Bitmap? = null
    private var isFirstStart = true

    /**
     * Last value picked by getAddTimeResult, or -1 when none has been picked yet or the angle
     * matched no sector.
     */
    @Volatile
    private var mAddTimeResult = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mLuckyBackground = BitmapFactory.decodeResource(
            getResources(),
            R.drawable.ic_lucky_spin_background
        )
        mPanBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lucky_spin_pan)
        mPointerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_lucky_spin_pointer)
        mHolder = getHolder()
        mHolder.addCallback(this)
        setFocusable(true)
        setFocusableInTouchMode(true)
        setKeepScreenOn(true)
    }

    /**
     * The view is never smaller than the background bitmap, and the wheel and pointer are later
     * centred on the final measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mPanBmpWidth = mPanBitmap!!.width
        mPanBmpHeight = mPanBitmap!!.height
        val width = max(mLuckyBackground!!.width, measuredWidth)
        val height = max(mLuckyBackground!!.height, measuredHeight)
        mCenter = width / 2
        setMeasuredDimension(width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isRunning = true
        isRunningAsLiveData.value = true
        initPaint()
        drawThread = Thread(this)
        drawThread!!.start()
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isRunning = false
        isRunningAsLiveData.value = false
        // The old thread ends before the surface goes, so a new surface never gets a second one.
        drawThread?.join()
    }

    private fun draw() {
        try {
            mCanvas = mHolder.lockCanvas()
            // lockCanvas gives null when the surface is not ready, so the frame is skipped and
            // finally has nothing to unlock.
            if (mCanvas == null) {
                return
            }
            if (isFirstStart) {
                initRandomStartAngle()
                isFirstStart = false
            }
            val previousAngle = mStartAngle
            var speed = mSpeed
            if (mSpeed >= SPEED_DEFAULT) {
                mSpeed = SPEED_DEFAULT
                speed = SPEED_DEFAULT
            }
            mStartAngle += speed
            // With a step of 4, a stopped wheel reaches the cap of 20 in five frames. With a step
            // of 0.25, a full-speed wheel needs 80 frames, about four seconds at 50 ms each, to
            // reach 0. A last step of 0.25 leaves mSpeed at 0, and the next frame adds 0. From
            // then on, the check below keeps resetting the negative speed to 0, so the angle never
            // goes back.
            mSpeed = if (isShouldEnd) {
                mSpeed - 0.25f
            } else {
                mSpeed + 4
            }
            // Once the wheel stops moving forward, hold it still
            if (mStartAngle <= previousAngle) {
                mSpeed = 0f
            }
            drawPan(mStartAngle)
            drawPointer()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mCanvas?.let { mHolder.unlockCanvasAndPost(it) }
        }
    }

    private fun initRandomStartAngle() {
        mStartAngle = Random().nextFloat() * 360
        drawPan(mStartAngle)
    }

    /**
     * Translating first places the bitmap so that it is centred. Rotation and the slight 0.99
     * shrink then both pivot on the view centre.
     */
    private fun drawPan(startAngle: Float) {
        val x0 = ((measuredWidth - mPanBitmap!!.width) / 2).toFloat()
        val y0 = (measuredHeight / 2 - mPanBmpHeight / 2).toFloat()
        val matrix = Matrix()
        matrix.postTranslate(x0, y0)
        matrix.postRotate(startAngle, (measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())
        matrix.postScale(0.99f, 0.99f, (measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())
        mCanvas!!.drawBitmap(mPanBitmap!!, matrix, mPaint)
    }

    private fun drawPointer() {
        mCanvas!!.drawBitmap(
            mPointerBitmap!!,
            (measuredWidth - mPointerBitmap!!.width) / 2f,
            (measuredHeight - mPointerBitmap!!.height) / 2f,
            mPaint
        )
    }


    private fun initPaint() {
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
    }

    /**
     * Returns -1 while the draw loop is running, so a result comes only when the loop is stopped,
     * as after surfaceDestroyed.
     */
    fun getAddTimeResult(): Int {
        if (!isRunning) {
            getAddTimeResult(mStartAngle)
            return mAddTimeResult
        }
        return -1
    }

    private fun getAddTimeResult(startAngle: Float) {
        var startAngle = startAngle
        // mStartAngle keeps growing across frames, so it is folded into the range 0 to 360; for
        // example 745 becomes 25, which gives 60. Each sector is 60 degrees wide, and the sector
        // for 60 spans 330 through 30.
        startAngle %= 360f
        if (startAngle >= 0 && startAngle < 30) {
            mAddTimeResult = 60
        } else if (startAngle >= 30 && startAngle < 90) {
            mAddTimeResult = 50
        } else if (startAngle >= 90 && startAngle < 150) {
            mAddTimeResult = 40
        } else if (startAngle >= 150 && startAngle < 210) {
            mAddTimeResult = 30
        } else if (startAngle >= 210 && startAngle < 270) {
            mAddTimeResult = 20
        } else if (startAngle >= 270 && startAngle < 330) {
            mAddTimeResult = 10
        } else if (startAngle >= 330 && startAngle < 360) {
            mAddTimeResult = 60
        } else {
            mAddTimeResult = -1
        }
    }

    override fun run() {
        while (isRunning) {
            val start = System.currentTimeMillis()
            draw()
            val end = System.currentTimeMillis()
            // Each pass takes at least 50 ms: a 12 ms draw is followed by a 38 ms sleep, while a
            // draw of 50 ms or more gets no sleep.
            if (end - start < 50) {
                try {
                    Thread.sleep(50 - (end - start))
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun luckyStart() {
        isShouldEnd = false
    }

    fun luckyEnd() {
        isShouldEnd = true
    }

    fun getIsRunningAsLiveData(): LiveData<Boolean> {
        return isRunningAsLiveData
    }
}
