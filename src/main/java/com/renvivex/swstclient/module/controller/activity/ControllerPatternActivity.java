/*
 * Shows a full-screen picker for the controller pattern, in which a gallery and a row of indicator
 * dots stay in step and a label shows the name from controller_pattern_array. Picking through a
 * dot or by scrolling the gallery runs one select method per pattern, which resets the dots,
 * highlights one, moves the gallery and sets the label. Tapping a gallery item returns its
 * position as KEY_PATTERN to the activity that called launch, while the close button finishes
 * without result data.
 */
package com.renvivex.swstclient.module.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.controller.R;
import com.renvivex.swstclient.module.controller.adapter.ControllerGalleryAdapter;
import com.renvivex.swstclient.module.controller.view.CustomGallery;

public class ControllerPatternActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Carries the caller's current pattern, which restoreSelection reads.
     */
    private static final String KEY_POSITION = "key_position";

    /**
     * Pattern values serve as gallery positions and as indexes into patternNames, and they are the
     * values ControllerActivity stores.
     */
    public static final int POSITION_TOUCH_PAD = 0;

    public static final int POSITION_BODY_SENSE = 1;

    public static final int POSITION_KEY_PRESS = 2;

    private CustomGallery patternGallery;

    private TextView patternTextView;

    private ImageView closeView;

    private ImageView bodySenseView;

    private ImageView touchPadView;

    private ImageView keyPressView;

    private String[] patternNames;

    private ControllerGalleryAdapter adapter;

    /**
     * Back uses the default handling, so handleBackIntercepted has nothing to do.
     */
    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void finish() {
        // Drops the adapter reference when finishing.
        this.adapter = null;
        super.finish();
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void handleBackIntercepted() {
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.controller_pattern_close_imageView) {
            finish();
        } else if (vId == R.id.controller_point_body_sense_imageView) {
            selectBodySense();
        } else if (vId == R.id.controller_point_touch_pad_imageView) {
            selectTouchPad();
        } else if (vId == R.id.controller_point_key_press_imageView) {
            selectKeyPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_pattern);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadPatternNames();
        initViews();
        initGallery();
        restoreSelection();
    }

    /**
     * The result code is REQUEST_PATTERN rather than RESULT_OK. ControllerActivity checks only the
     * request code and the extra, so the chosen position is applied.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra(ControllerActivity.KEY_PATTERN, position);
        setResult(ControllerActivity.REQUEST_PATTERN, intent);
        finish();
    }

    /**
     * Runs when the gallery scrolls and after setSelection. The select method calls showInGallery,
     * whose position check prevents a loop. Key press reports no event.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case POSITION_BODY_SENSE: {
                selectBodySense();
                FridayUtil.reportEvent("client_remote_mode_motion");
            }
            break;
            case POSITION_KEY_PRESS: {
                selectKeyPress();
            }
            break;
            case POSITION_TOUCH_PAD: {
                selectTouchPad();
                FridayUtil.reportEvent("client_remote_mode_touchpad");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Started for result with REQUEST_PATTERN so that ControllerActivity.onActivityResult receives
     * the choice.
     */
    public static void launch(Activity activity, int position) {
        Intent intent = new Intent(activity, ControllerPatternActivity.class);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivityForResult(intent, ControllerActivity.REQUEST_PATTERN);
    }

    /**
     * 加载名字
     */
    private void loadPatternNames() {
        patternNames = getResources().getStringArray(R.array.controller_pattern_array);
    }

    /**
     * 初始化gallery
     */
    private void initGallery() {
        patternGallery = (CustomGallery) findViewById(R.id.controller_pattern_gallery);
        adapter = new ControllerGalleryAdapter(this);
        patternGallery.setAdapter(adapter);
        patternGallery.setOnItemClickListener(this);
        patternGallery.setOnItemSelectedListener(this);
    }

    /**
     * 恢复之前的样式
     */
    private void restoreSelection() {
        // The position defaults to touch pad and must be a valid index into patternNames.
        // initViews has already reset the dots, so only this one is highlighted.
        int position = getIntent().getIntExtra(KEY_POSITION, ControllerPatternActivity.POSITION_TOUCH_PAD);
        patternGallery.setSelection(position);
        patternTextView.setText(patternNames[position]);
        switch (position) {
            case POSITION_BODY_SENSE: {
                bodySenseView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
            }
            break;
            case POSITION_KEY_PRESS: {
                keyPressView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
            }
            break;
            case POSITION_TOUCH_PAD: {
                touchPadView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
            }
            break;
            default:
                break;
        }
    }

    private void initViews() {
        patternTextView = ((TextView) findViewById(R.id.controller_pattern_textView));
        closeView = ((ImageView) findViewById(R.id.controller_pattern_close_imageView));
        bodySenseView = ((ImageView) findViewById(R.id.controller_point_body_sense_imageView));
        touchPadView = ((ImageView) findViewById(R.id.controller_point_touch_pad_imageView));
        keyPressView = ((ImageView) findViewById(R.id.controller_point_key_press_imageView));
        // The key-press dot is hidden but keeps its click listener.
        keyPressView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        bodySenseView.setOnClickListener(this);
        touchPadView.setOnClickListener(this);
        keyPressView.setOnClickListener(this);
        resetPointIcons();
    }

    /**
     * 重置点的icon
     */
    private void resetPointIcons() {
        bodySenseView.setImageResource(R.drawable.icon_controller_pattern_point_normal);
        touchPadView.setImageResource(R.drawable.icon_controller_pattern_point_normal);
        keyPressView.setImageResource(R.drawable.icon_controller_pattern_point_normal);
    }

    /** Moves the gallery to the pattern unless it shows it (setSelection reports back to onItemSelected). */
    private void showInGallery(int position) {
        if (patternGallery.getSelectedItemPosition() != position) {
            patternGallery.setSelection(position);
        }
    }

    /**
     * Every select method follows the same order: reset all dots, highlight one, sync the gallery,
     * then update the label.
     */
    private void selectBodySense() {
        resetPointIcons();
        bodySenseView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
        showInGallery(POSITION_BODY_SENSE);
        patternTextView.setText(patternNames[POSITION_BODY_SENSE]);
    }

    private void selectKeyPress() {
        resetPointIcons();
        keyPressView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
        showInGallery(POSITION_KEY_PRESS);
        patternTextView.setText(patternNames[POSITION_KEY_PRESS]);
    }

    private void selectTouchPad() {
        resetPointIcons();
        touchPadView.setImageResource(R.drawable.icon_controller_pattern_point_selected);
        showInGallery(POSITION_TOUCH_PAD);
        patternTextView.setText(patternNames[POSITION_TOUCH_PAD]);
    }
}
