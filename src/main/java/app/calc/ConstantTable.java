/*
 * Holds the calculator's stored values in static fields and turns a single constant or memory
 * token into the text of its value. evaluateConstant reads the memory, answer and logic-memory
 * fields, so they must be assigned before the matching token is evaluated. Apart from the logic
 * memories, which return their stored strings directly, the method returns Double.toString of the
 * chosen double.
 */
package app.calc;

import app.algebra.Expression;

import java.util.Random;

public abstract class ConstantTable {
        public static Expression memory1, memory2, memory3, memory4, memory5;

    public static Expression answer;


    public static Expression complexAnswer;

        public static Expression complexMemory1, complexMemory2, complexMemory3, complexMemory4, complexMemory5;

        /**
         * These are kept as text, and evaluateConstant returns them unchanged; a field that was
         * never assigned comes back as null.
         */
        public static String logicMemory1, logicMemory2, logicMemory3, logicMemory4, logicMemory5;

        /**
         * The checks are separate ifs, so every comparison runs, but no two branches share a code
         * and at most one matches. A token that matches none keeps 0.0, so the result is "0.0".
         */
        public static String evaluateConstant(String tokenString) {
            /* Returns a string with the decimal representation of the constantValue. */
            double constantValue = tokenString.equals("e") ? Math.E : 0.;
            if (tokenString.equals("\u03c0")) {
                constantValue = Math.PI;
            }
            if (tokenString.equals("\ue8c5")) {
                /* Speed of light in m/s. */
                constantValue = 299792458.;
            }

            if (tokenString.equals("\ue8c6")) {
                constantValue = 6.67408e-11;
            }
            if (tokenString.equals("\ue8c7")) {
                constantValue = 6.62607004e-34;
            }
            if (tokenString.equals("\ue8c8")) {
                constantValue = 1.0545718e-34;
            }
            if (tokenString.equals("\ue8c9")) {
                constantValue = 1.602176565e-19;
            }
            if (tokenString.equals("\ue8ca")) {
                constantValue = 1.3806488e-23;
            }
            if (tokenString.equals("\ue8cb")) {
                constantValue = 8.3144621;
            }
            if (tokenString.equals("\ue8cc")) {
                constantValue = 6.02214129E23;
            }
            if (tokenString.equals("\ue8cd")) {
                constantValue = 1.256637061e-06;
            }
            if (tokenString.equals("\ue8ce")) {
                constantValue = 8.854187817e-12;
            }
            if (tokenString.equals("\ue8cf")) {
                constantValue = 8987551787.;
            }
            if (tokenString.equals("\ue8d0")) {
                constantValue = 96485.3365;
            }
            if (tokenString.equals("\ue8d1")) {
                constantValue = 1.660538921e-27;
            }
            if (tokenString.equals("\ue8d2")) {
                constantValue = 9.10938291e-31;
            }
            if (tokenString.equals("\ue8d3")) {
                constantValue = 1.672621777e-27;
            }
            if (tokenString.equals("\ue8d4")) {
                constantValue = 1.67492747e-27;
            }
            if (tokenString.equals("\ue8d5")) {
                constantValue = 5.670373e-8;
            }
            if (tokenString.equals("\ue8d6")) {
                constantValue = 0.0028977721;
            }
            if (tokenString.equals("\ue8d7")) {
                constantValue = 10973731.568539;
            }
            if (tokenString.equals("\ue8d8")) {
                constantValue = 9.27400968e-24;
            }
            if (tokenString.equals("\ue8d9")) {
                constantValue = 9.80665;
            }
            if (tokenString.equals("\ue8da")) {
                constantValue = 376.730313461;
            }
            if (tokenString.equals("\ue8db")) {
                constantValue = 2.067833758e-15;
            }
            if (tokenString.equals("\ue8dc")) {
                constantValue = 5.2917721092e-11;
            }
            if (tokenString.equals("\ue8dd")) {
                constantValue = 0.0072973525698;
            }
            if (tokenString.equals("\ue8de")) {
                constantValue = 5.05078353e-27;
            }
            // These branches call doubleValue(), so only the numeric value reaches the returned
            // text.
            if (tokenString.equals("\ue8ba")) {
                constantValue = memory1.doubleValue();
            }
            if (tokenString.equals("\ue8bb")) {
                constantValue = memory2.doubleValue();
            }
            if (tokenString.equals("\ue8bc")) {
                constantValue = memory3.doubleValue();
            }
            if (tokenString.equals("\ue8bd")) {
                constantValue = memory4.doubleValue();
            }
            if (tokenString.equals("\ue8be")) {
                constantValue = memory5.doubleValue();
            }
            if (tokenString.equals("\ue882")) {
                // The same token reads a different field depending on the global flag at call
                // time.
                if (Expression.allowComplex) {
                    constantValue = complexAnswer.doubleValue();
                } else {
                    constantValue = answer.doubleValue();
                }
            }
            if (tokenString.equals("\ue926")) {
                constantValue = complexMemory1.doubleValue();
            }
            if (tokenString.equals("\ue927")) {
                constantValue = complexMemory2.doubleValue();
            }
            if (tokenString.equals("\ue928")) {
                constantValue = complexMemory3.doubleValue();
            }
            if (tokenString.equals("\ue929")) {
                constantValue = complexMemory4.doubleValue();
            }
            if (tokenString.equals("\ue92a")) {
                constantValue = complexMemory5.doubleValue();
            }
            // This returns before the Double.toString at the end, so a logic memory keeps its
            // stored string form.
            if (tokenString.equals("\ue941")) {
                return logicMemory1;
            }
            if (tokenString.equals("\ue942")) {
                return logicMemory2;
            }
            if (tokenString.equals("\ue943")) {
                return logicMemory3;
            }
            if (tokenString.equals("\ue944")) {
                return logicMemory4;
            }
            if (tokenString.equals("\ue945")) {
                return logicMemory5;
            }
            // Double.toString gives "Infinity" here and "-Infinity" for the next token.
            if (tokenString.equals("\u221e")) {
                constantValue = Double.POSITIVE_INFINITY;
            }
            if (tokenString.equals("\ue91c")) {
                constantValue = Double.NEGATIVE_INFINITY;
            }
            // A new Random is made on each call, so every evaluation of this token gives a fresh
            // value in [0, 1).
            if (tokenString.equals("\ue890")) {
                Random r = new Random();
                constantValue = r.nextDouble();
            }
            // Double.toString switches to scientific notation at 10^7 and above, and below 10^-3.
            // For example, 299792458.0 becomes "2.99792458E8" while 9.80665 stays "9.80665".
            return Double.toString(constantValue);
        }

}
