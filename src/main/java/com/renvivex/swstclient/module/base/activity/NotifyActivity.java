package com.renvivex.swstclient.module.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.R;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ClearNotificationAction;
import com.renvivex.swstclient.module.base.component.params.NotifyParams;

/**
 * The in-app prompt of a notification (a share request from the receiver, a cancelled share): title,
 * content and, when the notification has a listener, confirm / cancel buttons that answer it. It closes
 * after its timeout, on a "NotificationLogic.action_clear_notification_inside" action for its type
 * (arg1; 0 clears every prompt), or when answered.
 */
public class NotifyActivity extends TranslucentBarActivity {

    /** The answer to a prompt. */
    public interface NotificationListener {
        void onConfirm();

        void onCancel();
    }

    private static final String EXTRA_ID = "notify_id";
    /** The params of each prompt shown and not yet closed, by the id its Intent carries. */
    private static final SparseArray<NotifyParams> pendingParams = new SparseArray<>();
    private static int lastId;

    private NotifyParams params;
    private boolean answered;
    private final Runnable timeoutAction = this::finish;

    /**
     * Shows the prompt for {@code params} (its listener cannot travel in an Intent, so it is held here until
     * the prompt closes; a recreated prompt finds it again).
     */
    public static void show(Context context, NotifyParams params) {
        int id;
        synchronized (NotifyActivity.class) {
            id = ++lastId;
            pendingParams.put(id, params);
        }
        Intent intent = new Intent(context, NotifyActivity.class).putExtra(EXTRA_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        synchronized (NotifyActivity.class) {
            params = pendingParams.get(getIntent().getIntExtra(EXTRA_ID, 0));
        }
        super.onCreate(savedInstanceState);
        if (params == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_notify);
        TextView titleView = findViewById(R.id.notify_title);
        TextView contentView = findViewById(R.id.notify_content);
        View confirmView = findViewById(R.id.notify_confirm);
        View cancelView = findViewById(R.id.notify_cancel);
        titleView.setText(params.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(params.getTitle()) ? View.GONE : View.VISIBLE);
        contentView.setText(params.getContent());
        NotificationListener listener = params.getCallback();
        if (listener == null) {
            // a notice only: one button closes it
            cancelView.setVisibility(View.GONE);
            confirmView.setOnClickListener(v -> finish());
        } else {
            confirmView.setOnClickListener(v -> answer(true));
            cancelView.setOnClickListener(v -> answer(false));
        }
        setFinishOnTouchOutside(!params.isSticky() && listener == null);
        if (params.getTimeout() > 0) {
            getWindow().getDecorView().postDelayed(timeoutAction, params.getTimeout());
        }
    }

    private void answer(boolean confirm) {
        if (answered) {
            return;
        }
        answered = true;
        NotificationListener listener = params.getCallback();
        if (confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
        finish();
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        disposables.add(RxBus.observableOfActions(ClearNotificationAction.class,
                "NotificationLogic.action_clear_notification_inside")
                .subscribe(action -> {
                    if (params != null && (action.getArg1() == 0 || action.getArg1() == params.getType())) {
                        finish();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        if (params != null && params.getCallback() != null) {
            answer(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().removeCallbacks(timeoutAction);
        if (isFinishing()) {
            synchronized (NotifyActivity.class) {
                pendingParams.remove(getIntent().getIntExtra(EXTRA_ID, 0));
            }
        }
        super.onDestroy();
    }
}
