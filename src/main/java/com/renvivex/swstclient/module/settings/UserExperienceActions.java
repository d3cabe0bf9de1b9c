package com.renvivex.swstclient.module.settings;

import android.content.Intent;

import com.renvivex.swstclient.module.settings.activity.PolicyActivity;

import app.AppContext;

/**
 * Opens the policy / user-experience web pages (PolicyActivity) from anywhere in the app.
 */
public final class UserExperienceActions {
    /** PolicyActivity's extra: the page title. */
    public static final String EXTRA_TITLE = "policy_extra_key";
    /** PolicyActivity's extra: the page URL (its {@code local} query names the offline copy). */
    public static final String EXTRA_URL = "policy_extra_url";

    private UserExperienceActions() {
    }

    /** Shows the web page {@code url} under {@code title}. */
    public static void openWebPage(String title, String url) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), PolicyActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        AppContext.getInstance().startActivity(intent);
    }

    /** Same as {@link #openWebPage(String, String)} (AppPushManager's name). */
    public static void open(String title, String url) {
        openWebPage(title, url);
    }
}
