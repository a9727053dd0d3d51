package jalririx.cordova.printer.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * A label print job as the app sends it: the labels, their size as "width,height" and the copies
 * of each.
 */
public class Print {
    private List<PrintLabel> printContent = new ArrayList<>();
    private String paperSize;
    private int printNum = 1;

    public List<PrintLabel> getPrintContent() {
        return printContent;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public int getPrintNum() {
        return printNum;
    }
}
