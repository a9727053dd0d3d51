/*
 * Builds label-printer command bytes for several label layouts through TsplPrinter. Each layout
 * method sets size, gap, direction, density and origin and clears the buffer. It then places text
 * and barcodes of type "128" at positions it advances item by item, and returns the bytes from
 * finish. splitText wraps long text by encoded byte count so that a line fits the paper width.
 * getMultiplicationX and getMultiplicationY turn a font size into scale factors used both for
 * printing and for the line advance. With rotation 0, rows advance down the y axis; with any other
 * rotation they advance by decreasing x.
 */
package jalririx.cordova.printer.bluetooth;

import android.text.TextUtils;

import com.mideto.adev.printer.printer.escpos.TsplPrinter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CustomLabelPrinter {

    /**
     * Every layout passes these gap values to setGAP and DENSITY to setDENSITY.
     */
    private static final String GAP_DEFAULT_M = "2mm";
    private static final String GAP_DEFAULT_N = "0mm";
    private static final int DENSITY = 10;

    /**
     * Wraps text into lines of at most bytesPerLine bytes in charsetName, computed in integer
     * arithmetic as (paperWidthMM * labelWidthDots / lineWidthDots - beginSpaceRow) / lineDots.
     * With 57, 1, 8, 12, 1 that is (456 / 12 - 1) / 1 = 37 bytes. In gb2312 a name of two-byte
     * characters therefore breaks after 18 of them: 36 bytes fit, and the 19th would make 38.
     * Empty text yields one empty line, not an empty list.
     */
    public static List<String> splitText(String text, int paperWidthMM, int lineDots, int labelWidthDots, int lineWidthDots, int beginSpaceRow, String charsetName) {
        Charset charset = Charset.forName(charsetName);
        List<String> lineTxt = new ArrayList<String>();
        int bytesPerLine = (paperWidthMM * labelWidthDots / lineWidthDots - beginSpaceRow) / lineDots;
        if (text.isEmpty()) {
            lineTxt.add("");
            return lineTxt;
        }
        // pos advances only if at least one character fits, so bytesPerLine must be at least the
        // byte length of any single character in the text.
        for (int pos = 0; pos < text.length(); ) {
            int lineEndPos = pos;
            int byteCount = 0;
            // the character that overflows the line starts the next one
            while (lineEndPos < text.length()) {
                byteCount += text.substring(lineEndPos, lineEndPos + 1).getBytes(charset).length;
                if (byteCount > bytesPerLine) {
                    break;
                }
                lineEndPos += 1;
            }
            lineTxt.add(text.substring(pos, lineEndPos));
            pos = lineEndPos;
        }
        return lineTxt;
    }

    /**
     * Maps a label edge to the text width in millimetres that splitText uses, 3 mm less than the
     * edge. Any other string, including "70mm", maps to 40.
     */
    public static int getPaperWidthMM(String paperSize) {
        switch (paperSize) {
            case "30mm":
                return 27;
            case "40mm":
                return 37;
            case "60mm":
                return 57;
            default:
                return 40;
        }
    }

    /**
     * 60×40 mm label with no rotation; textw and texth are the origin of the block. Rows go down
     * 40 dots per name line and after the price. The barcode sits 80 dots right, is 100 tall, and
     * moves the row down 140. Production date and shelf life share the last row, the latter 260
     * dots to the right.
     */
    public static byte[] printPos6040LabelVertical(PrintLabel printLabel, int printNum, int textw, int texth) {
        TsplPrinter m = new TsplPrinter();
        String modeSiz = "60mm,40mm";
        String[] parts = modeSiz.split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);// gap;
        m.setDIRECTION(0);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0);//设置纸张原点坐标
        m.CLS();
        int printTitleX = textw;
        int printTextX = textw;
        if (!TextUtils.isEmpty(printLabel.getName())) {
            // 37 bytes per line, as traced in splitText.
            List<String> nameList = splitText(printLabel.getName(), 57, 1, 8, 12, 1, "gb2312");
            for (int j = 0; j < nameList.size(); j++) {
                String text = nameList.get(j);
                m.printText(printTitleX, texth, text, 0, 1, 1);
                texth += 40;
            }
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            m.printText(printTextX, texth, "售价:" + printLabel.getSalePrice(), 0, 1, 1);
            texth += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            int textw_code = printTextX + 80;
            int h = 100;
            m.printBarCode(textw_code, texth, h, "128", 0, printLabel.getCode());
            texth += h;
            texth += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityDate())) {
            m.printText(printTextX, texth, "生产日期:" + printLabel.getCommodityDate(), 0, 1, 1);
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityEndDate())) {
            int textw_commodityEndDate = printTextX + 260;
            m.printText(textw_commodityEndDate, texth, "保质期:" + printLabel.getCommodityEndDate() + "天", 0, 1, 1);
        }
        return m.finish(printNum);
    }

    /**
     * 40×60 mm label with every item turned 90 degrees. Text rows advance by lowering x by 40, and
     * y stays at texth except for two items. The barcode is placed 80 further along y, and the
     * shelf-life text 250 further along y in the same column as the date. The name is wrapped with
     * the same arguments as the 60×40 layout, so 37 bytes per line.
     */
    public static byte[] printPos4060LabelHorizontal(PrintLabel printLabel, int printNum, int textw, int texth) {
        TsplPrinter m = new TsplPrinter();
        String modeSiz = "40mm,60mm";
        String[] parts = modeSiz.split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);// gap;
        m.setDIRECTION(0);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0);//设置纸张原点坐标
        m.CLS();
        int cur_textw = textw;
        int printTitleY = texth;
        int printTextY = texth;
        if (!TextUtils.isEmpty(printLabel.getName())) {
            List<String> nameList = splitText(printLabel.getName(), 57, 1, 8, 12, 1, "gb2312");
            for (int j = 0; j < nameList.size(); j++) {
                String text = nameList.get(j);
                m.printText(cur_textw, printTitleY, text, 90, 1, 1);
                cur_textw -= 40;
            }
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            m.printText(cur_textw, printTextY, "售价:" + printLabel.getSalePrice(), 90, 1, 1);
            cur_textw -= 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            int texth_code = printTextY + 80;
            int h = 100;
            m.printBarCode(cur_textw, texth_code, h, "128", 90, printLabel.getCode());
            // A rotated barcode takes 100 dots along x, plus 40 of spacing before the date column.
            cur_textw -= h;
            cur_textw -= 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityDate())) {
            m.printText(cur_textw, printTextY, "生产日期:" + printLabel.getCommodityDate(), 90, 1, 1);
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityEndDate())) {
            int texth_commodityEndDate = printTextY + 250;
            m.printText(cur_textw, texth_commodityEndDate, "保质期:" + printLabel.getCommodityEndDate() + "天", 90, 1, 1);
        }
        return m.finish(printNum);
    }

    public static byte[] printPos4030LabelVertical(PrintLabel printLabel, int printNum, int textw, int texth) {
        TsplPrinter m = new TsplPrinter();
        String modeSiz = "40mm,30mm";
        String[] parts = modeSiz.split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);// gap;
        m.setDIRECTION(0);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0);//设置纸张原点坐标
        m.CLS();
        int printTitleX = textw;
        int printTextX = textw;
        if (!TextUtils.isEmpty(printLabel.getName())) {
            // (37 * 8 / 12 - 1) / 1 gives 23 bytes per line, since 296 / 12 truncates to 24; with
            // two-byte characters that is 11 per line.
            List<String> nameList = splitText(printLabel.getName(), 37, 1, 8, 12, 1, "gb2312");
            for (int j = 0; j < nameList.size(); j++) {
                String text = nameList.get(j);
                m.printText(printTitleX, texth, text, 0, 1, 1);
                texth += 36;
            }
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            m.printText(printTextX, texth, "售价:" + printLabel.getSalePrice(), 0, 1, 1);
            texth += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            m.printBarCode(printTextX, texth, 80, "128", 0, printLabel.getCode());
        }
        return m.finish(printNum);
    }

    /**
     * Lays out the free list of PrintLabelItem entries on a label whose size string is
     * "width,height", split on the comma, so it must contain one. Items keyed "code" or
     * "printMajorCode" become barcodes 100 tall with 130 dots of advance, offset by codeGap across
     * the advance direction. The rest print as name, full-width colon and value, or as the value
     * alone when the name is empty.
     */
    public static byte[] printClothingLabel(PrintLabel printLabel, int printNum, String paperSize, int rotation, int textw, int texth, int fontHeight, int codeGap) {
        TsplPrinter m = new TsplPrinter();
        String[] parts = paperSize.split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);// gap;
        m.setDIRECTION(0);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0);//设置纸张原点坐标
        m.CLS();//清空打印机缓存
        int cur_h = texth;
        int cur_w = textw;
        for (PrintLabelItem printLabelItem : printLabel.getItems()) {
            //当是BAR_CODE时，需要特殊处理
            if (BAR_CODE.equals(printLabelItem.getKeyName()) || PRINT_MAJOR_CODE.equals(printLabelItem.getKeyName())) {
                if (rotation == 0) {
                    m.printBarCode(cur_w + codeGap, cur_h, 100, "128", rotation, printLabelItem.getKeyValue());
                    cur_h += 130;
                } else {
                    m.printBarCode(cur_w, cur_h + codeGap, 100, "128", rotation, printLabelItem.getKeyValue());
                    cur_w -= 130;
                }
            } else {
                String contentTxt = printLabelItem.getKeyName().isEmpty() ? printLabelItem.getKeyValue() : printLabelItem.getKeyName() + COLON + printLabelItem.getKeyValue();
                // Wrap width follows the edge the text runs along: parts[0] for rotation 0,
                // parts[1] otherwise. Example: "40mm,30mm" with rotation 0 and fontSize 12 gives
                // width 37 and lineDots 2, so (37 * 8 / 12 - 1) / 2 = 11 bytes per line.
                List<String> lineTxt = splitText(contentTxt, getPaperWidthMM(rotation == 0 ? parts[0] : parts[1]), getMultiplicationX(printLabelItem.getFontSize()), 8, 12, 1, "gb2312");
                for (int j = 0; j < lineTxt.size(); j++) {
                    String text = lineTxt.get(j);
                    m.printText(cur_w, cur_h, text, rotation, getMultiplicationX(printLabelItem.getFontSize()), getMultiplicationY(printLabelItem.getFontSize()));
                    if (rotation == 0) {
                        // The line advance is the Y scale times fontHeight; fontSize 10 with
                        // fontHeight 24 advances 48 dots per line.
                        cur_h += getMultiplicationY(printLabelItem.getFontSize()) * fontHeight;
                    } else {
                        cur_w -= getMultiplicationY(printLabelItem.getFontSize()) * fontHeight;
                    }
                }
            }
        }
        return m.finish(printNum);
    }

    /**
     * Works like printClothingLabel but takes every setting from CommonPrintLabel. Size comes from
     * getLabelType, the barcode offset from getBarCodeCenter, the rotation from getRotation and
     * the finish argument from getPrintNum. Text values print unwrapped and without their key
     * names.
     */
    public static byte[] CommonPrintLabel(CommonPrintLabel printLabel, int textw, int texth) {
        TsplPrinter m = new TsplPrinter();
        String[] parts = printLabel.getLabelType().split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        m.setDIRECTION(0);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0); // 设置纸张原点坐标
        m.CLS(); // 清空打印机缓存

        int cur_h = texth;
        int cur_w = textw;

        for (CommonPrintLabelItem printLabelItem : printLabel.getItems()) {
            if (BAR_CODE.equals(printLabelItem.getKeyName()) || PRINT_MAJOR_CODE.equals(printLabelItem.getKeyName())) {
                if (printLabel.getRotation() == 0) {
                    m.printBarCode(cur_w + printLabel.getBarCodeCenter(), cur_h, 100, "128", printLabel.getRotation(), printLabelItem.getKeyValue());
                    cur_h += 130;
                } else {
                    m.printBarCode(cur_w, cur_h + printLabel.getBarCodeCenter(), 100, "128", printLabel.getRotation(), printLabelItem.getKeyValue());
                    cur_w -= 130;
                }
            } else {
                // fontSize gives the scale factors as in the clothing label. The advance uses
                // getHigh() times getMultiplicationY(fontSize), so any size other than 10 or 12
                // advances by one getHigh().
                m.printText(cur_w, cur_h, printLabelItem.getKeyValue(), printLabel.getRotation(), getMultiplicationX(printLabelItem.getFontSize()), getMultiplicationY(printLabelItem.getFontSize()));
                if (printLabel.getRotation() == 0) {
                    cur_h = cur_h + (printLabel.getHigh() * getMultiplicationY(printLabelItem.getFontSize()));
                } else {
                    cur_w = cur_w - (printLabel.getHigh() * getMultiplicationY(printLabelItem.getFontSize()));
                }
            }
        }

        return m.finish(printLabel.getPrintNum()); // 返回打印指令
    }


    /**
     * Fixed 70×38 mm price tag with direction 1 and absolute offsets from (textw, texth). It
     * prints the store name, the product name at double height and a 30-dot barcode, then a
     * right-hand price block. Location, unit, spec and level form a two-column grid at x+70 and
     * x+200 on rows y+135 and y+165.
     */
    public static byte[] printLabelPrice(PrintLabel printLabel, int printNum, int textw, int texth) {
        TsplPrinter m = new TsplPrinter();
        String modeSiz = "70mm,38mm";
        String[] parts = modeSiz.split(",");
        m.setSIZE(parts[0], parts[1]);
        m.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);// gap;
        m.setDIRECTION(1);
        m.setDENSITY(DENSITY);
        m.setREFERENCE(0, 0);//设置纸张原点坐标
        m.CLS();

        int printTitleX = textw;
        int printTitleY = texth;
        int printName1Y = texth;
        int printTextX = textw;
        int printTextY = texth;
        int printName2X = textw + 70;

        m.printText(printTitleX, printTitleY + 30, printLabel.getStoreName(), 0, 1, 1);
        m.printText(printName2X, printName1Y + 70, printLabel.getName(), 0, 1, 2);
        m.printBarCode(printTextX + 50, printTextY + 200, 30, "128", 0, printLabel.getCode());
        // With a VIP name, the sale name and price share one small line above the VIP name, and
        // the VIP price takes the large 2×2 slot. Otherwise the sale name and sale price take
        // those two slots.
        if (!TextUtils.isEmpty(printLabel.getVipName())) {
            m.printText(printTextX + 320, printTextY + 150, printLabel.getSaleName() + "： " + printLabel.getSalePrice(), 0, 1, 1);
            m.printText(printTextX + 320, printTextY + 180, printLabel.getVipName(), 0, 1, 1);
            m.printText(printTextX + 350, printTextY + 210, printLabel.getVipPrice(), 0, 2, 2);
        } else {
            m.printText(printTextX + 320, printTextY + 180, printLabel.getSaleName(), 0, 1, 1);
            m.printText(printTextX + 350, printTextY + 210, printLabel.getSalePrice(), 0, 2, 2);
        }
        int printGoodsLocalX = textw + 70;
        int printGoodsLocalY = texth + 135;
        // Empty or null optional fields print as an empty string rather than passing null to
        // printText.
        String goodsLocal = TextUtils.isEmpty(printLabel.getLocal()) ? "" : printLabel.getLocal();
        m.printText(printGoodsLocalX, printGoodsLocalY, goodsLocal, 0, 1, 1);
        int printLabelUnitNameX = textw + 200;
        int printLabelUnitNameY = texth + 135;
        String labelUnitName = TextUtils.isEmpty(printLabel.getUnitName()) ? "" : printLabel.getUnitName();
        m.printText(printLabelUnitNameX, printLabelUnitNameY, labelUnitName, 0, 1, 1);
        int printGoodsSpecX = textw + 70;
        int printGoodsSpecY = texth + 165;
        String goodsSpec = TextUtils.isEmpty(printLabel.getSpec()) ? "" : printLabel.getSpec();
        m.printText(printGoodsSpecX, printGoodsSpecY, goodsSpec, 0, 1, 1);
        int printLabelLevelX = textw + 200;
        int printLabelLevelY = texth + 165;
        String labelLevel = TextUtils.isEmpty(printLabel.getLevel()) ? "" : printLabel.getLevel();
        m.printText(printLabelLevelX, printLabelLevelY, labelLevel, 0, 1, 1);
        return m.finish(printNum);
    }

    /**
     * Fixed command sequence; it differs from printChangeModeReceipt only in its sixth byte.
     */
    public static byte[] printChangeModeLabel() {
        return new byte[]{0x1F, 0x1B, 0x1F, 0x02, 0x20, 0x30, 0x0D, 0x0A};
    }

    public static byte[] printChangeModeReceipt() {
        return new byte[]{0x1F, 0x1B, 0x1F, 0x02, 0x20, 0x31, 0x0D, 0x0A};
    }

    private static final String BAR_CODE = "code";
    private static final String PRINT_MAJOR_CODE = "printMajorCode";
    private static final String COLON = "：";

    /**
     * Horizontal scale for a font size: 12 doubles the width, while 8, 10 and any other size keep
     * 1.
     */
    public static int getMultiplicationX(int size) {
        switch (size) {
            case 8:
            case 10:
                return 1;
            case 12:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Vertical scale: 10 and 12 double the height, while 8 and any other size keep 1. Size 10
     * therefore prints tall and narrow, and size 12 prints doubled both ways.
     */
    public static int getMultiplicationY(int size) {
        switch (size) {
            case 8:
                return 1;
            case 10:
            case 12:
                return 2;
            default:
                return 1;
        }
    }
}
