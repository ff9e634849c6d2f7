/*
 * Converts floats to and from a 32-bit decimal form: a 4-bit exponent biased by 6 in bits 28-31, a
 * sign bit in bit 27 and a 27-bit mantissa. decode fills the instance's whole part, fraction and
 * digit count, which toFloat and getMantissa then read, so decode must run first. Example: 1.5
 * encodes as mantissa 1500000 with stored exponent 0, and decode gives 1 and 500000 over 6 digits.
 */
package com.net.packet;

public final class FixedFloat {
    private static final int MANTISSA_MAX = 134217727;
    private static final int EXP_MIN = -6;
    private static final int EXP_MAX = 15;
    private static final int EXP_BIAS = 6;
    private int mantissa;
    private long integerPart;
    private long fractionPart;
    private long digits;
    private int scale = 0;

    // Packs a float into a biased decimal exponent (bits 28-31), a sign bit (bit 27) and a 27-bit mantissa.
    public static long encodeFloat(float v) {
        long mantBits = 0L;
        long staBits = 0L;
        int mant = 0;
        int decExp = 0;
        // Values at or below -0.000001 are negated and flagged negative; smaller negatives are
        // not, and get mantissa 0.
        if (v <= -1.0E-6F) {
            v = -v;
            staBits |= 1L;
        }
        // Values too large for the mantissa are divided by 10 per exponent step until the rounded
        // value fits, so 2e8 becomes mantissa 20000000 with exponent 1.
        if (v > 1.3421773E8F) {
            while (true) {
                int intPart = (int)v;
                float fracPart = v - intPart;
                float correction = fracPart >= 0.5F ? 1.0F : 0.0F;
                if (correction + v > 1.3421773E8F) {
                    decExp++;
                    v /= 10.0F;
                } else {
                    mant = intPart;
                    if (fracPart >= 0.5F) {
                        mant = intPart + 1;
                    }
                    break;
                }
            }
        } else if (v > 0.0F) {
            // Small values are scaled up by 10 while the rounded result stays under MANTISSA_MAX,
            // keeping at most 6 fraction digits because the exponent stops at -6.
            while (true) {
                float scaled = v * 10.0F;
                int sInt = (int)scaled;
                float sFrac = scaled - sInt;
                int sCorr = sFrac >= 0.5F ? 1 : 0;
                if (sInt + sCorr < MANTISSA_MAX && decExp > EXP_MIN) {
                    decExp--;
                    v *= 10.0F;
                } else {
                    mant = (int)v;
                    if (v - mant >= 0.5F) {
                        mant++;
                    }
                    break;
                }
            }
        }

        decExp += EXP_BIAS;
        // A biased exponent above 15 cannot be stored, so the result stays 0.
        if (decExp <= EXP_MAX) {
            mantBits = decExp << 28 | mant;
            if ((staBits & 1L) == 1L) {
                mantBits |= 0x8000000L;
            }
        }
        return mantBits;
    }

    /**
     * Gives only the whole part from the last decode, without sign or fraction.
     */
    public final long getMantissa() {
        return this.integerPart;
    }

    public final void decode(long encoded) {
        this.mantissa = 1;
        this.integerPart = 0L;
        this.fractionPart = 0L;
        this.scale = 0;
        long sign = encoded & 0x8000000L;
        long mant = encoded & 0x7FFFFFFL;
        // The mask keeps bits 28-31 even for sign-extended int inputs; e runs from -6 to 9, so div
        // is at most 10^9 and still fits an int.
        long e = (encoded >> 28 & 0xFL) - 6L;
        long ePos = e < 0L ? -e : e;
        int div = 1;
        for (int i = 0; i < ePos; i++) {
            div *= 10;
        }

        if (e >= 0L) {
            this.integerPart = mant * div;
            this.fractionPart = 0L;
        } else {
            this.integerPart = mant / div;
            this.fractionPart = mant % div;
            if (e < 0L) {
                this.digits = -e;
            } else {
                this.digits = e;
            }
        }

        // mantissa doubles as a sign flag: 0 means negative, 1 non-negative.
        this.mantissa = 0;
        if (sign == 0L) {
            this.mantissa = 1;
        }
    }

    public final float toFloat() {
        StringBuffer buf = new StringBuffer();
        if (this.mantissa == 0) {
            buf.append("-");
        }

        buf.append(this.integerPart).append(".");
        String fracStr = "" + this.fractionPart;
        // Leading zeros restore the fraction's position, e.g. fraction 5 over 6 digits gives
        // 0.000005.
        if (fracStr.length() < this.digits) {
            int zeros = (int)this.digits - fracStr.length();

            for (int i = 0; i < zeros; i++) {
                buf.append("0");
            }
        }

        buf.append(this.fractionPart);
        return Float.parseFloat(buf.toString());
    }
}
