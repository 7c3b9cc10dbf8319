package app.algebra;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Superclass of all numbers used in the Calculator. The Calculator supports integers, rational
 * numbers, irrational numbers (with some limitations), and trigonometric functions of rational
 * multiples of $\pi$. All single byte values identifying specific subclasses are selected to be
 * printable characters.
 */
public abstract class Expression {
    /** Angle mode: 0 for radians, 1 for degrees, any other value for grads. */
    public static int angleMode = 1;

    /**
     * When set to true, some operations return complex values as results rather than UNDEFINED.
     */
    public static boolean allowComplex = false;

    /** Printable character identifying the subclass of the Expression. */
    char kind;

    /**
     * Returns an expression representing a numeric value.
     * @param d Double precision number.
     * @return normalized RealNumber for d.
     */
    public static Expression fromDouble(final double d) {
	// Normalization reduces the RealNumber to the simplest type that holds the value.
	return new RealNumber(d).normalize();
    }

    /**
     * Returns an expression for a BigDecimal. Integers and decimals in the usual range become exact
     * values, very small or very large values become RealNumbers.
     * @param bd Big Decimal to convert.
     * @return expression for bd.
     */
    public static Expression fromBigDecimal(final BigDecimal bd) {
	// Each check below depends on the one before it. The integer test assumes a finite, nonzero
	// value.
	final double d = bd.doubleValue();
	// Infinite values cannot become exact numbers and stay RealNumbers.
	if (Double.isInfinite(d)) {
	    return (new RealNumber(d)).normalize();
	}
	// This also catches nonzero BigDecimals below the double range, which convert to 0.0.
	if(d == 0.0) {
		return IntegerExpression.zero;
	}
	// Whole numbers up to the exact integer limit stay exact. For example, 1.50E+2 strips to
	// 15E+1, which has scale -1 and gives 150.
	if ((bd.stripTrailingZeros().scale() <= 0) && (bd.toBigInteger().abs().compareTo(IntegerExpression.limit) <= 0)) {
	    return new IntegerExpression(bd.toBigInteger());
	}
	// Magnitudes of at least 1E15, or of 1E-15 or less, become RealNumbers. For example, 1E16 +
	// 0.5 becomes a double.
	if ((d != 0.0) && !((d >= -999999999999999.0) && (d < -1E-15)) && !((d > 1E-15) && (d <= 999999999999999.0))) {
	    return (new RealNumber(d)).normalize();
	} else {
	    final BigDecimal decRd = bd.stripTrailingZeros();
	    if (decRd.scale() <= 0) {
		return new IntegerExpression(decRd.toBigInteger());
	    }
	    // A terminating decimal becomes unscaled value over a power of ten. For example, 0.125
	    // becomes 125 / 10^3 before normalization.
	    final BigInteger up = decRd.unscaledValue();
	    final BigInteger down = BigInteger.TEN.pow(decRd.scale());
	    return (new RationalNumber(up, down)).normalize();
	}
    }

    /**
     * Returns an expression for a number.
     * @param l Long integer.
     * @return IntegerExpression for l.
     */
    public static IntegerExpression fromLong(final long l) {
	return new IntegerExpression(l);
    }

    /**
     * Returns an Expression as parsed from a String. The first character selects the subclass that
     * parses the rest of the text; any other text is parsed as a double. If the text is null or
     * fails to parse then 0 is returned.
     * @param text a textual representation of an expression.
     * @return expression represented by text or zero if the text is not parse-able.
     */
    public static Expression parse(final String text) {
	Expression e = IntegerExpression.zero;
	if (text == null) {
	    return e;
	}
	try {
	    // The first character is the kind code that each subclass writes in front of its text. For
	    // example, IntegerExpression writes "6" and then its digits, so "642" parses back to 42.
	    final char kindCode = text.charAt(0);
	    // Text whose first character is not a kind code is parsed whole as a double. A first
	    // character of '-', '.', '5', '7' or '9' lands there. Plain decimal text that starts with
	    // a kind code digit is read by that subclass instead.
	    switch (kindCode) {
	    case '0':
		e = new RationalNumber(text.substring(1));
		break;
	    case '1':
		e = new RealNumber(text.substring(1));
		break;
	    case '2':
		e = new ExactAngle(text.substring(1));
		break;
	    case '3':
		e = new NthRoot(text.substring(1));
		break;
	    case '4':
		e = new ComplexExpression(text.substring(1));
		break;
	    case '6':
		e = new IntegerExpression(text.substring(1));
		break;
	    case '8':
		e = new SymbolicNumber(text.substring(1));
		break;
	    default:
		e = fromDouble(Double.parseDouble(text));
	    }
	} catch (final Exception ex) {
	    e = IntegerExpression.zero;
	}
	// Every parsed value, including the zero fallback, goes through normalize.
	return e.normalize();
    }

    /**
     * Returns the sine of an angle in degrees. Returns UNDEFINED unless overridden.
     * @return UNDEFINED
     */
    public Expression sinDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns the sine of an angle in grads. Returns UNDEFINED unless overridden.
     * @return UNDEFINED
     */
    public Expression sinGrad() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns the sine of the expression interpreted as an angle in radians.
     */
    public abstract Expression sinRad();

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression fromDegrees() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns the logarithm of this value to the base of a second value. Returns UNDEFINED unless
     * overridden.
     *
     * @param y the base.
     * @return UNDEFINED
     */
    public Expression logBase(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    public abstract Expression cosh();

    /**
     * @return Factorial of an Expression if defined
     */
    public abstract Expression factorial();

    /**
     * @return Gamma of an Expression if defined
     */
    public abstract Expression gamma();

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression fromGrads() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Whether this is a complex or symbolic number.
     */
    public boolean isSpecial() {
	// Complex and symbolic kinds are neither finite nor rational under the tests below, but they
	// still count as computable.
	return kind == '4' || kind == '8';
    }

    public abstract Expression imaginaryPart();

    /**
     * IEEE double precision float.
     */
    public boolean isFloat() {
	return kind == '1';
    }

    /**
     * Whether this is a rational number which is not an IntegerExpression.
     */
    public boolean isFraction() {
	return kind == '0';
    }

    /**
     * Whether the value is infinite.
     */
    public abstract boolean isInfinite();

    /**
     * Returns true if this expression is a whole number.
     */
    public abstract boolean isWholeNumber();

    /**
     * Value is integer.
     */
    public boolean isInteger() {
	return kind == '6';
    }

    /**
     * Returns true if the number is negative.
     */
    public abstract boolean isNegative();

    /**
     * Finite numbers or special numbers.
     */
    public boolean isComputable() {
	// Operations such as logBase and root rely on this test to decide whether to compute or fall
	// back to the inherited default.
	return isFinite() || isSpecial();
    }

    /**
     * Quick test for an ExactAngle.
     *
     * @return true if this is an exact angle.
     */
    public boolean isAngle() {
	return kind == '2';
    }

    /**
     * Return true if this is an exact rational number.
     */
    public boolean isRational() {
	// This test and isFinite decide only by kind code, never by value.
	return kind == '0' || kind == '6' || kind == '9';
    }

    /**
     * Whether the expression is a finite real number.
     */
    public boolean isFinite() {
	// A RealNumber ('1') counts as finite by kind even when it holds an infinite or NaN double.
	return kind == '6' || kind == '0' || kind == '1' || kind == '2' || kind == '3'
		|| kind == '9';
    }

    /**
     * Quick test for an NthRoot.
     */
    public boolean isRadical() {
	return kind == '3';
    }

    /**
     * Return true if this value is undefined.
     */
    public abstract boolean isUndefined();

    /**
     * Returns true if this is zero.
     */
    public abstract boolean isZero();

    /**
     * Inverse hyperbolic cosine of the expression.
     */
    public abstract Expression acosh();

    public abstract Expression log10();

    /**
     * Adds a second expression to the present expression. Returns UNDEFINED unless overridden.
     *
     * @param y the second summand.
     * @return UNDEFINED
     */
    public Expression add(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns this value divided by a second value. Returns UNDEFINED unless overridden.
     */
    public Expression divide(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression polar(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression fromMinutes() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Cosine of the expression in the current angle mode.
     */
    public abstract Expression acos();

    /**
     * Returns the product of this expression times a second expression.
     *
     * @param y the multiplier.
     * @return the product of the two numbers.
     */
    public abstract Expression times(Expression y);

    /**
     * Arc-Cosine of the expression in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression acosDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression combinations(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Cosine of the expression in grads. Returns UNDEFINED unless overridden.
     */
    public Expression acosGrad() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression permutations(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Cosine of the expression in radians.
     */
    public abstract Expression acosRad();

    /**
     * Returns the (additive) negation of the current value.
     */
    public abstract Expression negate();

    /**
     * Arc-Sine of the expression in the current angle mode.
     */
    public abstract Expression asin();

    /**
     * Returns this raised to a power of a second number. Returns UNDEFINED unless overridden.
     *
     * @param y the exponent.
     * @return UNDEFINED
     */
    public Expression power(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Sine of the expression in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression asinDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression fromRadians() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Sine of the expression in grads. Returns UNDEFINED unless overridden.
     */
    public Expression asinGrad() {
	return RealNumber.UNDEFINED;
    }

    public abstract Expression realPart();

    /**
     * Arc-Sine of the expression in radians.
     */
    public abstract Expression asinRad();

    /**
     * e raised to the power of the expression.
     */
    public abstract Expression exp();

    public abstract Expression asinh();

    /**
     * Returns the y-th root of this expression. Returns UNDEFINED unless overridden.
     *
     * @param y root index.
     * @return UNDEFINED
     */
    public Expression root(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Argument (angle) of the expression in the current angle mode.
     */
    public abstract Expression arg();

    /**
     * Returns UNDEFINED unless overridden.
     */
    public Expression fromSeconds() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Argument of the expression in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression argDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Cosine of the expression in the current angle mode.
     */
    public abstract Expression cos();

    /**
     * Argument of the expression in grads. Returns UNDEFINED unless overridden.
     */
    public Expression argGrad() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Cosine of an angle in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression cosDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Argument of the expression in radians.
     */
    public abstract Expression argRad();

    /**
     * Cosine of an angle in grads. Returns UNDEFINED unless overridden.
     */
    public Expression cosGrad() {
	return RealNumber.UNDEFINED;
    }

    public abstract Expression atanh();

    /**
     * Cosine of the expression interpreted as an angle in radians.
     */
    public abstract Expression cosRad();

    public abstract Expression sinh();

    /**
     * Subtracts a second expression from the present expression. Returns UNDEFINED unless
     * overridden.
     *
     * @param y the subtrahend.
     * @return UNDEFINED
     */
    public Expression subtract(final Expression y) {
	return RealNumber.UNDEFINED;
    }

    /**
     * Arc-Tangent of the expression in the current angle mode.
     */
    public abstract Expression atan();

    /**
     * Arc-Tangent of the expression in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression atanDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Normalize the value of the Expression, i.e. reduce it to the simplest type that holds it.
     */
    public abstract Expression normalize();

    /**
     * Arc-Tangent of the expression in grads. Returns UNDEFINED unless overridden.
     */
    public Expression atanGrad() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Returns a comparison of this number with a given number.
     *
     * @param y the second number.
     * @return negative, zero, or positive according as this number is less than, equal to, or
     *         greater than y.
     */
    public abstract int compareTo(double y);

    /**
     * Arc-Tangent of the expression in radians.
     */
    public abstract Expression atanRad();

    public abstract Expression conjugate();

    public abstract Expression tanh();

    /**
     * Sine of the expression in the current angle mode.
     */
    public abstract Expression sin();

    /**
     * @return the double precision value of the expression
     */
    public abstract double doubleValue();

    /**
     * Square root of the expression. Returns UNDEFINED unless overridden.
     */
    public Expression sqrt() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Natural logarithm of the expression. Returns UNDEFINED unless overridden.
     */
    public Expression ln() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Absolute value (modulus) of the expression. Returns UNDEFINED unless overridden.
     */
    public Expression abs() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Tangent of the expression in the current angle mode.
     */
    public abstract Expression tan();

    /**
     * Tangent of the expression in radians. Returns UNDEFINED unless overridden.
     */
    public Expression tanRad() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Tangent of an angle in degrees. Returns UNDEFINED unless overridden.
     */
    public Expression tanDeg() {
	return RealNumber.UNDEFINED;
    }

    /**
     * Tangent of an angle in grads. Returns UNDEFINED unless overridden.
     */
    public Expression tanGrad() {
	return RealNumber.UNDEFINED;
    }

}
