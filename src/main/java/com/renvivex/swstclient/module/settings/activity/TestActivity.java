package com.renvivex.swstclient.module.settings.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvivex.swstclient.module.settings.PrivacyUtil;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;

/**
 * Privacy debug page (developer settings): the privacy / user-experience consents recorded on this phone.
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        TextView recordView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        recordView.setPadding(padding, padding, padding, padding);
        scrollView.addView(recordView);
        setContentView(scrollView);
        String state = "privacy policy on: " + UserExperienceUtil.isPrivacyPolicyOn()
                + "\nuser experience plan on: " + UserExperienceUtil.isUepOn() + "\n\n";
        recordView.setText(state);
        PrivacyUtil.Companion.getRecord(this, records -> {
            runOnUiThread(() -> recordView.setText(state + (records == null ? "no record" : records)));
            return kotlin.Unit.INSTANCE;
        });
    }
}
