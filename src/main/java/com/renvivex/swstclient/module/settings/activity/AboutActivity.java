package com.renvivex.swstclient.module.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.AppStoreUtil;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.settings.R;

import com.renvivex.swstclient.module.settings.UserExperienceActions;

import app.AppContext;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends TranslucentBarActivity implements View.OnClickListener {

    public static final String SHOW_HINT_KEY = "key_show_hint";

    /**
     * Four taps must fall within this many milliseconds, measured from the oldest of the four to
     * the latest.
     */
    private static final long CLICK_WINDOW_MS = 1000L;
    private static final int CLICK_COUNT = 4;

    private View newVersionHintView;
    private TextView copyrightView;
    /**
     * Sliding window of the last CLICK_COUNT tap times, with the oldest at index 0; a fresh array
     * holds only zeros.
     */
    private long[] mHits = new long[CLICK_COUNT];
    private boolean mShowHint = false;


    /**
     * Shifts the window left by one, stores the new tap time last, then opens the developer screen
     * if the oldest kept tap is no more than CLICK_WINDOW_MS old. Taps at 100, 400, 700 and 1000
     * ms give [100,400,700,1000], and 100 >= 1000-1000, so it opens. The window is then cleared,
     * so a fifth quick tap sees [0,0,0,t] and does not open it again.
     */
    private void onIconClicked() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - CLICK_WINDOW_MS) {
            mHits = new long[CLICK_COUNT];
            openDevelopActivity();
        }
    }

    /**
     * Builds "(key value)" from the app info held by AppContext, so a key K and a value V give "(K
     * V)". It is appended to the version text when the version row is tapped.
     */
    private String buildVersionSuffix() {
        StringBuilder builder = new StringBuilder();
        IApp.AppInfo appInfo = AppContext.getApp().getAppInfo();
        builder.append("(");
        builder.append(appInfo.getKey());
        builder.append(" ");
        builder.append(appInfo.getValue());
        builder.append(")");
        return builder.toString();
    }

    /**
     * 初始化版权信息
     */
    private void initCopyright() {
        copyrightView = findViewById(R.id.id_copyright_tv);
        // A US-locale Calendar yields a Gregorian year whatever the device locale is.
        Calendar calendar = Calendar.getInstance(Locale.US);
        String brandStr = getString(R.string.about_copyright_brand);
        int year = calendar.get(Calendar.YEAR);
        int showYear = Math.max(year, 2021); // 显示年份为2021年与当前年份中较晚的一年
        String copyrightStr = getString(R.string.about_copyright_str, String.valueOf(showYear), brandStr);
        copyrightView.setText(copyrightStr);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        ImageView backIv = findViewById(R.id.back_imageView);
        backIv.setOnClickListener(this);
        TextView versionTv = findViewById(R.id.about_version_view);
        // The tap handler rebuilds this same base text plus the suffix, so repeated taps show one
        // suffix rather than stacking them.
        versionTv.setText(getString(R.string.app_name) + " v" + DeviceUtils.getShortVersionName(this));
        versionTv.setOnClickListener(this);
        findViewById(R.id.id_terms_of_service_container).setOnClickListener(this);
        findViewById(R.id.id_privacy_policy_container).setOnClickListener(this);
        findViewById(R.id.activity_about_icon_view).setOnClickListener(this);
        findViewById(R.id.id_update_version_container).setOnClickListener(this);

        newVersionHintView = findViewById(R.id.id_new_version_hint);
        // The hint is only ever made visible here; otherwise the layout's own visibility stands.
        // This depends on onCreate reading mShowHint before calling initViews.
        if (mShowHint) {
            newVersionHintView.setVisibility(View.VISIBLE);
        }
        initCopyright();
    }

    /**
     * 进入开发者模式
     */
    private void openDevelopActivity() {
        Intent intent = new Intent(this, DevelopActivity.class);
        // This activity is not finished, so it stays under the developer screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_about_top_bar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            finish();
            FridayUtil.reportEvent("client_settings_about_back");
        } else if (id == R.id.id_update_version_container) {
            AppStoreUtil.openAppInStore(this);
            FridayUtil.reportEvent("client_app_update");
        } else if (id == R.id.about_version_view) {
            ((TextView) v).setText(getString(R.string.app_name) + " v" + DeviceUtils.getShortVersionName(this) + buildVersionSuffix());
            FridayUtil.reportEvent("client_about_version");
        } else if (id == R.id.id_terms_of_service_container) {
            String title = getString(R.string.user_experience_plan_terms_of_service);
            String url = getString(R.string.url_of_terms_of_service);
            UserExperienceActions.openWebPage(title, url);
            FridayUtil.reportEvent("client_about_service");
        } else if (id == R.id.id_privacy_policy_container) {
            String title = getString(R.string.user_experience_plan_privacy_policy);
            String url = getString(R.string.url_of_privacy_policy);
            UserExperienceActions.openWebPage(title, url);
            FridayUtil.reportEvent("client_about_privacy");
        } else if(id == R.id.activity_about_icon_view) {
            onIconClicked();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mShowHint = getIntent().getBooleanExtra(SHOW_HINT_KEY, false);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the same event as the back icon, then falls through to super so the key still
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FridayUtil.reportEvent("client_settings_about_back");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onAppResume below, so each visible stretch of this screen is bracketed by a
        // resume call and a pause call.
        FridayUtil.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FridayUtil.onAppResume(this);
    }
}
