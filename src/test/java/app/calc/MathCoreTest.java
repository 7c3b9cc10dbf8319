/*
 * Runs the calculator engine end to end by feeding input strings to ExpressionParser.evaluateText
 * and checking the exact toString form, the double value, the real and imaginary parts, the
 * undefined flag or the thrown message. The angle, complex and implicit-multiply settings are
 * static fields shared by every test, so realMode resets them before each one and tests that need
 * radians, grads or complex mode change them first. The answer and memory values are set the same
 * way, by assigning ConstantTable fields directly. The helpers take flat argument lists read in
 * fixed-size groups.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.algebra.Expression;
import fenterio.scientificcalculatorpro.MainActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The real and complex modes through ExpressionParser.evaluateText, set up as MainActivity sets
 * them. Exact results are compared by Expression.toString: a kind digit, then the value (6 integer,
 * 0 fraction n⌟d, 3 surd base=index meaning base·√index, 2 multiple of π, 1 double).
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class MathCoreTest {

    /**
     * Runs once before any test, not per test.
     */
    @BeforeClass
    public static void tables() {
        FactorialTables.initTables();
    }

    /** Real mode in degrees, the default. */
    @Before
    public void realMode() {
        // Mode 1 is degrees, matching the mode tests in the angle-conversion methods.
        Expression.angleMode = 1;
        Expression.allowComplex = false;
        MainActivity.implicitMultiply = false;
    }

    /**
     * Only the angle and complex flags change; realMode puts both back before the next test.
     */
    private static void complexMode() {
        Expression.angleMode = 0;
        Expression.allowComplex = true;
    }

    /** Pairs of input and expected result: a String is the exact toString, a Number the value. */
    private static void check(Object... cases) throws Exception {
        // Reads inputs in steps of two; an odd count of arguments throws
        // ArrayIndexOutOfBoundsException at the last input.
        for (int i = 0; i < cases.length; i += 2) {
            String in = (String) cases[i];
            Expression r = ExpressionParser.evaluateText(in);
            // The type of the expected value chooses between an exact string match and a numeric
            // match with a tolerance.
            if (cases[i + 1] instanceof String) {
                assertEquals(in, cases[i + 1], r.toString());
            } else {
                double want = ((Number) cases[i + 1]).doubleValue();
                // The tolerance is 1e-6 up to a magnitude of one and relative above it: 0.25
                // allows 1e-6, while 720 allows 7.2e-4.
                assertEquals(in, want, r.doubleValue(), 1e-6 * Math.max(1, Math.abs(want)));
            }
        }
    }

    /** Triples of input, real part and imaginary part. */
    private static void checkComplex(Object... cases) throws Exception {
        // The real and imaginary parts are cast to Double, so they must be written as double
        // literals such as -1.0; an int literal throws ClassCastException.
        for (int i = 0; i < cases.length; i += 3) {
            String in = (String) cases[i];
            Expression r = ExpressionParser.evaluateText(in);
            // Unlike check, the tolerance here is a fixed 1e-6 whatever the size of the value.
            assertEquals(in + " re", (Double) cases[i + 1], r.realPart().doubleValue(), 1e-6);
            assertEquals(in + " im", (Double) cases[i + 2], r.imaginaryPart().doubleValue(), 1e-6);
        }
    }

    /** The display shows a math error for UNDEFINED, which isUndefined reports. */
    private static void mathError(String... inputs) throws Exception {
        for (String in : inputs) {
            // An exception is not expected here; one thrown would fail the test.
            assertTrue(in, ExpressionParser.evaluateText(in).isUndefined());
        }
    }

    /** The message is the key the display reads, or null for any numeric index (syntax error). */
    private static void throwsMessage(String in, String message) {
        // fail throws AssertionError, which is not an Exception, so a missing throw escapes the
        // catch and fails the test.
        try {
            ExpressionParser.evaluateText(in);
            fail(in);
        } catch (Exception e) {
            if (message != null) {
                assertEquals(in, message, e.getMessage());
            } else {
                // The whole message must be digits, so "2" passes but "2a" does not.
                assertTrue(in, e.getMessage() == null || e.getMessage().matches("\\d+"));
            }
        }
    }

    @Test
    public void arithmeticWithPrecedenceAndSigns() throws Exception {
        // The ASCII hyphen and the U+2212 minus sign parse differently: -3² gives 9 while −3²
        // gives −9. An exact fraction such as 7/2 shows as "07⌟2".
        check("2+3\u00d74", 14, "(2+3)\u00d74", 20, "7\u22122", 5, "-5+2", -3, "3\u00d7-2", -6,
                "7\u00f72", "07\u231f2", "2^10", 1024, "2^-3", "01\u231f8", "3\u00b2", 9, "-3\u00b2", 9,
                "\u22123\u00b2", -9, "50%", 0.5, "4\ue8aa", 0.25, "1E3", 1000, "2E\u22123", 0.002,
                "\ue883(-3)", 3);
    }

    @Test
    public void fractionsAndMixedFractions() throws Exception {
        // Mixed fraction 2⌟1⌟4 is 9/4, and adding 1 gives 13/4, shown as "013⌟4".
        check("3\u231f4", "03\u231f4", "1\u231f2+1\u231f3", "05\u231f6", "1\u231f1\u231f2", "03\u231f2",
                "2\u231f1\u231f4+1", "013\u231f4", "1\u231f3+1\u231f6", "01\u231f2");
    }

    @Test
    public void surdsPowersAndRoots() throws Exception {
        // √8 reduces to 2√2, shown as "362=2". √(1/2) becomes (1/2)√2, shown as "301⌟2=2", and
        // √2+√8 adds to 3√2.
        check("\u221a(8)", "362=2", "\u221a(12)", "362=3", "\u221a(18)", "363=2", "\u221a(16)", "64",
                "\u221a(1\u231f2)", "301\u231f2=2", "\u221a(4\u231f9)", "02\u231f3", "\u221a(2)\u00d7\u221a(8)", "64",
                "\u221a(2)+\u221a(8)", "363=2", "\ue8ab(27)", "63", "\ue8ac(16)", "62", "\ue8ae(64)", "62");
    }

    @Test
    public void logsOfEachBase() throws Exception {
        check("\ue8b2(8)", "63", "\ue8b2(1024)", "610", "\ue8b3(81)", "64", "\ue880(e)", 1, "\ue881(1000)", 3,
                "\ue881(2)", 0.30103, "e^2", 7.389056);
    }

    @Test
    public void trigAndReciprocalTrigInDegrees() throws Exception {
        // Angles such as 30, 45, 60 and 180 degrees give exact integer, fraction or surd forms,
        // while 10 degrees gives a double.
        check("\ue874(30)", "01\u231f2", "\ue875(60)", "01\u231f2", "\ue876(45)", "61", "\ue875(30)", "301\u231f2=3",
                "\ue874(45)", "301\u231f2=2", "\ue876(60)", "361=3", "\ue874(10)", 0.173648, "\ue875(10)", 0.984808,
                "\ue876(10)", 0.176327, "\ue876(90)", Double.POSITIVE_INFINITY, "\ue874(180)", "60",
                "\ue884(30)", 2, "\ue885(60)", 2, "\ue886(45)", 1);
    }

    @Test
    public void inverseTrigInDegrees() throws Exception {
        check("\ue877(0.5)", 30, "\ue878(0.5)", 60, "\ue878(0)", 90, "\ue879(1)", 45, "\ue879(5)", 78.690068,
                "\ue887(2)", 30, "\ue888(2)", 60, "\ue889(1)", 45);
        mathError("\ue877(2)");
    }

    @Test
    public void hyperbolicAndInverse() throws Exception {
        check("\ue87a(1)", 1.175201, "\ue87b(1)", 1.543081, "\ue87c(1)", 0.761594, "\ue87d(1)", 0.881374,
                "\ue87e(2)", 1.316958, "\ue87f(0.5)", 0.549306);
    }

    @Test
    public void trigInRadians() throws Exception {
        Expression.angleMode = 0;
        // "201⌟6" is π/6 in the multiple-of-π form.
        check("\ue874(\u03c0\u00f76)", "01\u231f2", "\ue875(\u03c0\u00f73)", "01\u231f2", "\ue876(\u03c0\u00f74)", "61",
                "\ue874(1)", 0.841471, "\ue877(0.5)", "201\u231f6");
        // Past the int range the radian versions once read 4294967297 as 1.
        mathError("\ue877(4294967297)", "\ue878(4294967297)");
    }

    @Test
    public void trigInGrads() throws Exception {
        // Mode 2 is grads. 100/3 grads is 100/3·9/10 = 30 degrees exactly, so that input gives the
        // exact 1/2.
        Expression.angleMode = 2;
        // 101/3 grad is no whole degree; the exact table once truncated it to 30°.
        check("\ue874(100)", "61", "\ue874(50)", "301\u231f2=2", "\ue874(100\u231f3)", "01\u231f2",
                "\ue874(101\u231f3)", 0.504528, "\ue876(101\u231f3)", 0.584353, "\ue875(101\u231f3)", 0.863396);
    }

    @Test
    public void angleUnitInput() throws Exception {
        // 30°30′ is 30 + 30/60 = 30.5 degrees, and 3600″ is 3600/3600 = 1 degree.
        check("30\u00b030\u2019", 30.5, "1\u00b030\u2019", 1.5, "0\u00b00\u20193600\u201d", 1,
                "(\u03c0\u00f76)\ue8e1", 30, "100\ue8e0", 90);
        Expression.angleMode = 0;
        // In radian mode degree input becomes a multiple of π: 90/180·π = π/2.
        check("30\u00b0", "201\u231f6", "90\u00b0", "201\u231f2");
    }

    @Test
    public void factorialCombinationsAndPermutations() throws Exception {
        // 20! still comes back as an exact integer string, while 170! is only compared as a
        // double.
        check("5!", 120, "0!", 1, "20!", "62432902008176640000", "3.5!", 11.631728, "0.5!", 0.886227,
                "(\u22120.5)!", 1.772454, "170!", 7.257416E306, "5\ue8a12", 10, "10\ue8a13", 120, "5P2", 20,
                "10P3", 720, "3\ue8a15", 0, "3P5", 0);
        mathError("(\u22123)!");
    }

    @Test
    public void constantsMemoryAndInfinity() throws Exception {
        // The values are parsed from the toString form: "02⌟3" is 2/3 and "67" is 7, so 2/3·3
        // gives "62" and 7+1 gives "68".
        ConstantTable.answer = Expression.parse("02\u231f3");
        ConstantTable.memory1 = Expression.parse("67");
        check("\u03c0", "261", "\u03c0\u00f72", "201\u231f2", "2\u03c0", "262", "e", Math.E, "\ue8c5", 299792458,
                "\ue8d9", 9.80665, "\ue882\u00d73", "62", "\ue8ba+1", "68", "\u221e", Double.POSITIVE_INFINITY,
                "\ue91c", Double.NEGATIVE_INFINITY, "\ue896(0;1;\ue91c;0)", 0.5);
        assertTrue(Expression.parse("").isZero());
    }

    @Test
    public void unitConversions() throws Exception {
        check("12\ue967", 0.3048, "212\ue991", 100, "100\ue992", 212, "0\ue993", -273.15);
    }

    @Test
    public void listFunctions() throws Exception {
        check("\ue905(12;18)", 6, "\ue905(12;18;27)", 3, "\ue906(4;6)", 12, "\ue906(2;3;4)", 12,
                "\ue8bf(1;2;3;4)", 2.5, "\ue8c0(1;2;3;4)", 10, "\ue8c1(1;2;3)", 14, "\ue8c2(2;4;4;4;5;5;7;9)", 2,
                "\ue8c3(2;4;4;4;5;5;7;9)", 2.138090, "\ue8c2(0.1;0.1;0.1)", 0, "n(5;6;7)", 3);
        // A non-whole argument throws with the "matherror" key rather than returning an undefined
        // result.
        throwsMessage("\ue905(2.5;5)", "matherror");
    }

    @Test
    public void distributionsAndRandomNumbers() throws Exception {
        check("\ue896(0;1;-1.96;1.96)", 0.950004, "\ue899(0;1;0.975)", 1.96, "\ue897(10;0.5;0;5)", 0.623047,
                "\ue898(2;0;2)", 0.676676, "\ue908(10;-2;2)", 0.926612, "\ue909(5;10;0;2)", 0.835805,
                "\ue90a(3;0;7.815)", 0.950006, "\ue916(1;0;1)", 0.632121, "\ue917(0.5;1;3)", 0.875);
        // Each expected entry is "min max whole": the value must lie in [min, max], and a whole
        // flag of 1 also requires an integer.
        String[] ranges = {"\ue891(1;6)", "1 6 1", "\ue892(10;0.5)", "0 10 1", "\ue895(1;2)", "1 2 0",
                "\ue894(3)", "0 1E9 1", "\ue91b(2)", "0 1E9 0", "\ue890", "0 1 0"};
        for (int i = 0; i < ranges.length; i += 2) {
            double v = ExpressionParser.evaluateText(ranges[i]).doubleValue();
            String[] r = ranges[i + 1].split(" ");
            assertTrue(ranges[i], v >= Double.parseDouble(r[0]) && v <= Double.parseDouble(r[1])
                    && (r[2].equals("0") || v == Math.rint(v)));
        }
        // Only finiteness is checked for this input.
        assertTrue(Double.isFinite(ExpressionParser.evaluateText("\ue893(0;1)").doubleValue()));
    }

    @Test
    public void complexArithmeticAndRoots() throws Exception {
        complexMode();
        // (1+2i)/(3+4i) = (1+2i)(3−4i)/25 = (11+2i)/25, which is 0.44 + 0.08i.
        checkComplex("\ue8a7^2", -1.0, 0.0, "(1+2\ue8a7)\u00d7(3+4\ue8a7)", -5.0, 10.0,
                "(1+2\ue8a7)\u00f7(3+4\ue8a7)", 0.44, 0.08, "(2+3\ue8a7)+(1\u22124\ue8a7)", 3.0, -1.0,
                "\u221a(\u22124)", 0.0, 2.0, "\u221a(3+4\ue8a7)", 2.0, 1.0, "\u221a(\u22123+4\ue8a7)", 1.0, 2.0,
                "\u221a(2\ue8a7)", 1.0, 1.0, "(\u22122.00000000000000001)^(1\u231f2)", 0.0, 1.414214,
                "2^\ue8a7", 0.769239, 0.638961, "(1+\ue8a7)^2", 0.0, 2.0, "(1+\ue8a7)^0.5", 1.098684, 0.455090,
                "(\u22128)^(1\u231f4)", 1.189207, 1.189207, "(\u221264)^(1\u231f6)", Math.sqrt(3), 1.0,
                "(\u22124)^0.5", 0.0, 2.0);
    }

    @Test
    public void complexFunctions() throws Exception {
        complexMode();
        checkComplex("\ue883(3+4\ue8a7)", 5.0, 0.0, "\ue8a5(1+\ue8a7)", Math.PI / 4, 0.0,
                "\ue8a6(3+4\ue8a7)", 3.0, -4.0, "\ue91e(3+4\ue8a7)", 3.0, 0.0, "\ue91f(3+4\ue8a7)", 4.0, 0.0,
                "e^(\ue8a7\u00d7\u03c0)", -1.0, 0.0, "e^(1+\ue8a7)", 1.468694, 2.287355,
                "\ue880(\u22121)", 0.0, Math.PI, "\ue880(1+\ue8a7)", 0.346574, Math.PI / 4, "\ue881(\u2212100)", 2.0, 1.364376,
                "\ue874(\ue8a7)", 0.0, 1.175201, "\ue875(\ue8a7)", 1.543081, 0.0, "\ue876(\ue8a7)", 0.0, 0.761594,
                "\ue874(1+\ue8a7)", 1.298458, 0.634964, "\ue875(1+\ue8a7)", 0.833730, -0.988898,
                "\ue876(1+\ue8a7)", 0.271753, 1.083923, "\ue87a(1+\ue8a7)", 0.634964, 1.298458,
                "\ue87b(1+\ue8a7)", 0.833730, 0.988898, "\ue87c(1+\ue8a7)", 1.083923, 0.271753,
                "\ue87e(\ue8a7)", 0.881374, Math.PI / 2, "\ue87e(0.5)", 0.0, 1.047198,
                "\ue87d(\ue8a7)", 0.0, Math.PI / 2, "\ue879(2\ue8a7)", Math.PI / 2, 0.549306);
    }

    @Test
    public void complexPolarInputAndAnswer() throws Exception {
        complexMode();
        // Kind '4' is a complex value with its parts separated by ¬, here 1 + 2i, so doubling it
        // gives 2 + 4i.
        ConstantTable.complexAnswer = Expression.parse("4" + "61\u00ac62");
        // 2∠(π/3) is 2cos(π/3) + 2i·sin(π/3), which is 1 + i√3.
        checkComplex("2\u2220(\u03c0\u00f72)", 0.0, 2.0, "1\u2220(\u03c0\u00f74)", Math.sqrt(0.5), Math.sqrt(0.5),
                "2\u2220(\u03c0\u00f73)", 1.0, Math.sqrt(3), "\ue882\u00d72", 2.0, 4.0);
    }

    @Test
    public void errorsTheDisplayReports() throws Exception {
        // Syntax errors carry null or a numeric index. Bracket and argument-count errors carry
        // named keys.
        throwsMessage("\u00d72", null);
        throwsMessage("2^\u22123", null);
        throwsMessage("1+", null);
        throwsMessage("2)", "unopenedbracket");
        throwsMessage("(2", "unclosedbracket");
        throwsMessage("2+\ue874", "2");
        throwsMessage("\ue896(0;1;2)", "argumentserror");
        // These inputs give an undefined result instead of throwing.
        mathError("\u221a(-4)", "\ue880(0\u22121)", "0^0");
    }
}
