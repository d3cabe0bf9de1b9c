/*
 * A full-size guide panel that inflates hotspot_guide_view into itself when it is built and is
 * then filled in for one of two cases. setHotspotInfo formats the SSID and password into string
 * resources and tints the braced SSID blue. setEthernetGuide hides the password and the extra
 * guide line, then swaps in the given image and text. Both return the view, so the calls can be
 * chained.
 */
package com.renvivex.swstclient.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.renvivex.swstclient.R

class HotspotGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var hotspotPasswordView: TextView
    private lateinit var hotspotContentView: TextView

    private fun initView() {
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.hotspot_guide_view, this, true)
        hotspotContentView = findViewById<TextView>(R.id.hotspot_content)!!
        hotspotPasswordView = findViewById<TextView>(R.id.hotspot_password)!!
        // Assigned before any parent adds the view, so a parent that adds it without params keeps
        // MATCH_PARENT in both directions.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setEthernetGuide(imageRes: Int, textRes: Int): HotspotGuideView {
        findViewById<TextView>(R.id.hotspot_password)!!.visibility = View.GONE
        findViewById<TextView>(R.id.connect_hotspot_guide_max)!!.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.hotspot_image)!!.setImageResource(imageRes)
        findViewById<TextView>(R.id.hotspot_content)!!.setText(textRes)
        return this
    }

    fun setHotspotInfo(
        ssid: String,
        password: String
    ): HotspotGuideView {
        val connectContentString = resources.getString(R.string.hotspot_content, ssid)
        val connectPwdString = resources.getString(R.string.hotspot_password, password)

        // Finds the SSID only when it is wrapped in braces, e.g. "Join {Room1} now" gives index 5,
        // and the span then covers 5 to 12, the length of "{Room1}" being 7.
        val index = connectContentString.indexOf("{" + ssid + "}")
        val spannableString = SpannableString(connectContentString)
        // index > 0 skips the tint both when the braces are absent (-1) and when they start the
        // text (0).
        if (index > 0) {
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue_text)),
                index,
                index + ("{" + ssid + "}").length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        hotspotContentView.text = spannableString
        hotspotPasswordView.text = connectPwdString
        return this
    }

    init {
        initView()
    }
}
