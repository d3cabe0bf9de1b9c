/*
 * A popup listing up to four clarity items, of which at most one stays checked. The constructor
 * inflates the bubble layout, maps option values 4 to 1 onto the item views, sizes the window to
 * nine tenths of the screen width and subscribes to item clicks. A click or a checkClarityItem
 * call checks the matching item and unchecks the rest, and each item reports its changes to the
 * one listener set through setOnCheckedListener.
 */
package com.renvivex.swstclient.module.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.jakewharton.rxbinding4.view.clicks
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.AppConstants
import com.renvivex.swstclient.module.base.util.DeviceUtils
import com.renvivex.swstclient.module.base.util.DimensionUtils
import com.renvivex.swstclient.module.base.util.dimBehind
import com.renvivex.swstclient.module.base.view.TriangleLinearLayout
import com.renvivex.swstclient.module.screen.R
import java.util.concurrent.TimeUnit

/**
 * 清晰度选择窗口
 */
class ClarityOptionPopupWindow @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "ClarityOptionWindow"
    }

    private val mContentView: TriangleLinearLayout
    private val mOptionContainer: LinearLayout
    private val mItemArray: Map<Int, ClarityOptionItem>

    init {
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_clarity_option_window, null, false) as TriangleLinearLayout
        mOptionContainer = mContentView.findViewById<LinearLayout>(R.id.id_clarity_item_container)!!
        // Keys are what checkClarityItem compares against, while a click passes the item's own
        // optionValue attribute, so the two must agree for a click to check its own item.
        mItemArray = mapOf(
                4 to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_auto)!!,
                3 to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_excellent)!!,
                2 to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_better)!!,
                1 to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_ordinary)!!
        )
        contentView = mContentView
        // 屏幕宽度的 9/10
        width = (if (DeviceUtils.isChromeOs(context)) {
            DimensionUtils.dpToPxInt(context.resources.configuration.screenWidthDp) / 10
        } else {
            DeviceUtils.getCachedScreenWidth() / 10
        }) * 9
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setOnClickListener()
    }

    private fun setOnClickListener() {
        mItemArray.entries.forEach { clarityItem ->
            clarityItem.value.clicks()
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    checkClarityItem(clarityItem.value.optionValue, true)
                }
        }
    }

    /**
     * 勾选清晰度选项，notifyListener参数决定是否通知监听器
     */
    fun checkClarityItem(optionValue: Int, notifyListener: Boolean) {
        Logger.debug("Fun_Clarity", "try to check clarity item: ${AppConstants.ClarityOption.getClarityLabel(optionValue)} notifyListener: $notifyListener")
        // mapOf keeps insertion order, so callbacks arrive in key order 4, 3, 2, 1: switching from
        // 2 to 3 first reports item 3 checked, then item 2 unchecked. A value with no key unchecks
        // every item.
        mItemArray.forEach { item ->
            if (item.key == optionValue) {
                item.value.setChecked(true, notifyListener)
            } else {
                item.value.setChecked(false, notifyListener)
            }
        }
    }

    /**
     * 清晰度选项项目勾选监听器
     */
    fun setOnCheckedListener(checkedListener: ClarityOptionItem.OnCheckedChangeListener) {
        mItemArray.forEach {
            it.value.setOnCheckedChangeListener(checkedListener)
        }
    }

    fun show(view: View?, yOffset: Int, showAuto: Boolean) {
        if (view == null) {
            return
        }
        mContentView.setTrialDirection(true)
        // With showAuto false, the auto item and its divider are GONE, so the list closes up
        // around them.
        mOptionContainer.findViewById<View>(R.id.id_clarity_auto)!!.visibility = if (showAuto) View.VISIBLE else View.GONE
        mOptionContainer.findViewById<View>(R.id.id_clarity_auto_divider)!!.visibility = if (showAuto) View.VISIBLE else View.GONE
        val location = IntArray(2)
        view.getLocationInWindow(location)
        if (DeviceUtils.isChromeOs(context)) {
            // xOffset is the anchor's x minus the left edge of a centred popup. With a 1080 px
            // screen and a 972 px width that edge is 54, so an anchor at 300 gives 246. Shifting
            // the drop-down by -246 places the popup at x 54, and the triangle starts a third of
            // the anchor's width past 246, under the anchor.
            val xOffset = location[0] - (DimensionUtils.dpToPxInt(context.resources.configuration.screenWidthDp) / 2 - width / 2)
            mContentView.setTriangleXMarginStart(view.width / 3 + xOffset)
            // 计算偏移，让气泡三角形位于清晰度按钮下方
            setOnDismissListener { dimBehind(this, 1f) }
            showAsDropDown(view, -xOffset, yOffset)
        } else {
            val xOffset = location[0] - (DeviceUtils.getCachedScreenWidth() / 2 - width / 2)
            mContentView.setTriangleXMarginStart(view.width / 3 + xOffset)
            setOnDismissListener { dimBehind(this, 1f) }
            // 计算偏移，让气泡三角形位于清晰度按钮下方
            showAsDropDown(view, -xOffset, yOffset)
        }
        // Called with 0.6f after showing; the dismiss listener set above calls it again with 1f.
        dimBehind(this, 0.6f)
    }

}
