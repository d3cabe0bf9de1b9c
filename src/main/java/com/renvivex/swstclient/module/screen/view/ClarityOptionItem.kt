/*
 * A checkable row for the clarity popup that inflates a title and a check mark, takes its label
 * and option value from XML attributes, and shows the check mark only while checked. Every state
 * change goes through setChecked(checked, notifyListener), and the Checkable setter and toggle
 * call it with notification on.
 */
package com.renvivex.swstclient.module.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvivex.swstclient.module.screen.R

/**
 * 清晰度图例
 */
class ClarityOptionItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private lateinit var mCheckedView: View
    private lateinit var mClarityText: TextView
    private var mChecked = false
    /**
     * 图例对应视频清晰度值
     */
    var optionValue: Int = 0
    /**
     * 勾选变更消息监听器
     */
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * initView must run first because initAttrs writes into the title view that initView looks up.
     */
    init {
        initView()
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.ClarityOptionItem)
        val text = attrArray.getString(R.styleable.ClarityOptionItem_text)
        // Falls back to 2 when the layout sets no optionValue.
        optionValue = attrArray.getInteger(R.styleable.ClarityOptionItem_optionValue, 2)
        attrArray.recycle()
        mClarityText.text = text
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_clarity_item, this)
        mCheckedView = findViewById<View>(R.id.id_item_checked_img)!!
        mClarityText = findViewById<TextView>(R.id.id_clarity_item_title)!!
        // mChecked is still false here, so this call changes nothing and the check mark keeps the
        // visibility the layout gives it.
        setChecked(mChecked)
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun setChecked(checked: Boolean) {
        setChecked(checked, true)
    }

    /**
     * 设置图例勾选状态，notifyListener参数控制是否需要通知监听器
     */
    fun setChecked(checked: Boolean, notifyListener: Boolean) {
        // Setting the current state again does nothing, so no callback fires and visibility is
        // untouched.
        if (checked != mChecked) {
            mChecked = checked
            if (notifyListener) {
                // The listener is told before the check mark is updated.
                mOnCheckedChangeListener?.onCheckedChanged(this, checked)
            }
            mCheckedView.visibility = if (checked) {
                View.VISIBLE
            } else {
                // INVISIBLE keeps the mark's space, so the row layout does not shift.
                View.INVISIBLE
            }
        }
    }

    fun setClickListener(clickListener: OnClickListener) {
        this.setOnClickListener(clickListener)
    }

    /**
     * 切换勾选状态
     */
    override fun toggle() {
        // Goes through the notifying overload, so the listener hears about the flip.
        setChecked(!mChecked)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * 勾选监听器
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(v: ClarityOptionItem, isChecked: Boolean)
    }
}
