package com.mideto.adev.printer;

/**
 * 自动获取资源文件引用
 */
public final class R {
    private R() {}

    public static final class raw {
        private raw() {}
        public static final int catering_change_tableform_template_58 = 0x7f0f0001;
        public static final int catering_change_tableform_template_80 = 0x7f0f0002;
        public static final int catering_pre_settlement_template_58 = 0x7f0f0003;
        public static final int catering_pre_settlement_template_80 = 0x7f0f0004;
        public static final int catering_production_note_template_58 = 0x7f0f0005;
        public static final int catering_production_note_template_80 = 0x7f0f0006;
        public static final int catering_retreat_food_template_58 = 0x7f0f0007;
        public static final int catering_retreat_food_template_80 = 0x7f0f0008;
        public static final int catering_retreat_product_template_58 = 0x7f0f0009;
        public static final int catering_retreat_product_template_80 = 0x7f0f000a;
        public static final int catering_statement_template_58 = 0x7f0f000b;
        public static final int catering_statement_template_80 = 0x7f0f000c;
        public static final int catering_tableform_template_58 = 0x7f0f000d;
        public static final int catering_tableform_template_80 = 0x7f0f000e;
        public static final int change_shifts_template = 0x7f0f000f;
        public static final int cy_change_shifts_template = 0x7f0f0010;
        public static final int cy_production_note_template = 0x7f0f0011;
        public static final int cy_retreat_food_template = 0x7f0f0012;
        public static final int demo_jiezhangdan = 0x7f0f0013;
        public static final int goods_sales_report_template = 0x7f0f0014;
        public static final int hb_member_charge_template = 0x7f0f0015;
        public static final int hb_shopping_receipt_template = 0x7f0f0016;
        public static final int pc_sc_buytimecard_template = 0x7f0f0017;
        public static final int pc_sc_retreatproduct_template = 0x7f0f0018;
        public static final int pc_sc_shopping_receipt_template = 0x7f0f0019;
        public static final int pc_sc_timecardused_template = 0x7f0f001a;
        public static final int pc_shopping_receipt_template = 0x7f0f001b;
        public static final int pre_settlement = 0x7f0f001c;
        public static final int production_note_template = 0x7f0f001d;
        public static final int retreat_food_template = 0x7f0f001e;
        public static final int retreat_product_template = 0x7f0f001f;
        public static final int sales_report_template = 0x7f0f0020;
        public static final int sc_buytimecard_template = 0x7f0f0021;
        public static final int sc_retreatproduct_template = 0x7f0f0022;
        public static final int sc_shopping_receipt_template = 0x7f0f0023;
        public static final int sc_timecardused_template = 0x7f0f0024;
        public static final int shopping_receipt_template = 0x7f0f0025;
        public static final int statement = 0x7f0f0026;
        public static final int tableform = 0x7f0f0027;
    }
}
