/*
 * Static double helpers: isMathematicalInteger and isPowerOfTwo test x through g_2, and log2
 * builds a rounded base-2 logarithm from Math.getExponent and isPowerOfTwo. log2 takes the
 * unbiased exponent as the floor, rescales subnormal inputs first, and uses a RoundingMode switch
 * to decide whether to add one.
 */
package math;

import app.parser.JsonParsers;

import com.bumptech.glide.g_2;

import java.math.RoundingMode;

public abstract class DoubleMath {

    public static final int ZERO;

    static {
        ZERO = 0;
        Math.log(2.0);
    }

    public static boolean isMathematicalInteger(double x) {
        return g_2.H(x) && (x == 0.0 || 52 - Long.numberOfTrailingZeros(g_2.C(x)) <= Math.getExponent(x));
    }

    public static boolean isPowerOfTwo(double x) {
        if (x > 0.0 && g_2.H(x)) {
            long bits = g_2.C(x);
            return (bits & (bits - 1)) == 0;
        } else
            return false;
    }

    // Base-2 logarithm of x, rounded up.
    public static int log2(double x) {
        RoundingMode mode = RoundingMode.CEILING;
        g_2.g("x must be positive and finite", x > 0 && g_2.H(x));
        boolean increment;
        // Math.getExponent returns the unbiased exponent, so for 5.0, which lies between 2^2 and
        // 2^3, floor is 2.
        int floor = Math.getExponent(x);
        // Subnormal values are scaled by 2^52 into the normal range first.
        if (Math.getExponent(x) < Double.MIN_EXPONENT)
            return log2(x * (1L << 52)) - 52;
        switch (mode) {
            case UNNECESSARY:
                // UNNECESSARY has no break, so once checkNoRounding returns it falls through to
                // FLOOR and keeps the floor.
                JsonParsers.checkNoRounding(isPowerOfTwo(x));

            case FLOOR:
                increment = false;
                break;

            case CEILING:
                increment = !isPowerOfTwo(x);
                break;

            case DOWN:
                // Below 1 the exponent is negative, so rounding toward zero means going up: 0.3
                // has floor -2 and gives -1.
                if (floor < 0) {
                    increment = true & !isPowerOfTwo(x);
                }
                else {
                    increment = false;
                }
                break;

            case UP:
                if (floor >= 0) {
                    increment = true & !isPowerOfTwo(x);
                }
                else {
                    increment = false;
                }
                break;

            case HALF_EVEN:
            case HALF_UP:
            case HALF_DOWN:
                // Significand mapped into [1, 2); round up when it exceeds sqrt(2).
                double xScaled = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & ((1L << 52) - 1)) | (1023L << 52));
                // For 3.0 the scaled value is 1.5, and 2.25 > 2 gives 2. For 5.0 it is 1.25, and
                // 1.5625 <= 2 keeps 2.
                increment = xScaled * xScaled > 2;
                break;

            default:
                throw new AssertionError();
        }
        return increment ? floor + 1 : floor;
    }
}
