package jalririx.cordova.printer.bluetooth;

/**
 * One line of a common label: its keyValue, or the barcode when keyName is "code".
 */
public class CommonPrintLabelItem extends PrintLabelItem {
}
