/*
 * Writes a sales ticket to an OutputStream by chaining calls on the PrintLabelUtil singleton,
 * which the first chain binds to the stream. Rows follow in a fixed order: header, goods, totals,
 * payment, an optional VIP block and the footer.
 */
package jalririx.cordova.printer.bluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class PrintPosHelper {
    public void print(OutputStream outputStream, SalesTicket salesTicket) throws IOException {
        PrintLabelUtil.getInstance().setOutputStream(outputStream).printInit().printTitle(salesTicket.getStorename(), 10, 1).setDefaultFontAlign();
        // The order number row appears only for a non-null, non-empty id.
        if (salesTicket.getOrderId() != null && !"".equals(salesTicket.getOrderId())) {
            PrintLabelUtil.getInstance().printNewRow("销售单号:" + salesTicket.getOrderId());
        }
        PrintLabelUtil.getInstance()
                .printLine()
                .printNewRow("交易时间:" + salesTicket.getCreatetime())
                .printNewRow("收银员:" + salesTicket.getOperator())
                .printLine()
                .printGoodsTitle();
        List<GoodsInfo> goodsList = salesTicket.getGoods();
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsInfo goods = goodsList.get(i);
            PrintLabelUtil.getInstance()
                    .printGoods(goods);

        }
        PrintLabelUtil.getInstance()
                .printLine()
                .printNewRow("合计:" + salesTicket.getTotalPrice());
        // Skipped only for the exact string "0.00"; any other value, including null or "0", prints
        // a discount row.
        if (!"0.00".equals(salesTicket.getPreferentialPrice())) {
            PrintLabelUtil.getInstance()
                    .printNewRow("其他优惠:" + salesTicket.getPreferentialPrice());
        }

        // The amount due is pay_amt minus change_amt, formatted to two decimals: paid 100.00 with
        // change 12.50 prints 87.50. A non-numeric amount makes Double.valueOf throw out of print.
        PrintLabelUtil.getInstance()
                .printNewRow("应付:" + String.format("%.2f", Double.valueOf(salesTicket.getPay_amt()) - Double.valueOf(salesTicket.getChange_amt())))
                .printNewRow(salesTicket.getAccts() + ":" + salesTicket.getPay_amt())
                .printNewRow("找零:" + salesTicket.getChange_amt());

        // The VIP block is printed only when the VIP name is non-null and non-empty.
        if (null != salesTicket.getVipName() && !"".equals(salesTicket.getVipName())) {
            PrintLabelUtil.getInstance()
                    .printVipInfo(salesTicket);
        }

        PrintLabelUtil.getInstance()
                .printLine()
                .printNewRow("谢谢惠顾，欢迎下次光临")
                .printNewRow("打印时间:" + PrintLabelUtil.getInstance().getTime())
                .setDefaultFontAlign()
                .printFeed(180);

    }

}
