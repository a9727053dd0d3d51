/*
 * Holds one sales row's name, quantity, unit price and amount as strings;
 * PrintLabelUtil.printGoods prints them as four padded columns.
 */
package jalririx.cordova.printer.bluetooth;

/**
 * One goods row of a sales ticket.
 */
public class GoodsInfo {
    private String name;
    private String number;
    private String price;
    private String amount;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }
}
