/*
 * The interface and each of its methods are marked @Deprecated, so the compiler warns at every
 * use.
 */
package device.control;

import android.graphics.Rect;

@Deprecated
public interface TouchOverlay {
    @Deprecated
    void setMode(int mode);

    @Deprecated
    void show(int id, Rect rect);

    @Deprecated
    void update(int id, Rect rect);

    @Deprecated
    void release();
}
