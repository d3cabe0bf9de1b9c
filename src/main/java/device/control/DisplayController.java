/*
 * Contract for display control: mirroring, mode, fullscreen, overlay, orientation, backlight, USB
 * source selection, viewport rectangles, touch input and motion dispatch, and touch-firmware
 * upgrades keyed by an SDKCapTouchUpgradeType. Getters mirror most setters, so callers can read
 * back what they set.
 */
package device.control;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKCapTouchUpgradeType;
import com.renvivex.sdk.model.SDKMotionEvent;
import com.renvivex.sdk.model.SDKUSBSource;

public interface DisplayController {
    /**
     * Interface constant -2, implicitly public static final and inlined at compile time into any
     * caller that reads it.
     */
    public static final int NO_VALUE = -2;

    void setMirror(boolean mirror);

    boolean isMirrored();

    void setMode(int mode);

    void setFullscreen(boolean fullscreen);

    boolean isPortrait();

    void setSource(SDKUSBSource value);

    void startTouchUpgrade(SDKCapTouchUpgradeType upgradeType);

    void refreshDisplay();

    SDKUSBSource getSource();

    int getMode();

    boolean isOverlay();

    /**
     * Returns a boolean for each SDKMotionEvent passed in.
     */
    boolean dispatchMotion(SDKMotionEvent motionEvent);

    SDKCapTouchUpgradeType getTouchUpgradeType();

    void setOverlay(boolean overlay);

    int getOrientation();

    void setOrientation(int orientation);

    /**
     * Takes an int flags value and an android.graphics.Rect; setViewportAnimated has the same
     * parameters plus an animated switch, and clearViewport takes none.
     */
    void setViewport(int flags, Rect rect);

    void setViewportAnimated(int flags, Rect rect, boolean animated);

    boolean isBacklightOn();

    void setBacklight(boolean backlight);

    void clearViewport();

    void setTouchEnabled(boolean enabled);

}
