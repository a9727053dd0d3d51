/*
 * Connects the Cordova plugin to a Bluetooth printer and sends it print data. A single instance,
 * reached through getInstance, lists bonded devices for JavaScript and drives each print job. For
 * a job it asks the binder in BluetoothPrinter.myBinder to drop the current port, waits a second,
 * connects to the requested address, and on success builds the bytes and hands them to
 * printContent for writing. The static ISCONNECT and BTADRESS fields are shared state: the
 * binder's callbacks set them, and printContent reads ISCONNECT before each write. Each outcome
 * reaches JavaScript through the CallbackContext passed in, as success or as an error string.
 */
package jalririx.cordova.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.StatusCallBack;
import net.posprinter.posprinterface.TaskCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

class BluetoothUtil {
    public static final byte[] BOLD_OFF = {27, 69, 0};
    private BluetoothAdapter bluetoothAdapter;
    private List<String> btList;

    /**
     * Holder idiom: the JVM initializes Holder, and so builds the single instance, on the first
     * getInstance call. Class initialization is thread-safe, so no locking is needed.
     */
    private static class Holder {
        private static final BluetoothUtil instance = new BluetoothUtil();

        private Holder() {
        }
    }

    private static final String LOG_TAG = "BluetoothUtil";
    private int portType;
    /**
     * Static, so every caller shares it. A successful connect or a failed disconnect sets it true;
     * a failed connect or a successful disconnect sets it false. printContent refuses to write
     * while it is false.
     */
    public static boolean ISCONNECT = false;
    /**
     * Address of the last successful connection; set to an empty string when a connect fails.
     */
    public static String BTADRESS = "";

    /**
     * Acts only when ISCONNECT is set and reports its result solely through the TaskCallback,
     * which updates ISCONNECT; a failed disconnect leaves the flag true.
     */
    private void disConnect(final CallbackContext callbackContext) {
        if (ISCONNECT) {
            BluetoothPrinter.myBinder.DisconnectCurrentPort(new TaskCallback() {
                public void OnSucceed() {
                    ISCONNECT = false;
                    Log.v(LOG_TAG, "DisconnectCurrentPort OnSucceed");
                }

                public void OnFailed() {
                    ISCONNECT = true;
                    Log.v(LOG_TAG, "DisconnectCurrentPort OnFailed");
                }
            });
        }
    }

    public static BluetoothUtil getInstance() {
        return Holder.instance;
    }

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, so bluetoothAdapter can be
     * null here; portType starts at 0.
     */
    private BluetoothUtil() {
        this.portType = 0;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.btList = new ArrayList<>();
    }

    /**
     * Rebuilds btList from the bonded devices as name and address joined by a newline, or as one
     * placeholder message when none are bonded.
     */
    private void findAvailableDevice() {
        Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
        this.btList.clear();
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.isDiscovering();
        }
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                this.btList.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            this.btList.add("No can be matched to use bluetooth");
        }
    }

    /**
     * Answers with a flat JSONArray of three entries per bonded device, in the order name,
     * address, type; two devices give six elements. With no adapter or no bonded device the
     * callback gets an error instead.
     */
    void listBT(CordovaPlugin cordovaPlugin, CallbackContext callbackContext) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Log.e(LOG_TAG, "NO BLUETOOTH ADAPTER AVAILABLE");
                callbackContext.error("NO BLUETOOTH ADAPTER AVAILABLE");
                return;
            }
            if (!adapter.isEnabled()) {
                // The enable request is only launched; the method does not wait for the user's
                // answer and reads the bonded set as it stands now.
                cordovaPlugin.cordova.getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            }
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                JSONArray json = new JSONArray();
                Iterator<BluetoothDevice> it = pairedDevices.iterator();
                while (it.hasNext()) {
                    BluetoothDevice device = it.next();
                    Log.v(LOG_TAG, "DEVICE getName-> " + device.getName());
                    Log.v(LOG_TAG, "DEVICE getAddress-> " + device.getAddress());
                    Log.v(LOG_TAG, "DEVICE getType-> " + device.getType());
                    json.put(device.getName());
                    json.put(device.getAddress());
                    json.put(device.getType());
                }
                callbackContext.success(json);
                return;
            }
            callbackContext.error("NO BLUETOOTH DEVICE FOUND");
        } catch (Exception e) {
            String message = e.getMessage();
            // String.valueOf turns a null exception message into the text "null" for the log,
            // while the callback gets the raw message.
            Log.e(LOG_TAG, String.valueOf(message));
            e.printStackTrace();
            callbackContext.error(message);
        }
    }

    /**
     * Prints one receipt. args index 1 must hold a JSON string that Gson can read as Print, and
     * the whole args array goes to getDataReceipt, which builds the bytes once the port is open.
     * It is a single write, so isLast is true and success is reported as soon as that write
     * succeeds.
     */
    public void printReceipt(final CordovaPlugin cordovaPlugin, final CallbackContext callbackContext, final String btAddress, final JSONArray args) {
        try {
            String str = args.getString(1);
            Log.v(LOG_TAG, "printReceipt  BtAdress " + btAddress);
            disConnect(callbackContext);
            // disConnect reports only through callbacks, so this one-second pause separates the
            // disconnect request from the new ConnectBtPort on the same binder. An interruption
            // during the pause lands in the outer catch.
            Thread.sleep(1000L);
            final Print print = new Gson().fromJson(str, Print.class);
            BluetoothPrinter.myBinder.ConnectBtPort(btAddress, cordovaPlugin.cordova.getActivity(), new TaskCallback() {
                public void OnSucceed() {
                    try {
                        Log.v(LOG_TAG, "ConnectBtPort  true");
                        ISCONNECT = true;
                        BTADRESS = btAddress;
                        boolean isLast = true;
                        byte[] dataReceipt = BluetoothPrinterReceiptUtil.getInstance().getDataReceipt(args, callbackContext, cordovaPlugin.cordova.getActivity());
                        printContent(callbackContext, isLast, dataReceipt);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                        // Any exception while building or writing the receipt is reported with the
                        // same string as a failed connect.
                        callbackContext.error("ConnectBtPort  false");
                        Thread.currentThread().interrupt();
                    }
                }

                public void OnFailed() {
                    Log.v(LOG_TAG, "ConnectBtPort  false " + btAddress);
                    ISCONNECT = false;
                    BTADRESS = "";
                    callbackContext.error("ConnectBtPort  false");
                }
            }, new StatusCallBack() {
                // A later loss of the port is reported through the same callbackContext that
                // carries the print result.
                public void onDsiconnect() {
                    Log.v(LOG_TAG, "onDsiconnect BtAdress " + btAddress);
                    callbackContext.error("ConnectBtPort  false");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            callbackContext.error("ConnectBtPort  false");
            // Thread.sleep clears the interrupt flag when it throws InterruptedException; this
            // call sets the flag again on the calling thread.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Prints a batch of labels. args index 1 is read as Print, and each PrintLabel in
     * getPrintContent becomes its own byte array through BluetoothPrinterUtil.getLabelByte. Each
     * array is written by its own printContent call over the one connection.
     */
    public void printLabel(final CordovaPlugin cordovaPlugin, final CallbackContext callbackContext, final String btAddress, final JSONArray args) {
        try {
            String str = args.getString(1);
            Log.v(LOG_TAG, "connectBT  BtAdress " + btAddress);
            disConnect(callbackContext);
            Thread.sleep(1000L);
            final Print print = new Gson().fromJson(str, Print.class);
            BluetoothPrinter.myBinder.ConnectBtPort(btAddress, cordovaPlugin.cordova.getActivity(), new TaskCallback() {
                public void OnSucceed() {
                    Log.v(LOG_TAG, "ConnectBtPort  true BtAdress==" + btAddress);
                    ISCONNECT = true;
                    BTADRESS = btAddress;
                    // isLast turns true only at the final entry, so "Data Sent" is reported once.
                    // PrintLabel has no equals, so indexOf finds each entry itself. An empty list
                    // writes nothing and reports "Data Sent" at once.
                    boolean isLast = false;
                    if (print.getPrintContent().isEmpty()) {
                        callbackContext.success("Data Sent");
                    }
                    for (PrintLabel printLabel : print.getPrintContent()) {
                        if (print.getPrintContent().size() - 1 == print.getPrintContent().indexOf(printLabel)) {
                            isLast = true;
                        }
                        byte[] labelByte = BluetoothPrinterUtil.getInstance().getLabelByte(print, printLabel);
                        printContent(callbackContext, isLast, labelByte);
                    }
                }

                public void OnFailed() {
                    Log.v(LOG_TAG, "ConnectBtPort  false BtAdress==" + btAddress);
                    ISCONNECT = false;
                    BTADRESS = "";
                    callbackContext.error("ConnectBtPort  false");
                }
            }, new StatusCallBack() {
                public void onDsiconnect() {
                    Log.v(LOG_TAG, "onDsiconnect ");
                    callbackContext.error("ConnectBtPort  false");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            callbackContext.error("ConnectBtPort  false");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes one byte array through the binder only if ISCONNECT is true at call time; otherwise
     * it reports "Data Sent Fail" at once. Success is reported only for the write flagged isLast,
     * while every failed write reports an error, so a label batch can return an error for an early
     * label.
     */
    private void printContent(final CallbackContext callbackContext, final boolean isLast, final byte[] byteArray) {
        Log.v(LOG_TAG, "printContent  isLast==" + isLast + ";;" + "ISCONNECT==" + ISCONNECT);
        if (ISCONNECT) {
            BluetoothPrinter.myBinder.WriteSendData(new TaskCallback() {
                public void OnSucceed() {
                    Log.v(LOG_TAG, "WriteSendData OnSucceed");
                    if (isLast) {
                        callbackContext.success("Data Sent");
                    }
                }

                public void OnFailed() {
                    Log.v(LOG_TAG, "WriteSendData OnFailed");
                    callbackContext.error("Data Sent Fail");
                }
            }, new ProcessData() {
                // Gives the binder the whole array as one chunk in a single-element list.
                public List<byte[]> processDataBeforeSend() {
                    List<byte[]> list = new ArrayList<>();
                    list.add(byteArray);
                    return list;
                }
            });
        } else {
            Log.v(LOG_TAG, "WriteSendData OnFailed");
            callbackContext.error("Data Sent Fail");
        }
    }
}
