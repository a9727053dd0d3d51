package jalririx.cordova.printer.bluetooth;

import java.io.ByteArrayOutputStream;

/**
 * Builds the TSPL bytes of one label, in the layout that the print's paper size names.
 */
class BluetoothPrinterUtil {

    private static class Holder {
        private static final BluetoothPrinterUtil instance = new BluetoothPrinterUtil();
    }

    private BluetoothPrinterUtil() {
    }

    public static BluetoothPrinterUtil getInstance() {
        return Holder.instance;
    }

    /**
     * The label-mode switch, then the label; any size without a layout of its own gets a clothing
     * label of that size.
     */
    public byte[] getLabelByte(Print print, PrintLabel printLabel) {
        int printNum = print.getPrintNum();
        byte[] label;
        switch (print.getPaperSize()) {
            case "60mm,40mm":
                label = CustomLabelPrinter.printPos6040LabelVertical(printLabel, printNum, 20, 20);
                break;
            case "40mm,60mm":
                label = CustomLabelPrinter.printPos4060LabelHorizontal(printLabel, printNum, 290, 20);
                break;
            case "40mm,30mm":
                label = CustomLabelPrinter.printPos4030LabelVertical(printLabel, printNum, 10, 10);
                break;
            case "70mm,38mm":
                label = CustomLabelPrinter.printLabelPrice(printLabel, printNum, 20, 0);
                break;
            default:
                label = CustomLabelPrinter.printClothingLabel(printLabel, printNum, print.getPaperSize(), 0, 20, 20, 24, 20);
                break;
        }
        byte[] mode = CustomLabelPrinter.printChangeModeLabel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(mode, 0, mode.length);
        out.write(label, 0, label.length);
        return out.toByteArray();
    }
}
