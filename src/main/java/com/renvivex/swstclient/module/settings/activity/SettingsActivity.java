package com.renvivex.swstclient.module.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;

/**
 * The settings hub: About, log feedback, and the user-experience plan switch (leaving the plan asks first).
 */
public class SettingsActivity extends TranslucentBarActivity implements View.OnClickListener {

    private CompoundButton uepSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.back_imageView).setOnClickListener(this);
        findViewById(R.id.id_about_container).setOnClickListener(this);
        findViewById(R.id.id_feedback_container).setOnClickListener(this);
        uepSwitch = findViewById(R.id.id_uep_switch);
        uepSwitch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uepSwitch.setChecked(UserExperienceUtil.isUepOn());
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_settings_top_bar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            finish();
        } else if (id == R.id.id_about_container) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.id_feedback_container) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.id_uep_switch) {
            if (uepSwitch.isChecked()) {
                UserExperienceUtil.enableUserExperience(true);
            } else {
                // the plan stays on unless the user confirms leaving it
                UserExperienceUtil.showQuitDialog(this, (dialog, which) -> uepSwitch.setChecked(true))
                        .show();
            }
        }
    }
}
