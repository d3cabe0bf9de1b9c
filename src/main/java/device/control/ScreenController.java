/*
 * Contract with three calls: wake the screen, put it to sleep and set brightness.
 */
package device.control;

public interface ScreenController {

    void wakeUp();

    void goToSleep();

    void setBrightness(int brightness);

}
