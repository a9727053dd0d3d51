package jalririx.cordova.printer.bluetooth;

/**
 * One line of a label: "keyName：keyValue", or the barcode when keyName is "code".
 */
public class PrintLabelItem {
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
