package app.algebra;

import java.math.BigInteger;

import app.calc.FactorialTables;

/**
 * Immutable object representing arbitrary precision integers. IntegerExpression normalizes to
 * RealNumber if the magnitude of the integer value exceeds 99999999999999999999.
 *
 */
public class IntegerExpression extends AbstractRationalNumber {
    /** Largest magnitude kept as an exact integer. */
    static final BigInteger limit = new BigInteger("99999999999999999999");
    /** Preconstructed value. */
    public static final IntegerExpression one = new IntegerExpression(1);
    /** Preconstructed value. */
    public static final IntegerExpression two = new IntegerExpression(2);

    /** Preconstructed value. */
    public static final IntegerExpression zero = new IntegerExpression(0);
    /**
     * Integer exactly as stored in the object.
     */
    final BigInteger value;

    /**
     * Constructs integer equal to 64-bit long.
     *
     * @param n value stored.
     */
    IntegerExpression(final long n) {
	this.value = BigInteger.valueOf(n);
	this.kind = '6';
    }

    /**
     * Constructs integer from String if the string is an integer value. No normalization is
     * involved. Throws exception if not an integer.
     *
     * @param s decimal integer text.
     */
    IntegerExpression(final String s) {
	this.value = new BigInteger(s);
	this.kind = '6';
    }

    /**
     * Constructs integer equal to BigInteger.
     *
     * @param n value.
     */
    IntegerExpression(final BigInteger n) {
	this.value = n;
	this.kind = '6';
    }

    /**
     * Returns the cosine of this integer interpreted as an angle in degrees. For multiples of 30
     * or 45 degrees the exact value is returned.
     *
     * @return cosine of this expression.
     */

    @Override
    public Expression cosDeg() {
	// BigInteger.mod never returns a negative result, so -30 maps to 330 and gets the same exact
	// value. The result is below 360, so intValue is exact.
	final int z = value.mod(BigInteger.valueOf(360)).intValue();
	if (z == 0) {
	    return one;
	} else if ((z == 30) || (z == 330)) {
	    return NthRoot.HALF_SQRT_3;
	} else if ((z == 45) || (z == 315)) {
	    return NthRoot.HALF_SQRT_2;
	} else if ((z == 60) || (z == 300)) {
	    return RationalNumber.HALF;
	} else if ((z == 90) || (z == 270)) {
	    return zero;
	} else if ((z == 120) || (z == 240)) {
	    return RationalNumber.HALF.negate();
	} else if ((z == 135) || (z == 225)) {
	    return NthRoot.HALF_SQRT_2.negate();
	} else if ((z == 150) || (z == 210)) {
	    return NthRoot.HALF_SQRT_3.negate();
	} else if (z == 180) {
	    return (one.negate());
	}
	return super.cosDeg();
    }

    /**
     * Cosine of this integer interpreted as an angle in grads.
     */
    @Override
    public Expression cosGrad() {
	// BigInteger.mod never returns a negative result, so negative angles fold into 0 to 399.
	final int z = value.mod(BigInteger.valueOf(400)).intValue();
	if (z == 0) {
	    return one;
	} else if ((z == 50) || (z == 350)) {
	    return NthRoot.HALF_SQRT_2;
	} else if ((z == 100) || (z == 300)) {
	    return zero;
	} else if ((z == 150) || (z == 250)) {
	    return NthRoot.HALF_SQRT_2.negate();
	} else if (z == 200) {
	    return (one.negate());
	}

	return super.cosGrad();
    }

    /**
     * Returns 1 because denominator is always unity.
     *
     * @return unity.
     */
    @Override
    public BigInteger denominator() {
	return BigInteger.ONE;
    }

    /**
     * Returns integer value without scaling.
     */
    @Override
    public BigInteger numerator() {
	return this.value;
    }

    /**
     * Divides this expression by a rational number or an NthRoot.
     *
     * @param y the divisor.
     * @return normalized quotient of this integer expression and y.
     */
    @Override
    public Expression divide(final Expression y) {
	if (y.isRational() || y.kind == '3') {
	    switch (y.kind) {
	    case '0': {
		final RationalNumber b = (RationalNumber) y;
		// a / (p/q) = a*q / p. For example, 3 / (2/5) = 15/2.
		return (new RationalNumber(value.multiply(b.denominator), b.numerator)).normalize();
	    }
	    case '6': {
		final IntegerExpression b = (IntegerExpression) y;
		return (new RationalNumber(value, b.value)).normalize();
	    }
	    default: {
		final NthRoot b = (NthRoot) y;
		final Expression z = divide(b.coefficient).times(new RationalNumber(1L, b.radicand));
		return NthRoot.nthRoot(z, b.radicand).normalize();
	    }
	    }
	}
	return super.divide(y);
    }

    /**
     * Tests if the magnitude of the value exceeds the limit.
     *
     * @return true if the value is too large to be kept as an exact integer.
     */
    @Override
    public boolean isTooLarge() {
	// The limit is 20 nines. A 21-digit value is too large to be kept exact.
	return (value.abs().compareTo(limit) > 0);
    }

    /**
     * Returns the integer value represented by this expression.
     */
    public BigInteger getValue() {
	return value;
    }

    /**
     * Factorial from a lookup table. Negative values give NaN; values above 200 use the entry for
     * 200.
     *
     * @return factorial of this integer expression.
     */
    @Override
    public Expression factorial() {
	if (isNegative()) {
	    return new RealNumber(Double.NaN);
	} else {
	    // Values above 200 are clamped to 200, so the table index stays in 0 to 200. intValue is
	    // exact for that range.
	    final int n = (value.compareTo(BigInteger.valueOf(200)) > 0) ? 200 : value.intValue();
	    return (new IntegerExpression(FactorialTables.bigFactorials[n])).normalize();
	}
    }

    /**
     * Gamma function of an integer.
     *
     * @return (this - 1)!
     */
    @Override
    public Expression gamma() {
	// Gamma(n) = (n-1)!. For example, gamma of 5 is 4! = 24. gamma of 0 asks for (-1)! and gives
	// NaN.
	return subtract(one).factorial();
    }

    /**
     * Identifies symbolic values.
     *
     * @return false always.
     */
    @Override
    public boolean isInfinite() {
	return false;
    }

    /**
     * Integers are exact.
     */
    @Override
    public boolean isWholeNumber() {
	return true;
    }

    /**
     * Returns true if the value is below zero.
     */
    @Override
    public boolean isNegative() {
	return (value.compareTo(BigInteger.ZERO) < 0);
    }

    /**
     * Integers are never infinite.
     *
     * @return false always.
     */
    @Override
    public boolean isUndefined() {
	return false;
    }

    /**
     * Quick test for zero.
     */
    @Override
    public boolean isZero() {
	return (value.compareTo(BigInteger.ZERO) == 0);
    }

    /**
     * Returns the normalized sum of this expression and a rational second expression.
     *
     * @param y the second summand.
     * @return the sum of the two numbers.
     */
    @Override
    public Expression add(final Expression y) {
	if (y.isRational()) {
	    // Adding zero returns the other operand itself with no new object and no further
	    // normalization.
	    if (y.isZero()) {
		return this;
	    } else if (isZero()) {
		return y;
	    } else if (y.kind == '6') {
		final IntegerExpression b = (IntegerExpression) y;
		return (new IntegerExpression(value.add(b.value))).normalize();
	    } else {
		final RationalNumber b = (RationalNumber) y;
		// a + p/q = (a*q + p) / q. For example, 2 + 3/4 = 11/4.
		return (new RationalNumber(value.multiply(b.denominator).add(b.numerator),
			b.denominator)).normalize();
	    }
	} else {
	    return super.add(y);
	}
    }

    /**
     * Returns the product of this expression times a finite second expression.
     *
     * @param y the multiplier.
     * @return the product of the two numbers.
     */
    @Override
    public Expression times(final Expression y) {
	if (y.isFinite()) {
	    switch (y.kind) {
	    case '6': {
		final IntegerExpression b = (IntegerExpression) y;
		return (new IntegerExpression(value.multiply(b.value))).normalize();
	    }
	    case '0': {
		final RationalNumber b = (RationalNumber) y;
		return (new RationalNumber(value.multiply(b.numerator), b.denominator)).normalize();
	    }
	    case '1':
		return new RealNumber(doubleValue() * y.doubleValue()).normalize();
	    case '2':
		// An exact angle is a rational multiple. Scaling that multiple keeps the product exact.
		return ExactAngle.toAngle(times(((ExactAngle) y).rational)).normalize();
	    default: {
		final NthRoot b = (NthRoot) y;
		return NthRoot.nthRoot(times(b.coefficient), b.radicand).normalize();
	    }
	    }
	} else {
	    return super.times(y);
	}
    }

    /**
     * Returns the Arc-Cosine in degrees. Exact for -1, 0 and 1; UNDEFINED outside -10 to 10.
     */
    @Override
    public Expression acosDeg() {
	// The range check on the double comes first, so intValue is only used on small values.
	// Integers from -10 to 10 other than -1, 0 and 1 fall to the inherited version.
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return RealNumber.UNDEFINED;
	}
	final int z = value.intValue();
	if (z == 0) {
	    return new IntegerExpression(90L);
	} else if (z == 1) {
	    return zero;
	} else if (z == -1) {
	    return new IntegerExpression(180L);
	}
	return super.acosDeg();
    }

    /**
     * Returns the Arc-Cosine in grads. Exact for -1, 0 and 1; UNDEFINED outside -10 to 10.
     */
    @Override
    public Expression acosGrad() {
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return RealNumber.UNDEFINED;
	}
	final int z = value.intValue();
	if (z == 0) {
	    return new IntegerExpression(100L);
	} else if (z == 1) {
	    return zero;
	} else if (z == -1) {
	    return new IntegerExpression(200L);
	}
	return super.acosGrad();
    }

    /**
     * Returns the Arc-Cosine in radians. Returns PI, PI/2 and 0 for values of -1, 0 and 1
     * respectively.
     *
     * @return angle whose cosine is this current value.
     */
    @Override
    public Expression acosRad() {
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return super.acosRad();
	}
	final double z = value.intValue();
	if (z == 0) {
	    return ExactAngle.PI_HALF;
	} else if (z == 1) {
	    return zero;
	} else if (z == -1) {
	    return ExactAngle.PI;
	}
	return super.acosRad();
    }

    /**
     * Negation operation.
     *
     * @return Negative of this integer expression.
     */
    @Override
    public Expression negate() {
	return new IntegerExpression(value.negate());
    }

    /**
     * Returns this raised to a rational exponent. Integer exponents give exact results when the
     * result is small enough, exact integer roots are used when they exist, square roots become
     * NthRoots, and other cases fall back to floating point. With allowComplex set, an infinite
     * result is replaced by a complex value.
     *
     * @param y the exponent.
     * @return x^y for the current value x.
     */
    @Override
    public Expression power(final Expression y) {
	// Only rational exponents are handled here. Other exponents use the inherited version.
	if (!y.isRational()) {
	    return super.power(y);
	} else if (isUndefined() || y.isUndefined()) {
	    return RealNumber.UNDEFINED;
	} else if (y.isZero()) {
	    if (isInfinite()) {
		return RealNumber.UNDEFINED;
	    } else {
		return one;
	    }
	}
	Expression z;
	if (y.kind != '6') {
	    final RationalNumber x = (RationalNumber) y;
	    if (isInfinite() || isZero() || isUndefined() || y.isInfinite() || y.isZero() || y.isUndefined()) {
		return (new RealNumber(Math.pow(doubleValue(), y.doubleValue()))).normalize();
	    } else if (x.denominator.abs().compareTo(new BigInteger("2")) != 0) {
		if (x.denominator.abs().compareTo(new BigInteger("70")) > 0) {
		    final RealNumber m = new RealNumber(doubleValue());
		    z = m.power(y);
		} else if (this.isNegative()
			&& x.denominator.remainder(BigInteger.valueOf(2)).compareTo(BigInteger.ZERO) == 0) {
		    // Even root of a negative value
		    z = RealNumber.UNDEFINED;
		} else {
		    // Negative bases reach this branch only with an odd denominator, so their root keeps
		    // the sign.
		    final boolean b = this.isNegative();
		    // Candidate integer root from floating point
		    final double root = Math.pow(value.abs().doubleValue(), 1.0 / x.denominator.abs().doubleValue());
		    // Rounding can leave the floating root just below an exact integer root, so both guess
		    // and guess + 1 are tried. For example, 8^(1/3) can come out as 1.9999999999999998,
		    // which casts to 1. The next guess, 2, cubes to exactly 8.
		    BigInteger guess = BigInteger.valueOf((long) root);

		    boolean exact = guess.pow(x.denominator.abs().intValue()).compareTo(value.abs()) == 0;
		    if (!exact) {
			guess = guess.add(BigInteger.ONE);
			exact = guess.pow(x.denominator.abs().intValue()).compareTo(value.abs()) == 0;
		    }
		    if (exact) {
			Expression n = new IntegerExpression(guess);
			if (b) {
			    n = n.negate();
			}
			// The exact root is raised to |numerator|. For example, 8^(2/3) gives root 2 and then
			// 2^2 = 4.
			z = (n.power(new IntegerExpression(x.numerator.abs())));
			// Negative exponent gives the reciprocal
			if (y.isNegative()) {
			    z = one.divide(z);
			}
		    } else {
			// Imprecise root
			final RealNumber m = new RealNumber(doubleValue());
			z = m.power(y);
		    }
		}
	    } else {
		z = (sqrt().power(new IntegerExpression(x.numerator.abs())));
		// Negative exponent gives the reciprocal
		if (y.isNegative()) {
		    z = one.divide(z);
		}
	    }
	} else {
	    final IntegerExpression x = (IntegerExpression) y;
	    if (isInfinite() || isZero() || isUndefined() || y.isInfinite() || y.isZero() || y.isUndefined()) {
		return (new RealNumber(Math.pow(doubleValue(), y.doubleValue()))).normalize();
	    } else if (Math.floor(x.value.abs().doubleValue() * (Math.log10(value.abs().doubleValue())) + 1.0)
		    > 20.0) {
		z = new RealNumber(Math.pow(doubleValue(), y.doubleValue()));
	    } else if (x.value.abs().compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0) {
		// A negative exponent gives 1 / x^|y|. For example, 2^-3 gives 1/8.
		z = y.isNegative() ? (new RationalNumber(BigInteger.ONE,
			value.pow(x.value.abs().intValue()))) : (new IntegerExpression(value.pow(x.value.abs().intValue())));
	    } else {
		z = new RealNumber(Math.pow(doubleValue(), y.doubleValue()));
	    }
	}
	// An infinite result becomes polar form: |x|^y at angle arg(x)*y.
	if (z.isUndefined()) {
	    if (Expression.allowComplex) {
		final Expression h = abs().power(y);
		Expression cosangle = argRad().times(y).cosRad();
		// Eliminate rounding errors from bad angle
		if ((cosangle.compareTo(1.0e-14) < 0) && (cosangle.compareTo(-1.0e-14) > 0)) {
		    cosangle = zero;
		}
		Expression sinangle = argRad().times(y).sinRad();
		// Eliminate rounding errors from bad angle
		if ((sinangle.compareTo(1.0e-14) < 0) && (sinangle.compareTo(-1.0e-14) > 0)) {
		    sinangle = zero;
		}
		return (new ComplexExpression(h.times(cosangle), h.times(sinangle))).normalize();
	    } else {
		return z.normalize();
	    }
	} else {
	    return z.normalize();
	}
    }

    /**
     * Arc-Sine in degrees. Exact for -1, 0 and 1; UNDEFINED outside -10 to 10.
     *
     * @return normalized Arc-Sine of the expression.
     */
    @Override
    public Expression asinDeg() {
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return RealNumber.UNDEFINED;
	}
	final int z = value.intValue();
	if (z == 0) {
	    return zero;
	} else if (z == 1) {
	    return new IntegerExpression(90L);
	} else if (z == -1) {
	    return new IntegerExpression(-90L);
	}
	return super.asinDeg();
    }

    /**
     * Arc-Sine in grads. Exact for -1, 0 and 1; UNDEFINED outside -10 to 10.
     */
    @Override
    public Expression asinGrad() {
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return RealNumber.UNDEFINED;
	}
	final int z = value.intValue();
	if (z == 0) {
	    return zero;
	} else if (z == 1) {
	    return new IntegerExpression(100L);
	} else if (z == -1) {
	    return new IntegerExpression(-100L);
	}
	return super.asinGrad();
    }

    /**
     * Arc-Sine in radians. Returns exact values for -1, 0 and 1.
     *
     * @return normalized Arc-Sine of the expression.
     */
    @Override
    public Expression asinRad() {
	if ((doubleValue() < -10.0) || (doubleValue() > 10.0)) {
	    return super.asinRad();
	}
	final double z = value.intValue();

	if (z == 0) {
	    return zero;
	} else if (z == 1) {
	    return ExactAngle.PI_HALF;
	} else if (z == -1) {
	    return ExactAngle.PI_HALF.negate();
	}
	return super.asinRad();
    }

    /**
     * Computes the square root of this expression. For negative values a SymbolicNumber is
     * returned if complex results are allowed, otherwise UNDEFINED.
     *
     * @return square root of this expression.
     */
    @Override
    public Expression sqrt() {
	if (this.isUndefined()) {
	    return RealNumber.UNDEFINED;
	}
	if (isNegative()) {
	    if (Expression.allowComplex) {
		// The result is built from the square root of the negated, positive value.
		final SymbolicNumber a = new SymbolicNumber(negate().sqrt());
		return (a).normalize();
	    }
	    return RealNumber.UNDEFINED;
	} else {
	    final Expression a = NthRoot.integerRoot(this);
	    return a.normalize();
	}
    }

    /**
     * Arc-Tangent in degrees. Exact for -1, 0 and 1.
     */
    @Override
    public Expression atanDeg() {
	// Values outside the open range -10 to 10 go straight to the inherited version.
	if ((doubleValue() > -10.0) && (doubleValue() < 10.0)) {
	    final int z = value.intValue();
	    if (z == 0) {
		return zero;
	    } else if (z == 1) {
		return new IntegerExpression(45L);
	    } else if (z == -1) {
		return new IntegerExpression(-45L);
	    }
	}
	return super.atanDeg();
    }

    /**
     * Arc-Tangent in grads. Exact for -1, 0 and 1.
     */
    @Override
    public Expression atanGrad() {
	if ((doubleValue() > -10.0) && (doubleValue() < 10.0)) {
	    final int z = value.intValue();
	    if (z == 0) {
		return zero;
	    } else if (z == 1) {
		return new IntegerExpression(50L);
	    } else if (z == -1) {
		return new IntegerExpression(-50L);
	    }
	}
	return super.atanGrad();
    }

    /**
     * Sine of this integer interpreted as an angle in degrees.
     */
    @Override
    public Expression sinDeg() {
	final int z = value.mod(BigInteger.valueOf(360)).intValue();
	if ((z == 0) || (z == 180)) {
	    return zero;
	} else if ((z == 30) || (z == 150)) {
	    return RationalNumber.HALF;
	} else if ((z == 45) || (z == 135)) {
	    return NthRoot.HALF_SQRT_2;
	} else if ((z == 60) || (z == 120)) {
	    return NthRoot.HALF_SQRT_3;
	} else if (z == 90) {
	    return one;
	} else if ((z == 210) || (z == 330)) {
	    return RationalNumber.HALF.negate();
	} else if ((z == 225) || (z == 315)) {
	    return NthRoot.HALF_SQRT_2.negate();
	} else if ((z == 240) || (z == 300)) {
	    return NthRoot.HALF_SQRT_3.negate();
	} else if (z == 270) {
	    return one.negate();
	}
	return super.sinDeg();
    }

    /**
     * Arc-Tangent in radians. Exact for -1, 0 and 1.
     *
     * @return normalized Arc-Tangent of the expression.
     */
    @Override
    public Expression atanRad() {
	if ((doubleValue() > -10.0) && (doubleValue() < 10.0)) {
	    final int z = value.intValue();
	    if (z == 0) {
		return zero;
	    } else if (z == 1) {
		return ExactAngle.PI_QUARTER;
	    } else if (z == -1) {
		return ExactAngle.PI_QUARTER.negate();
	    }
	}
	return super.atanRad();
    }

    /**
     * Sine of this integer interpreted as an angle in grads.
     */
    @Override
    public Expression sinGrad() {
	final int z = value.mod(BigInteger.valueOf(400)).intValue();
	if ((z == 0) || (z == 200)) {
	    return zero;
	} else if ((z == 50) || (z == 150)) {
	    return NthRoot.HALF_SQRT_2;
	} else if (z == 100) {
	    return one;
	} else if ((z == 250) || (z == 350)) {
	    return NthRoot.HALF_SQRT_2.negate();
	} else if (z == 300) {
	    return one.negate();
	}
	return super.sinGrad();
    }

    /**
     * Returns the current integer expression diminished by a rational number.
     *
     * @param y expression subtracted from this expression.
     * @return normalized difference of this value and that of the second operand.
     */
    @Override
    public Expression subtract(final Expression y) {
	if (!y.isRational()) {
	    return super.subtract(y);
	} else if (y.isZero()) {
	    return this;
	} else if (isZero()) {
	    return y.negate();
	} else {
	    if (y.kind == '6') {
		final IntegerExpression b = (IntegerExpression) y;
		return (new IntegerExpression(value.subtract(b.value))).normalize();
	    } else {
		final RationalNumber b = (RationalNumber) y;
		return (new RationalNumber(value.multiply(b.denominator).subtract(b.numerator),
			b.denominator)).normalize();
	    }
	}
    }

    /**
     * Returns this integer in printable form prefixed with its kind character.
     *
     * @return this number in printable form.
     */
    @Override
    public String toString() {
	// The '6' prefix matches the '6' case in Expression.parse, so the text parses back to the same
	// integer.
	return String.valueOf('6') + this.value.toString();
    }

    /**
     * Tangent of this integer interpreted as an angle in degrees.
     */
    @Override
    public Expression tanDeg() {
	final int z = value.mod(BigInteger.valueOf(360)).intValue();
	if ((z == 0) || (z == 180)) {
	    return zero;
	} else if ((z == 30) || (z == 210)) {
	    return NthRoot.THIRD_SQRT_3;
	} else if ((z == 45) || (z == 225)) {
	    return one;
	} else if ((z == 60) || (z == 240)) {
	    return NthRoot.SQRT_3;
	} else if (z == 90) {
	    // Angles where cosine is zero give signed infinities.
	    return RealNumber.POSITIVE_INFINITY;
	} else if (z == 270) {
	    return RealNumber.NEGATIVE_INFINITY;
	} else if ((z == 120) || (z == 300)) {
	    return NthRoot.SQRT_3.negate();
	} else if ((z == 135) || (z == 315)) {
	    return one.negate();
	} else if ((z == 150) || (z == 330)) {
	    return NthRoot.THIRD_SQRT_3.negate();
	}
	return super.tanDeg();
    }

    /**
     * Returns a RealNumber if this value exceeds the limit, otherwise this.
     */
    @Override
    public Expression normalize() {
	if (this.isTooLarge()) {
	    // Past the limit the value loses exactness and is kept only as a double.
	    return new RealNumber(doubleValue());
	} else {
	    return this;
	}
    }

    /**
     * Tangent of this integer interpreted as an angle in grads.
     */
    @Override
    public Expression tanGrad() {
	final int z = value.mod(BigInteger.valueOf(400)).intValue();
	if ((z == 0) || (z == 200)) {
	    return zero;
	} else if ((z == 50) || (z == 250)) {
	    return one;
	} else if (z == 100) {
	    return RealNumber.POSITIVE_INFINITY;
	} else if (z == 300) {
	    return RealNumber.NEGATIVE_INFINITY;
	} else if ((z == 150) || (z == 350)) {
	    return one.negate();
	}
	return super.tanGrad();
    }

    /**
     * Compares this number with a given number.
     *
     * @param d the second number.
     * @return negative, zero, or positive according as this number is less than, equal to, or
     *         greater than d, as by Double.compare.
     */
    @Override
    public int compareTo(final double d) {
	// Comparison is done in double precision, so integers that round to the same double compare as
	// equal.
	return Double.compare(doubleValue(), d);
    }

    /**
     * Returns this integer expression as an approximate double precision value.
     */
    @Override
    public double doubleValue() {
	return value.doubleValue();
    }

}
