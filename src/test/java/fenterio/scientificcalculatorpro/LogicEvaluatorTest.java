/*
 * Runs logic-mode expressions straight through ExpressionEvaluator.evaluate with Ans fixed at 41.
 * Each check first sets the static word size and base on MainActivity, which the evaluator reads.
 * Results wrap to the word size. Failures come out as exceptions whose message names the error.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.calc.ConstantTable;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Logic mode through ExpressionEvaluator.evaluate as MainActivity calls it; the result is the raw
 * decimal string before formatLogic pads it in the display base.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class LogicEvaluatorTest {

    /** Sets the word size and base, then checks pairs of input and decimal result (Ans is 41). */
    private static void check(int bits, int base, String... cases) throws Exception {
        // These statics are set before every evaluate call because the evaluator takes its word
        // size and base from them, not from an argument.
        MainActivity.logicBits = bits;
        MainActivity.logicBase = base;
        for (int i = 0; i < cases.length; i += 2) {
            assertEquals(cases[i], cases[i + 1], ExpressionEvaluator.evaluate(cases[i], "41"));
        }
    }

    @Test
    public void decimalSixteenBits() throws Exception {
        ConstantTable.logicMemory1 = "41";
        // In 16 bits results wrap modulo 65536: 3−5 is −2, stored as 65534, and 65535+1 wraps to
        // 0. Thin-space separators are ignored, so 1, two thin spaces, 0 plus 1 reads as 10+1 =
        // 11.
        check(16, 1, "2+3\u00d74", "14", "(2+3)\u00d74", "20", "7\u00f72", "3", "2^10", "1024", "3\u22125", "65534",
                "65535+1", "0", "-1", "65535", "12\ue89a10", "8", "12\ue89b10", "14", "12\ue89c10", "6",
                "12\ue89d10", "65527", "12\ue89e10", "65521", "12\ue89f10", "65529", "\ue8a0(0)", "65535",
                "1\ue89b2\ue89a3", "3", "6\ue89c3\ue89a5", "7", "\ue882+1", "42", "\ue941+1", "42",
                "101\ue8e2+1", "6", "FF\ue8e4+1", "256", "17\ue8e5+1", "16", "1\u2009\u20090+1", "11");
    }

    @Test
    public void otherBasesAndWordSizes() throws Exception {
        // Base 0 reads hexadecimal digits (A+F is 10+15 = 25), and base 3 reads binary (101+11 is
        // 5+3 = 8).
        check(16, 0, "A+F", "25", "FF\u00d72", "510", "F0\ue89aFF", "240");
        check(16, 2, "7+1", "8");
        check(16, 3, "101+11", "8", "1010\ue89b0101", "15");
        // With 8 bits, 300 wraps to 300−256 = 44, and 3−5 wraps to 256−2 = 254.
        check(8, 1, "300", "44", "\ue8a0(5)", "250", "3\u22125", "254");
    }

    @Test
    public void errors() throws Exception {
        // In base 3 the digit 2 is not a valid digit, so evaluation fails with a math error.
        error(3, "2+1", "matherror");
        error(1, "1\u00f70", "matherror");
        error(1, "(2", "unclosedbracket");
        error(1, "2)", "unopenedbracket");
        error(1, "2+\ue8a0", "2");
    }

    private static void error(int base, String in, String message) {
        MainActivity.logicBits = 16;
        MainActivity.logicBase = base;
        try {
            ExpressionEvaluator.evaluate(in, "41");
            fail(in);
        } catch (Exception e) {
            assertEquals(in, message, e.getMessage());
        }
    }
}
