/*
 * Writes a sales ticket as ESC/POS commands to the stream that setOutputStream set last on the
 * shared singleton. Each method writes and flushes at once, then returns the same instance so
 * calls can chain. setOutputStream must come before any print call, and every caller of the
 * singleton shares that one stream. Text goes out in GBK, and rows are laid out for 32 characters.
 */
package jalririx.cordova.printer.bluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a sales ticket as ESC/POS to the stream set last; text goes out in GBK.
 */
class PrintLabelUtil {
    private static final Charset CHARSET = Charset.forName("GBK");
    /**
     * The dash count of printLine; the goods columns take 14, 6 and 6 bytes before the amount.
     */
    private static final int LINE_CHARS = 32;

    private OutputStream outputStream;

    private static class Holder {
        private static final PrintLabelUtil instance = new PrintLabelUtil();
    }

    private PrintLabelUtil() {
    }

    public static PrintLabelUtil getInstance() {
        return Holder.instance;
    }

    public PrintLabelUtil setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
        return this;
    }

    /** ESC @ */
    public PrintLabelUtil printInit() throws IOException {
        return write(new byte[]{27, 64});
    }

    /**
     * The title on its own row, at the label font size (8, 10 or 12, as CustomLabelPrinter scales
     * it) and with the ESC a alignment (0 left, 1 center, 2 right).
     */
    public PrintLabelUtil printTitle(String title, int fontSize, int align) throws IOException {
        // << binds tighter than |, so (x-1) goes in the high nibble and (y-1) in the low one; with
        // multipliers 2 and 1, size is 0x10, double width at normal height.
        int size = (CustomLabelPrinter.getMultiplicationX(fontSize) - 1) << 4 | (CustomLabelPrinter.getMultiplicationY(fontSize) - 1);
        // ESC a sets the alignment and GS ! the size; both stay in effect for later rows until
        // setDefaultFontAlign resets them.
        write(new byte[]{27, 97, (byte) align, 29, 33, (byte) size});
        return printNewRow(title);
    }

    /** Left aligned, normal size, not bold. */
    public PrintLabelUtil setDefaultFontAlign() throws IOException {
        write(new byte[]{27, 97, 0, 29, 33, 0});
        return write(BluetoothUtil.BOLD_OFF);
    }

    public PrintLabelUtil printNewRow(String text) throws IOException {
        write(text.getBytes(CHARSET));
        return write(new byte[]{10});
    }

    public PrintLabelUtil printLine() throws IOException {
        return printNewRow(repeat('-', LINE_CHARS));
    }

    public PrintLabelUtil printGoodsTitle() throws IOException {
        return printNewRow(columns("品名", "数量", "单价", "金额"));
    }

    public PrintLabelUtil printGoods(GoodsInfo goods) throws IOException {
        return printNewRow(columns(goods.getName(), goods.getNumber(), goods.getPrice(), goods.getAmount()));
    }

    public PrintLabelUtil printVipInfo(SalesTicket salesTicket) throws IOException {
        return printNewRow("会员:" + salesTicket.getVipName());
    }

    /** ESC J n: feeds n dots. */
    public PrintLabelUtil printFeed(int dots) throws IOException {
        // n is a single byte, so dots over 255 wrap; 300 becomes 44.
        return write(new byte[]{27, 74, (byte) dots});
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private PrintLabelUtil write(byte[] data) throws IOException {
        // Flushing after every write sends bytes as they are built; a stream that was never set
        // throws NullPointerException.
        outputStream.write(data);
        outputStream.flush();
        return this;
    }

    /** Name, quantity and price padded to 14, 6 and 6 bytes, then the amount. */
    private static String columns(String name, String number, String price, String amount) {
        // Example: "苹果" is 4 GBK bytes, so it gets 10 spaces to fill 14, and a quantity of "2"
        // gets 5 spaces to fill 6.
        return pad(name, 14) + pad(number, 6) + pad(price, 6) + amount;
    }

    private static String pad(String text, int bytes) {
        int fill = bytes - text.getBytes(CHARSET).length;
        // Text that fills or overflows its column gets one space instead, so the later columns
        // shift right; a 14-byte name takes 15 bytes and a 16-byte name takes 17.
        return fill > 0 ? text + repeat(' ', fill) : text + " ";
    }

    private static String repeat(char c, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }
}
