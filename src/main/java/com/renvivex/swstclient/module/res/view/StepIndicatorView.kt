/*
 * A numbered step marker that exposes one custom drawable state so its background drawable can
 * change look with the step's progress. setState stores the state, picks the text color and clears
 * the number once done, then refreshDrawableState makes Android call onCreateDrawableState again,
 * which merges the attribute that matches the stored state.
 */
package com.renvivex.swstclient.module.res.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.content.res.AppCompatResources
import com.renvivex.swstclient.module.res.R

@SuppressLint("AppCompatCustomView")
class StepIndicatorView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CompoundButton(context, attrs, defStyleAttr) {

    /**
     * Starts at 0, which matches no constant, so the view shows state_before until setState is
     * called.
     */
    private var mState: Int = 0

    init {
        initView()
    }

    private fun initView() {
        background = AppCompatResources.getDrawable(context, R.drawable.bg_step_indicator_view)
        setTextColor(AppCompatResources.getColorStateList(context, R.color.main_text_color_lite_plus))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        gravity = Gravity.CENTER
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because exactly one custom state is merged below, and
        // mergeDrawableStates needs that free space in the array.
        val drawableStates = super.onCreateDrawableState(extraSpace + 1)
        val statesToAdd = when (mState) {
            STATE_ERROR -> intArrayOf(R.attr.state_error)
            STATE_WORKING -> intArrayOf(R.attr.state_working)
            STATE_DONE -> intArrayOf(R.attr.state_done)
            else -> intArrayOf(R.attr.state_before)
        }
        View.mergeDrawableStates(drawableStates, statesToAdd)
        return drawableStates
    }

    fun setState(state: Int) {
        this.mState = state
        // Only STATE_NORMAL keeps the lite text color; every other value, including unknown ones,
        // switches to white.
        if (state == STATE_NORMAL) {
            setTextColor(
                AppCompatResources.getColorStateList(
                    context, R.color.main_text_color_lite_plus
                )
            )
        } else {
            setTextColor(
                AppCompatResources.getColorStateList(
                    context, R.color.theme_white
                )
            )
        }
        // The number is not restored when leaving this state, so the caller must set the text
        // again, as StepProgressView.resetStep does.
        if (mState == STATE_DONE) {
            text = ""
        }
        refreshDrawableState()
    }

    companion object {
        const val STATE_NORMAL = 1
        const val STATE_WORKING = 2
        const val STATE_DONE = 3
        const val STATE_ERROR = 4
    }
}
