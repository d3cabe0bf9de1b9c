package app.device;

public interface ValueListener {
    void onValue(Object value);
}
