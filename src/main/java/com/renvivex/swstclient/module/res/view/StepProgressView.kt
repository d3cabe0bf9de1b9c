/*
 * A horizontal row of numbered StepIndicatorViews joined by thin lines, built once at construction
 * from XML attributes. Indicators are kept in a SparseArray keyed from 1, so every public method
 * takes 1-based step numbers. stepTo marks earlier steps done and the target working, setStepError
 * reuses stepTo and then overrides the target with the error state, and resetStep restores the
 * numbers and the normal state.
 */
package com.renvivex.swstclient.module.res.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.renvivex.swstclient.module.res.R

class StepProgressView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "StepProgressView"
    }

    private var mStepCount: Int = 2
    private var mLineWidth: Int = 0
    /**
     * Used as pixels when the attribute is absent, because getDimensionPixelSize returns its
     * default unchanged.
     */
    private var mStepIndicatorSize: Int = 20

    private lateinit var mIndicatorViews: SparseArray<StepIndicatorView>

    init {
        initAttr(context, attrs)
        initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StepProgressView)
        mStepCount = ta.getInt(R.styleable.StepProgressView_stepNum, 2)
        mLineWidth = ta.getDimensionPixelSize(R.styleable.StepProgressView_stepDividerWidth, 0)
        mStepIndicatorSize = ta.getDimensionPixelSize(R.styleable.StepProgressView_stepIndicatorSize, 20)
        ta.recycle()

        // Created only after the step count is read; the count is just an initial capacity.
        mIndicatorViews = SparseArray(mStepCount)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // A single LayoutParams instance is shared by every indicator, so all of them get the same
        // square size.
        val indicatorViewParam = LinearLayout.LayoutParams(mStepIndicatorSize, mStepIndicatorSize)
        // Lines are 1 pixel tall; with the default width of 0 they take up no horizontal space.
        val lineParam = LinearLayout.LayoutParams(mLineWidth, 1)
        lineParam.gravity = Gravity.CENTER_VERTICAL
        // For stepNum = 3 this adds indicator, line, indicator, line, indicator, which is five
        // children with no line after the last step.
        for (i in 0 until mStepCount) {
            val indicatorView = StepIndicatorView(this.context)
            indicatorView.text = (i + 1).toString()
            addView(indicatorView, indicatorViewParam)

            mIndicatorViews.put(i + 1, indicatorView)

            if (i != mStepCount - 1) {
                val line = View(context)
                line.setBackgroundColor(context.resources.getColor(R.color.theme_blue))
                addView(line, lineParam)
            }
        }
        requestLayout()
    }

    fun resetStep() {
        // The text has to be set again because STATE_DONE clears it.
        for (i in 1..mStepCount) {
            mIndicatorViews[i].text = i.toString()
            mIndicatorViews[i].setState(StepIndicatorView.STATE_NORMAL)
        }
    }

    fun stepTo(step: Int) {
        // step must lie in 1..stepNum. For step = 3, steps 1 and 2 become done and step 3 working,
        // and steps after 3 keep whatever state they had before.
        for (i in 1 until step) {
            mIndicatorViews.get(i).setState(StepIndicatorView.STATE_DONE)
        }
        mIndicatorViews.get(step).setState(StepIndicatorView.STATE_WORKING)
    }

    fun setStepError(step: Int) {
        // stepTo runs first so earlier steps still show as done; only the target step is then
        // switched to error.
        stepTo(step)
        mIndicatorViews[step].setState(StepIndicatorView.STATE_ERROR)
    }
}
