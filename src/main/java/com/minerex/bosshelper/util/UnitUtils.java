/*
 * Picks a Chinese unit label for an amount and the divisor that goes with it. Both methods test
 * the same thresholds from largest to smallest with strict greater-than, so a label and its
 * divisor agree, and an exact boundary value such as 10000 falls to the smaller unit.
 */
package com.minerex.bosshelper.util;

/**
 * <p>中国数值获取 </p>
 */
public class UnitUtils {
    public static final double SUPPORTED_MAX_MONEY = 999999999999999d;

    public static String getMoneyUnit(double data){

        if(data>1000000000000d){
            return "万亿";
        }else if(data>100000000000d){
            return "千亿";
        }else if(data>10000000000d){
            return "百亿";
        }else if(data>100000000d){
            return "亿";
        }else if(data>10000000d){
            return "千万";
        }else if(data>1000000d){
            return "百万";
        }else if(data>10000d){
            return "万";
        }else{
            return "元";
        }

    }

    /**
     * Example: 250000 passes only the 10000 test and gets 10000 here, while getMoneyUnit gives the
     * matching label; zero, negative and NaN values get 1.
     */
    public static double getNumMagnitudes(double data){
        //获取数值的单位
        double d = 1d;

        if(data/1000000000000d > 1){
            return 1000000000000d;
        }

        if(data/100000000000d > 1){
            return 100000000000d;
        }

        if(data/10000000000d > 1){
            return 10000000000d;
        }

        if(data/100000000d > 1){
            return 100000000d;
        }

        if(data/10000000d > 1){
            return 10000000d;
        }

        if(data/1000000d > 1){
            return 1000000d;
        }

        if(data/10000d > 1){
            return 10000d;
        }
        return d;
    }
}
