package jalririx.cordova.printer.bluetooth;

/**
 * One line of a common label: its keyValue, or the barcode when keyName is "code".
 */
public class CommonPrintLabelItem {
    private String keyName = "";
    private String keyValue = "";
    private int fontSize;

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public int getFontSize() {
        return fontSize;
    }
}
