/*
 * Converts numeric strings to primitives through BigDecimal with a fallback value, and does
 * decimal arithmetic and comparisons on string operands. The parse methods never throw: empty,
 * null or unparsable text yields the default. The arithmetic, comparison and percent methods build
 * BigDecimal directly, so bad or null text throws there, and results are rounded half-up to the
 * requested scale.
 */
package com.fennonix.sdk.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalUtil {

    private DecimalUtil() {

    }

    public static int parseInt(String number){
        return parseInt(number, 0);
    }

    public static int parseInt(String number, int defaultValue){
        int parseInt = defaultValue;
        if (TextUtils.isEmpty(number)) {
            return parseInt;
        }
        try {
            // BigDecimal accepts forms such as "12.9" or "1e3"; intValue drops the fraction, so
            // "12.9" gives 12, and a value past the int range keeps only its low-order 32 bits
            // instead of failing.
            parseInt = new BigDecimal(number).intValue();
        } catch (Exception e) {

        }
        return parseInt;
    }

    public static long parseLong(String number){
        return parseLong(number, 0L);
    }

    public static long parseLong(String number, long defaultValue){
        long parseLong = defaultValue;
        if (TextUtils.isEmpty(number)) {
            return parseLong;
        }
        try {
            parseLong = new BigDecimal(number).longValue();
        } catch (Exception e) {

        }
        return parseLong;
    }

    public static float parseFloat(String number){
        return parseFloat(number, 0F);
    }

    public static float parseFloat(String number, float defaultValue){
        float parseFloat = defaultValue;
        if (TextUtils.isEmpty(number))
            return parseFloat;
        try {
            parseFloat = new BigDecimal(number).floatValue();
        } catch (Exception e) {

        }
        return parseFloat;
    }

    public static BigDecimal add(String number, String operand, int scale){
        return new BigDecimal(number).add( new BigDecimal(operand)).setScale(scale,
                BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal subtract(String number, String operand, int scale){
        return new BigDecimal(number).subtract( new BigDecimal(operand)).setScale(scale,
                BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal multiply(String number, String operand, int scale){
        return new BigDecimal(number).multiply(new BigDecimal(operand)).setScale(scale,
                BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Unlike add, subtract and multiply, which round an exact result afterwards, division rounds
     * during the operation to the given scale; a zero divisor throws ArithmeticException.
     */
    public static BigDecimal divide(String number, String divisor, int scale) {
        return divide(number, divisor, scale, BigDecimal.ROUND_HALF_UP);
    }
    
    public static BigDecimal divide(String number, String divisor, int scale, int roundingMode){
        return new BigDecimal(number).divide(new BigDecimal(divisor), scale,
                roundingMode);
    }

    /**
     * compareTo ignores scale, so "2.0" and "2.00" compare equal here and in the other
     * comparisons.
     */
    public static boolean lessOrEqual(String number, String compare) {
        return new BigDecimal(number).compareTo(new BigDecimal(compare)) <= 0;
    }

    public static boolean lessThan(String number, String compare) {
        return new BigDecimal(number).compareTo(new BigDecimal(compare)) < 0;
    }

    public static boolean greaterThan(String number, String compare) {
        return new BigDecimal(number).compareTo(new BigDecimal(compare)) > 0;
    }

    public static boolean greaterOrEqual(String number, String compare) {
        return new BigDecimal(number).compareTo(new BigDecimal(compare)) >= 0;
    }
    
    /**
     * The value's text is multiplied by 100 and rounded half-up to a whole number, e.g. 0.125
     * becomes 12.500 and then 13.
     */
    public static BigDecimal toPercent(double base) {
        return multiply(String.valueOf(base), "100", 0);
    }

    public static BigDecimal toPercent(float base) {
        return multiply(String.valueOf(base), "100", 0);
    }

    public static BigDecimal toPercent(int base) {
        return multiply(String.valueOf(base), "100", 0);
    }

    public static BigDecimal toPercent(long base) {
        return multiply(String.valueOf(base), "100", 0);
    }

    public static BigDecimal toPercent(String base) {
        return multiply(base, "100", 0);
    }

}
