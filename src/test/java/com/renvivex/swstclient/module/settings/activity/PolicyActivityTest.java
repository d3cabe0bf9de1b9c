package com.renvivex.swstclient.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.UserExperienceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    private PolicyActivity open(String title, String url) {
        AppContext.init(RuntimeEnvironment.getApplication());
        UserExperienceActions.openWebPage(title, url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PolicyActivity.class, started).setup().get();
    }

    @Test
    public void showsThePageAndFallsBackToItsLocalCopy() {
        String url = "https://policy.example/privacy.html?local=file:///android_asset/privacy.html";
        PolicyActivity activity = open("Privacy Policy", url);
        WebView webView = activity.findViewById(R.id.activity_policy_webView);

        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.title_textView)).getText().toString());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageWithoutLocalCopyStaysOnItsUrlAfterAnError() {
        String url = "https://policy.example/terms.html";
        PolicyActivity activity = open("Terms", url);
        WebView webView = activity.findViewById(R.id.activity_policy_webView);

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
