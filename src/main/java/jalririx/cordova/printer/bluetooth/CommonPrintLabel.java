package jalririx.cordova.printer.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * A free label: its size as "width,height", its lines, their rotation, the barcode's offset, the
 * line height and the copies.
 */
public class CommonPrintLabel {
    private String labelType;
    private List<CommonPrintLabelItem> items = new ArrayList<>();
    private int rotation;
    private int barCodeCenter;
    private int high;
    private int printNum = 1;

    public String getLabelType() {
        return labelType;
    }

    public List<CommonPrintLabelItem> getItems() {
        return items;
    }

    public int getRotation() {
        return rotation;
    }

    public int getBarCodeCenter() {
        return barCodeCenter;
    }

    public int getHigh() {
        return high;
    }

    public int getPrintNum() {
        return printNum;
    }
}
