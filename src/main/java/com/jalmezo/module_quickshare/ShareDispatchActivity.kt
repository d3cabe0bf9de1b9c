/*
 * Receives a share or view intent, hands it to DispatchViewModel, and reacts to the two LiveData
 * values the view model publishes. If AppContext reports a share already running, an exit event
 * goes out on RxBus before the new intent is dispatched. A false result shows a long failure
 * toast. A value on intentLiveData starts the given intent, if there is one, and then closes this
 * activity with no transition animation.
 */
package com.jalmezo.module_quickshare

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.AppContext
import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.QuickShareAction
import com.renvivex.swstclient.module.base.util.ToastUtil

class ShareDispatchActivity : FragmentActivity() {
    /**
     * The factory's create() builds a new instance directly instead of going through a
     * ViewModelStore, so each activity instance gets its own view model and none is kept across
     * recreation.
     */
    private val viewModel: DispatchViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory
            .getInstance(application)
            .create(DispatchViewModel::class.java)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the closing transition runs with no animation.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A null intent or any other action skips dispatch, but the observers below are still
        // attached.
        if (intent != null && (Intent.ACTION_SEND == intent.action || Intent.ACTION_VIEW == intent.action)) {
            if (AppContext.getInstance().isSharing()) {
                // Posted before dispatch so that subscribers receive the exit event ahead of any
                // work for the new share.
                RxBus.getInstance().post(QuickShareAction<Any>("quick_share_exit_all"))
            }
            viewModel.dispatch(intent, this)
        }
        viewModel.resultLiveData.observe(this) { result ->
            if (!result) {
                ToastUtil.showToastText(
                    this, getString(R.string.quick_share_fail),
                    Toast.LENGTH_LONG
                )
            }
        }
        // The activity finishes even when the emitted intent is null, so a null value means "close
        // without forwarding".
        viewModel.intentLiveData.observe(this) {
            it?.apply {
                startActivity(it)
            }
            overridePendingTransition(0, 0)
            finish()
        }
    }
}
