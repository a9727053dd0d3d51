/*
 * Turns a receipt JSON into printer bytes. The lazily created singleton parses args[1] with Gson,
 * passes it with its "template" name to PrintTool for one copy of the ESC/POS data, and puts
 * CustomLabelPrinter's receipt-mode switch in front.
 */
package jalririx.cordova.printer.bluetooth;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideto.adev.printer.PrintTool;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the ESC/POS bytes of a receipt from the template that the receipt's JSON names.
 */
class BluetoothPrinterReceiptUtil {

    /**
     * The JVM creates the instance on the first getInstance call, during class initialization, so
     * no lock is needed.
     */
    private static class Holder {
        private static final BluetoothPrinterReceiptUtil instance = new BluetoothPrinterReceiptUtil();
    }

    private BluetoothPrinterReceiptUtil() {
    }

    public static BluetoothPrinterReceiptUtil getInstance() {
        return Holder.instance;
    }

    /**
     * The receipt-mode switch, then the receipt of args[1].
     */
    public byte[] getDataReceipt(JSONArray args, CallbackContext callbackContext, Context context) throws JSONException, IOException {
        JsonObject receipt = JsonParser.parseString(args.getString(1)).getAsJsonObject();
        // If the "template" key is missing, get returns null and getAsString throws
        // NullPointerException.
        byte[] data = new PrintTool().getReceiptESCPOSByteData(receipt, receipt.get("template").getAsString(), 1, context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CustomLabelPrinter.printChangeModeReceipt());
        out.write(data);
        return out.toByteArray();
    }
}
