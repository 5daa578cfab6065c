/*
 * A star-rating dialog. Tapping a star stores its score, then after a short delay sends scores 1
 * to 3 to feedback and scores 4 and 5 to the Play Store detail page, and closes. The fifth star is
 * starHand, a PAG animation started when the view is set up. Calling show records in KVManager
 * that the dialog has appeared at least once, and touches outside the dialog do not dismiss it.
 */
package com.galroro.nocardvpn.lite.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.databinding.AppRatingLayoutBinding
import com.galroro.nocardvpn.lite.util.GooglePlayUtils
import com.galroro.nocardvpn.lite.util.SupportUtils
import java.util.Timer
import java.util.TimerTask
import org.libpag.PAGFile

class AppRatingDialog(
    context: Context,
) : Dialog(context, R.style.TranslucentDialog) {

    /**
     * Assigned in onCreate; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AppRatingLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppRatingLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)

        initView()
    }

    private fun initView() {
        with(binding) {
            close.setOnClickListener {
                cancel()
            }
            // Stars 1 to 3 share the low-score path of feedback followed by cancel.
            star1.setOnClickListener {
                updateStarAndExecute(1) {
                    SupportUtils.sendFeedback(context)
                    cancel()
                }
            }
            star2.setOnClickListener {
                updateStarAndExecute(2) {
                    SupportUtils.sendFeedback(context)
                    cancel()
                }
            }
            star3.setOnClickListener {
                updateStarAndExecute(3) {
                    SupportUtils.sendFeedback(context)
                    cancel()
                }
            }
            star4.setOnClickListener {
                updateStarAndExecute(4) {
                    GooglePlayUtils.openPlayStoreDetail(context)
                    cancel()
                }
            }
            // starHand carries the score-5 tap; star5 is made visible but gets no listener here.
            starHand.setOnClickListener {
                updateStarAndExecute(5) {
                    GooglePlayUtils.openPlayStoreDetail(context)
                    cancel()
                }
            }

            // 添加一些动画
            star5.visibility = View.VISIBLE
            starHand.visibility = View.VISIBLE
            // The animation file is read from the application's AssetManager. In libpag, a repeat
            // count of 0 loops the animation without end.
            val pagFile = PAGFile.Load(MainApplication.getInstance().assets, "rate_last_star_hand.pag")
            starHand.apply {
                setComposition(pagFile)
                setRepeatCount(0)
            }
            starHand.play()
        }
    }

    /**
     * The score is written synchronously before any action is scheduled. Nothing here disables the
     * stars after a tap, so two quick taps each store their score and each schedule their own
     * action. The score from the last tap is the one left stored.
     */
    private fun updateStarAndExecute(
        score: Int,
        function: () -> Unit,
    ) {
        KVManager.getInstance(context).encode(true, "rating_dialog_score", score)
        // The action runs 100 ms later on the Timer's own thread, not the main thread. Each tap
        // creates its own Timer, whose thread ends once the action has run.
        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    function.invoke()
                }
            },
            100L,
        )
    }

    /**
     * The flag is written each time show() is called, before super.show() puts the window on
     * screen.
     */
    override fun show() {
        KVManager.getInstance(context).encode(true, "rating_dialog_has_shown_at_least_once", true)
        super.show()
    }
}
