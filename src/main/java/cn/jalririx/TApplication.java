/*
 * Keeps the one Application object in a static field when the process starts, and holds a
 * process-wide static map from strings to arbitrary objects.
 */
package cn.jalririx;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class TApplication extends Application {
    private static final String TAG = "BluetoothPrinter_Push";
    protected static TApplication instance;
    public static Map<String, Object> bluetoothSocketMap = new HashMap<>();
    /** 返回实例 */
    public static TApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        instance = this;
    }
}
