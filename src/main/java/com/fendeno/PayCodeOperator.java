/*
 * Holds seven static lookup tables that all use the same fifteen keys, "001" to "015". A single
 * code can be looked up in each table to get its value for that table. Nothing here reads or
 * changes the tables after they are built. A key outside that range gives null from get.
 */
package com.fendeno;

import java.util.HashMap;

public class PayCodeOperator {
    /**
     * Maps each code to a TOOL name, and the suffixes do not follow code order: "002" gives
     * "TOOL6" and "009" gives "TOOL2", so the name cannot be worked out from the code. The double
     * braces make an anonymous HashMap subclass whose instance initializer runs the put calls.
     */
    public static HashMap<String,String> EGHashMap = new HashMap<String,String>(){
        {
            put("001","TOOL1");
            put("002","TOOL6");
            put("003","TOOL12");
            put("004","TOOL13");
            put("005","TOOL3");
            put("006","TOOL4");
            put("007","TOOL7");
            put("008","TOOL10");
            put("009","TOOL2");
            put("010","TOOL9");
            put("011","TOOL11");
            put("012","TOOL14");
            put("013","TOOL15");
            put("014","TOOL5");
            put("015","TOOL8");
        }
    };
    /**
     * Prices are stored as strings, so callers must parse them before doing arithmetic; for
     * example, get("005") returns "2800" and get("001") returns "10".
     */
    public static HashMap<String,String> priceHashMap = new HashMap<String,String>(){
        {
            put("001","10");
            put("002","2000");
            put("003","10");
            put("004","1200");
            put("005","2800");
            put("006","200");
            put("007","1400");
            put("008","2900");
            put("009","2000");
            put("010","1400");
            put("011","2000");
            put("012","300");
            put("013","400");
            put("014","2000");
            put("015","2200");
        }
    };

    /**
     * Maps every code to the same string, so a lookup returns its key unchanged for "001" to "015"
     * and null for any other key.
     */
    public static HashMap<String,String> WoHashMap = new HashMap<String,String>(){
        {
            put("001","001");
            put("002","002");
            put("003","003");
            put("004","004");
            put("005","005");
            put("006","006");
            put("007","007");
            put("008","008");
            put("009","009");
            put("010","010");
            put("011","011");
            put("012","012");
            put("013","013");
            put("014","014");
            put("015","015");
        }
    };

    /**
     * Also maps each code to itself, exactly like WoHashMap.
     */
    public static HashMap<String,String> JDHashMap = new HashMap<String,String>(){
        {
            put("001","001");
            put("002","002");
            put("003","003");
            put("004","004");
            put("005","005");
            put("006","006");
            put("007","007");
            put("008","008");
            put("009","009");
            put("010","010");
            put("011","011");
            put("012","012");
            put("013","013");
            put("014","014");
            put("015","015");
        }
    };

    /**
     * Builds each value as "MM_PAYCODE_" plus the last two digits of the key, so "007" gives
     * "MM_PAYCODE_07" and "015" gives "MM_PAYCODE_15".
     */
    public static HashMap<String,String> MMHashMap = new HashMap<String,String>(){
        {
            put("001","MM_PAYCODE_01");
            put("002","MM_PAYCODE_02");
            put("003","MM_PAYCODE_03");
            put("004","MM_PAYCODE_04");
            put("005","MM_PAYCODE_05");
            put("006","MM_PAYCODE_06");
            put("007","MM_PAYCODE_07");
            put("008","MM_PAYCODE_08");
            put("009","MM_PAYCODE_09");
            put("010","MM_PAYCODE_10");
            put("011","MM_PAYCODE_11");
            put("012","MM_PAYCODE_12");
            put("013","MM_PAYCODE_13");
            put("014","MM_PAYCODE_14");
            put("015","MM_PAYCODE_15");
        }
    };

    /**
     * Holds a longer Chinese description of what each code grants, such as amounts of coins,
     * diamonds or shields.
     */
    public static HashMap<String, String> BodyPayCodes = new HashMap<String, String>() {
        {
            put("001","立即获得以下道具：钻石*50，护盾*1，5000金币");
            put("002","永久关卡获得的金币增加100%");
            put("003","立即获得20体力");
            put("004","立即获得20000金币");
            put("005","立即获得350钻石，磁铁*5，护盾*5");
            put("006","即获得20钻石");
            put("007","立即获得180钻石");
            put("008","立即获得50000金币，护盾*5，额外体力*5");
            put("009","当前角色直接满级");
            put("010","立即获得以下道具：磁铁*6，护盾*6");
            put("011","立即获得以下道具：磁铁*5，护盾*5，角色接力*5");
            put("012","立即补充2个护盾");
            put("013","复活后恢复满血并立即免费触发一次银币冲击波");
            put("014","直接获得全部角色");
            put("015","立即获得23000金币，200钻石，护盾*3");
        }
    };

    /**
     * Holds a short Chinese title for each code; the entry with the same key in BodyPayCodes holds
     * that title's longer description.
     */
    public static HashMap<String, String> SubjectPayCodes = new HashMap<String, String>() {
        {
            put("001","新手礼包");
            put("002","双倍金币");
            put("003","体力礼包");
            put("004","金币礼包");
            put("005","五星豪礼");
            put("006","购买钻石");
            put("007","钻石礼包");
            put("008","升级优惠");
            put("009","一键满级");
            put("010","龙印秘宝");
            put("011","三星豪礼");
            put("012","玲珑护盾");
            put("013","复活");
            put("014","角色礼包");
            put("015","四星豪礼");
        }
    };

}
