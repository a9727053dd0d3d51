/*
 * Exposes the printer to the app's JavaScript as a Cordova plug-in. When Cordova initializes it,
 * it binds the printer SDK's PrinterService and keeps that binder in the static myBinder while the
 * service is connected. execute passes each action to the BluetoothUtil singleton, together with
 * itself, the callback and the arguments. An unknown action returns false, which Cordova reports
 * to JavaScript as an invalid action.
 */
package jalririx.cordova.printer.bluetooth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PrinterService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Cordova plug-in: the app's JavaScript calls listBT, printReceipt and printLabel, with the
 * printer's address in args[0] and the JSON in args[1].
 */
public class BluetoothPrinter extends CordovaPlugin {
    /** The printer SDK's binder, set once its service is bound. */
    public static IMyBinder myBinder;

    /**
     * myBinder stays null until onServiceConnected runs, and it is null again after
     * onServiceDisconnected.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myBinder = null;
        }
    };

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Activity activity = cordova.getActivity();
        // BIND_AUTO_CREATE starts the service if it is not running; the binding completes later,
        // so myBinder is still unset when initialize returns.
        activity.bindService(new Intent(activity, PrinterService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        BluetoothUtil bluetoothUtil = BluetoothUtil.getInstance();
        switch (action) {
            case "listBT":
                bluetoothUtil.listBT(this, callbackContext);
                return true;
            case "printReceipt":
                // args.getString(0) throws JSONException when the address is missing, and the
                // exception goes back to Cordova.
                bluetoothUtil.printReceipt(this, callbackContext, args.getString(0), args);
                return true;
            case "printLabel":
                bluetoothUtil.printLabel(this, callbackContext, args.getString(0), args);
                return true;
            default:
                return false;
        }
    }
}
