package app.calc;

import java.math.BigInteger;

public abstract class FactorialTables {

    /**
     * Indexes 0 to 200. factorials is finite only up to 170, because 171! exceeds the double range
     * and doubleValue gives Infinity; past that logFactorials adds log i to the entry before.
     */
    public static double[] logFactorials = new double[201];
    public static BigInteger[] bigFactorials = new BigInteger[201];
    public static double[]  factorials = new double[201];
    public static BigInteger[] bigDoubleFactorials = new BigInteger[321];

    /**
     * Must run before any table is read; until then BigInteger entries are null and double entries
     * are 0.
     */
    public static void initTables() {

        BigInteger bigFactorial = BigInteger.ONE;
        logFactorials[0] = 0.0;
        bigFactorials[0] = bigFactorial;
        factorials[0] = 1.0;
        bigDoubleFactorials[0] = BigInteger.ONE;

        for (int i = 1; i < bigFactorials.length; ++i) {
            bigFactorial = bigFactorial.multiply(BigInteger.valueOf(i));
            bigFactorials[i] = bigFactorial;
            factorials[i] = bigFactorial.doubleValue();
            logFactorials[i] = Double.isInfinite(factorials[i]) ? logFactorials[i - 1] + Math.log(i) : Math.log(factorials[i]);
        }

        // double factorials of odd numbers
        BigInteger bigDoubleFactorial = BigInteger.ONE;
        // Odd entries hold products of odd numbers, e.g. [7] = 1*3*5*7 = 105; [0] is 1.
        for (int i = 1; i < 321; i+=2) {
            bigDoubleFactorial = bigDoubleFactorial.multiply(BigInteger.valueOf(i));
            bigDoubleFactorials[i] = bigDoubleFactorial;
        }
        // double factorials of even numbers
        bigDoubleFactorial = BigInteger.ONE;
        // Even entries, e.g. [6] = 2*4*6 = 48.
        for (int i = 2; i < 321; i+=2) {
            bigDoubleFactorial = bigDoubleFactorial.multiply(BigInteger.valueOf(i));
            bigDoubleFactorials[i] = bigDoubleFactorial;
        }
    }
}
