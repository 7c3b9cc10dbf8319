/*
 * Implements exact fraction arithmetic, exact special-angle trigonometry and root extraction,
 * dropping to a double-based RealNumber when values are too large, infinite or undefined. Every
 * constructor passes its parts through reduce, so stored pairs are in lowest terms with a
 * nonnegative denominator. Arithmetic builds a raw fraction and then calls normalize, which
 * returns an IntegerExpression, a RealNumber or the fraction itself. Other operand kinds, and
 * cases the exact code does not handle, go to the superclass.
 */
package app.algebra;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Exact fraction kept as a reduced BigInteger pair with kind '0'. A zero denominator is allowed:
 * nonzero over zero is what isInfinite reports, and 0 over 0 is what isUndefined reports.
 */
public class RationalNumber extends AbstractRationalNumber {
	/**
	 * Fifteen nines. isTooLarge compares both parts against it, so normalize turns any fraction
	 * with a part of more than 15 digits into a RealNumber.
	 */
	static final BigInteger LIMIT = new BigInteger("999999999999999");
	public static final RationalNumber HALF = new RationalNumber(1, 2),
			THREE_QUARTERS = new RationalNumber(3, 4);

	final BigInteger numerator;

	final BigInteger denominator;

	RationalNumber(final BigInteger numerator, final BigInteger denominator) {
		BigInteger num, den;
		{
			BigInteger[] normalized = reduce(numerator, denominator);
			num = normalized[0];
			den = normalized[1];
		}
		this.numerator = num;
		this.denominator = den;
		kind = '0';
	}

	RationalNumber(final long numerator, final long denominator) {
		BigInteger num, den;
		{
			BigInteger[] normalized = reduce(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
			num = normalized[0];
			den = normalized[1];
		}
		this.numerator = num;
		this.denominator = den;
		kind = '0';
	}

	RationalNumber(final String s) {
		BigInteger num, den;
		int d = 0;
		// Records the last ⌟ at index 1 or later, so the numerator text is everything before it.
		// With no separator, d stays 0, the numerator text is empty and the BigInteger constructor
		// throws NumberFormatException.
		for (int i = 1; i < s.length(); i++) {
			if (s.charAt(i) == "\u231F".charAt(0))
				d = i;
		}
		BigInteger[] normalized = reduce(new BigInteger(s.substring(0, d)), new BigInteger(s.substring(d + 1)));
		num = normalized[0];
		den = normalized[1];
		this.numerator = num;
		this.denominator = den;
		kind = '0';
	}

	private BigInteger[] reduce(BigInteger numerator, BigInteger denominator) {
		// The sign moves to the numerator, then both parts are divided by their gcd. Example: 6/−4
		// becomes −6/4, gcd 2, giving −3/2.
		if (denominator.compareTo(BigInteger.ZERO) < 0) {
			numerator = numerator.negate();
			denominator = denominator.negate();
		}
		BigInteger n, d;
		try {
			BigInteger gcd = numerator.gcd(denominator);
			n = numerator.divide(gcd);
			d = denominator.divide(gcd);
		} catch (Exception e) {
			// gcd(0, 0) is zero, so the division throws ArithmeticException and the pair becomes
			// 0/0, the undefined value. A nonzero numerator over zero reduces to ±1/0.
			n = BigInteger.ZERO;
			d = BigInteger.ZERO;
		}
		BigInteger[] normalized = new BigInteger[] { n, d };
		return normalized;
	}

	public RationalNumber normalizeSign() {
		return denominator.compareTo(BigInteger.ZERO) < 0
				? new RationalNumber(numerator.negate(), denominator.negate())
				: this;
	}

	@Override
	public boolean isInfinite() {
		return denominator.compareTo(BigInteger.ZERO) == 0 && numerator.compareTo(BigInteger.ZERO) != 0;
	}

	@Override
	public boolean isWholeNumber() {
		return denominator.abs().compareTo(BigInteger.ONE) == 0;
	}

	@Override
	public boolean isNegative() {
		// XOR of the two part signs; 0/0 and 0/d are not negative.
		return numerator.compareTo(BigInteger.ZERO) < 0 ^ denominator.compareTo(BigInteger.ZERO) < 0;
	}

	@Override
	public boolean isUndefined() {
		return denominator.compareTo(BigInteger.ZERO) == 0 && numerator.compareTo(BigInteger.ZERO) == 0;
	}

	@Override
	public boolean isZero() {
		// 0/0 is undefined, not zero.
		return numerator.compareTo(BigInteger.ZERO) == 0 && denominator.compareTo(BigInteger.ZERO) != 0;
	}

	@Override
	public BigInteger denominator() {
		return denominator;
	}

	@Override
	public BigInteger numerator() {
		return numerator;
	}

	@Override
	public Expression add(final Expression x2) {
		if (x2.isRational()) {
			if (x2.isZero())
				return this;
			else if (isZero())
				return x2;
			else {
				RationalNumber sum;
				if (x2.kind == '6') {
					IntegerExpression x3 = (IntegerExpression) x2;
					// Integer operand: n/d + v = (n + v·d)/d. Example: 1/2 + 3 = 7/2.
					sum = new RationalNumber(numerator.add(x3.value.multiply(denominator)), denominator);
				} else {
					RationalNumber x3 = (RationalNumber) x2;
					// n1·d2 + n2·d1 over d1·d2, which reduce then shortens. Example: 1/6 + 1/3 =
					// 9/18 = 1/2.
					sum = new RationalNumber(numerator.multiply(x3.denominator).add(x3.numerator.multiply(denominator)),
							denominator.multiply(x3.denominator));
				}
				return sum.normalize();
			}
		} else
			return super.add(x2);
	}

	@Override
	public boolean isTooLarge() {
		return numerator.abs().compareTo(LIMIT) > 0 || denominator.abs().compareTo(LIMIT) > 0;
	}

	public BigDecimal toBigDecimal() {
		BigDecimal out = new BigDecimal(numerator);
		// Keeps twenty significant digits. BigDecimal.divide throws ArithmeticException on a zero
		// denominator, which is why doubleValue checks for infinite and undefined before calling
		// this.
		out = out.divide(new BigDecimal(denominator), new MathContext(20));
		return out;
	}

	@Override
	public Expression asinDeg() {
		// Only a quotient exactly equal to ±0.5 gets the exact angle; since parts are reduced,
		// that means ±1/2. Everything else goes to the superclass.
		double d = (double) numerator.doubleValue() / (double) denominator.doubleValue();
		return d == 0.5 ? new IntegerExpression(30)
				: d == -0.5 ? new IntegerExpression(-30)
						: super.asinDeg();
	}

	@Override
	public Expression asinGrad() {
		double d = (double) numerator.doubleValue() / (double) denominator.doubleValue();
		return d == 0.5 ? new RationalNumber(100, 3)
				: d == -0.5 ? new RationalNumber(-100, 3)
						: super.asinGrad();
	}

	@Override
	public Expression asinRad() {
		double d = numerator.doubleValue() / denominator.doubleValue();
		if (d == 0.5) {
			return ExactAngle.PI_SIXTH;
		}
		if (d == -0.5) {
			return ExactAngle.PI_SIXTH.negate();
		}
		return super.asinRad();
	}

	@Override
	public Expression times(final Expression x2) {
		// Only finite operands are multiplied here; infinite or undefined ones go to the
		// superclass.
		if (x2.isFinite()) {
			switch (x2.kind) {
			case '6':
				IntegerExpression x3 = (IntegerExpression) x2;
				return new RationalNumber(numerator.multiply(x3.value), denominator).normalize();
			case '0':
				RationalNumber x4 = (RationalNumber) x2;
				return new RationalNumber(numerator.multiply(x4.numerator), denominator.multiply(x4.denominator))
						.normalize();
			case '1':
				// Kind '1' has no exact form here, so the product is taken in double.
				return new RealNumber(doubleValue() * x2.doubleValue()).normalize();
			case '2':
				ExactAngle x5 = (ExactAngle) x2;
				return ExactAngle.toAngle(times(x5.rational)).normalize();
			default:
				// Every other finite kind reaches this cast; the fraction scales the root's
				// coefficient and the radicand is kept.
				NthRoot x6 = (NthRoot) x2;
				return NthRoot.nthRoot(times(x6.coefficient), x6.radicand).normalize();
			}
		}
		return super.times(x2);
	}

	@Override
	public Expression acosRad() {
		double d = numerator.doubleValue() / denominator.doubleValue();
		if (d == 0.5) {
			return ExactAngle.PI_THIRD;
		}
		if (d == -0.5) {
			// arccos(−1/2) is 2π/3, built as (2/3)·π.
			return new RationalNumber(2, 3).times(ExactAngle.PI);
		}
		return super.acosRad();
	}

	@Override
	public Expression negate() {
		// No normalize call here, so the result stays a RationalNumber even when it is whole.
		return new RationalNumber(numerator.negate(), denominator);
	}

	@Override
	public int compareTo(final double x2) {
		return Double.compare(doubleValue(), x2);
	}

	@Override
	public double doubleValue() {
		if (isInfinite()) {
			return isNegative() ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		}
		if (isUndefined()) {
			return Double.NaN;
		}
		return toBigDecimal().doubleValue();
	}

	@Override
	public Expression divide(final Expression x2) {
		if (x2.isRational() || x2.kind == '3') {
			switch (x2.kind) {
			case '0':
				RationalNumber x3 = (RationalNumber) x2;
				// Cross-multiplies. Example: (1/2)/(3/4) = 4/6, reduced to 2/3. A zero divisor
				// gives ±1/0 or 0/0, which normalize turns into a RealNumber.
				return new RationalNumber(numerator.multiply(x3.denominator),
						denominator.multiply(x3.numerator)).normalize();
			case '6':
				IntegerExpression x4 = (IntegerExpression) x2;
				return new RationalNumber(numerator, denominator.multiply(x4.value)).normalize();
			default:
				NthRoot x5 = (NthRoot) x2;
				// Divides by the root's coefficient, multiplies by 1/radicand and rebuilds with
				// the same radicand.
				return NthRoot.nthRoot(divide(x5.coefficient).times(new RationalNumber(1, x5.radicand)), x5.radicand).normalize();
			}
		}
		return super.divide(x2);
	}

	@Override
	public Expression power(final Expression x2) {
		// Non-rational exponents go to the superclass's polar formula.
		if (x2.isRational()) {
			if (isUndefined() || x2.isUndefined()) {
				return RealNumber.UNDEFINED;
			} else if (x2.isZero()) {
				return isInfinite() ? RealNumber.UNDEFINED : IntegerExpression.one;
			}
			Expression out;
			if (x2.kind == '6') {
				IntegerExpression x3 = (IntegerExpression) x2;
				// estimated number of digits of the resulting numerator and denominator
				double r1 = Math.floor(x3.value.abs().doubleValue() * Math.log10(numerator.abs().doubleValue()) + 1);
				double r2 = Math.floor(x3.value.abs().doubleValue() * Math.log10(denominator.abs().doubleValue()) + 1);
				// The exact path needs both estimates at most 15 digits and the exponent within
				// int range. Example: (2/3)^10 estimates floor(10·0.301 + 1) = 4 and
				// floor(10·0.477 + 1) = 5 digits, so the exact 1024/59049 is built; a negative
				// exponent swaps the parts.
				if (r1 > 15 || r2 > 15 || x3.value.abs().compareTo(BigInteger.valueOf((long) (Integer.MAX_VALUE))) > 0) {
					out = new RealNumber(Math.pow(doubleValue(), x2.doubleValue()));
				} else {
					out = x2.isNegative() ? new RationalNumber(denominator.pow(x3.value.abs().intValue()),
							numerator.pow(x3.value.abs().intValue()))
							: new RationalNumber(numerator.pow(x3.value.abs().intValue()),
									denominator.pow(x3.value.abs().intValue()));
				}
			} else if (isInfinite() || isZero() || isUndefined() || x2.isInfinite() || x2.isZero() || x2.isUndefined()) {
				// A zero, infinite or undefined operand with a non-integer exponent falls back to
				// Math.pow.
				return new RealNumber(Math.pow(doubleValue(), x2.doubleValue())).normalize();
			} else {
				RationalNumber x4 = (RationalNumber) x2;
				// Exponents with denominator 2 go through sqrt raised to the exponent's numerator.
				if (x4.denominator.abs().compareTo(new BigInteger("2")) == 0) {
					// Example: (4/9)^(3/2) takes sqrt, then raises it to 3; a negative exponent
					// then takes the reciprocal.
					out = sqrt().power(new IntegerExpression(x4.numerator.abs()));
					if (x2.isNegative())
						out = IntegerExpression.one.divide(out);
				} else if (x4.denominator.abs().compareTo(new BigInteger("70")) > 0) {
					out = new RealNumber(doubleValue()).power(x2);
				} else {
					boolean negate = isNegative();
					if (negate
							&& x4.denominator.remainder(BigInteger.valueOf(2)).compareTo(BigInteger.ZERO) == 0) {
						// An even root of a negative base has no real value; the complex fallback
						// below may still replace this.
						out = RealNumber.UNDEFINED;
					} else {
						// try an exact root of numerator and denominator
						BigInteger r1 = BigInteger
								.valueOf((long) Math.pow(numerator.abs().doubleValue(), 1d / x4.denominator.abs().doubleValue()));
						BigInteger r2 = BigInteger
								.valueOf((long) Math.pow(denominator.abs().doubleValue(), 1d / x4.denominator.abs().doubleValue()));
						// The truncated double estimate may land just below the true root, so r
						// and r + 1 are both tested; the || increments r only when the first test
						// fails. Example: (8/27)^(2/3) finds roots 2 and 3, then (2/3)² = 4/9.
						boolean certain1 = r1.pow(x4.denominator.abs().intValue()).compareTo(numerator.abs()) == 0
								|| (r1 = r1.add(BigInteger.ONE)).pow(x4.denominator.abs().intValue()).compareTo(numerator.abs()) == 0;
						boolean certain2 = r2.pow(x4.denominator.abs().intValue()).compareTo(denominator.abs()) == 0
								|| (r2 = r2.add(BigInteger.ONE)).pow(x4.denominator.abs().intValue()).compareTo(denominator.abs()) == 0;
						if (certain1 && certain2) {
							Expression x5 = new RationalNumber(r1, r2);
							// A negative base reaches here only with an odd root, so the root of
							// the absolute values is negated. Example: (−8/27)^(1/3) = −2/3.
							if (negate) {
								x5 = x5.negate();
							}
							x5 = x5.power(new IntegerExpression(x4.numerator.abs()));
							if (x2.isNegative())
								out = IntegerExpression.one.divide(x5);
							else
								out = x5;
						} else {
							out = new RealNumber(doubleValue()).power(x2);
						}
					}
				}
			}
			// When the real result is undefined and allowComplex is set, returns |x|^w·(cos θ +
			// i·sin θ) with θ = arg(x)·w, snapping tiny parts to zero.
			if (out.isUndefined() && allowComplex) {
				Expression whole = abs().power(x2);
				Expression theta = argRad().times(x2);
				// values within 1e-14 of zero are treated as zero
				Expression x1 = theta.cos();
				if(x1.compareTo(1e-14) < 0 && x1.compareTo(-1e-14) > 0)
					x1 = IntegerExpression.zero;
				Expression x2_2 = theta.sin();
				if(x2_2.compareTo(1e-14) < 0 && x2_2.compareTo(-1e-14) > 0)
					x2_2 = IntegerExpression.zero;
				return new ComplexExpression(whole.times(x1), whole.times(x2_2)).normalize();
			}
			return out.normalize();
		} else {
			return super.power(x2);
		}
	}

	@Override
	public Expression sqrt() {
		if (isUndefined()) {
			return RealNumber.UNDEFINED;
		} else if (isNegative()) {
			// A negative value becomes a SymbolicNumber holding √(−x). Example: −4/9 keeps the
			// square root of 4/9 as its imaginary part.
			if (allowComplex)
				return new SymbolicNumber(negate().sqrt()).normalize();
			else
				return RealNumber.UNDEFINED;
		} else {
			return NthRoot.rationalRoot(this).normalize();
		}
	}

	@Override
	public Expression normalize() {
		// Order matters here. Zero reduces to 0/1 and is caught as a whole number. Infinite and
		// undefined pairs have denominator 0 and reach the RealNumber branch, where doubleValue
		// yields ±Infinity or NaN.
		if (isWholeNumber() && numerator.abs().compareTo(IntegerExpression.limit) <= 0) {
			return new IntegerExpression(normalizeSign().numerator);
		} else if (isTooLarge() || isInfinite() || isUndefined()) {
			return new RealNumber(doubleValue());
		} else if (isZero()) {
			return IntegerExpression.zero;
		} else {
			return normalizeSign();
		}

	}

	@Override
	public String toString() {
		// Kind character, numerator, ⌟, denominator. Example: −3/2 prints as 0-3⌟2.
		return String.valueOf('0') + numerator.toString() + "\u231F" + denominator.toString();
	}

	@Override
	public Expression subtract(final Expression x2) {
		if (x2.isRational()) {
			if (x2.isZero())
				return this;
			else if (isZero())
				return x2.negate();
			else {
				RationalNumber difference;
				if (x2.kind == '6') {
					IntegerExpression x3 = (IntegerExpression) x2;
					// Same common-denominator rule as add. Example: 1/2 - 1/3 = 1/6.
					difference = new RationalNumber(numerator.subtract(x3.value.multiply(denominator)), denominator);
				} else {
					RationalNumber x3 = (RationalNumber) x2;
					difference = new RationalNumber(
							numerator.multiply(x3.denominator).subtract(x3.numerator.multiply(denominator)),
							denominator.multiply(x3.denominator));
				}
				return difference.normalize();
			}
		} else
			return super.subtract(x2);
	}

	@Override
	public Expression sinGrad() {
		// Only grad values with denominator 1 or 3 that are whole degrees are tried. ×90/100
		// converts grads to degrees, and mod keeps the result in 0..359 even for negatives.
		// Example: 100/3 grad gives 9000/3/100 = 30°.
		if ((denominator.abs().compareTo(BigInteger.ONE) == 0 || denominator.abs().compareTo(new BigInteger("3")) == 0) && numerator.multiply(new BigInteger("90")).mod(denominator.multiply(new BigInteger("100"))).signum() == 0) {
			int out = numerator.multiply(new BigInteger("90")).divide(denominator).divide(new BigInteger("100"))
					.mod(new BigInteger("360")).intValue();
			if (out == 30 || out == 150) {
				return HALF;
			} else if (out == 60 || out == 120) {
				return NthRoot.HALF_SQRT_3;
			} else if (out == 210 || out == 330) {
				return HALF.negate();
			} else if (out == 240 || out == 300) {
				return NthRoot.HALF_SQRT_3.negate();
			}
		}
		return super.sinGrad();
	}

	@Override
	public Expression tanGrad() {
		// Uses the same grad filter as sinGrad. Example: 200/3 grad is 60°, giving √3. 0°, 90°,
		// 180° and 270° are not in the table and go to the superclass.
		if ((denominator.abs().compareTo(BigInteger.ONE) == 0 || denominator.abs().compareTo(new BigInteger("3")) == 0) && numerator.multiply(new BigInteger("90")).mod(denominator.multiply(new BigInteger("100"))).signum() == 0) {
			int out = numerator.multiply(new BigInteger("90")).divide(denominator).divide(new BigInteger("100"))
					.mod(new BigInteger("360")).intValue();
			if (out == 30 || out == 210) {
				return NthRoot.THIRD_SQRT_3;
			} else if (out == 60 || out == 240) {
				return NthRoot.SQRT_3;
			} else if (out == 120 || out == 300) {
				return NthRoot.SQRT_3.negate();
			} else if (out == 150 || out == 330) {
				return NthRoot.THIRD_SQRT_3.negate();
			}
		}
		return super.tanGrad();
	}

	@Override
	public Expression cosGrad() {
		// Example: 400/3 grad is 120°, giving −1/2.
		if ((denominator.abs().compareTo(BigInteger.ONE) == 0 || denominator.abs().compareTo(new BigInteger("3")) == 0) && numerator.multiply(new BigInteger("90")).mod(denominator.multiply(new BigInteger("100"))).signum() == 0) {
			int out = numerator.multiply(new BigInteger("90")).divide(denominator).divide(new BigInteger("100"))
					.mod(new BigInteger("360")).intValue();
			if (out == 30 || out == 330) {
				return NthRoot.HALF_SQRT_3;
			} else if (out == 60 || out == 300) {
				return HALF;
			} else if (out == 120 || out == 240) {
				return HALF.negate();
			} else if (out == 150 || out == 210) {
				return NthRoot.HALF_SQRT_3.negate();
			}
		}
		return super.cosGrad();
	}

	@Override
	public Expression acosDeg() {
		// Exact results exist only for ±1/2: 60° and 120°, or 200/3 and 400/3 grad in acosGrad
		// below.
		double d = numerator.doubleValue() / denominator.doubleValue();
		return d == 0.5 ? new IntegerExpression(60) : d == -0.5 ? new IntegerExpression(120) : super.acosDeg();
	}

	@Override
	public Expression acosGrad() {
		double d = numerator.doubleValue() / denominator.doubleValue();
		return d == 0.5 ? new RationalNumber(200, 3) : d == -0.5 ? new RationalNumber(400, 3) : super.acosGrad();
	}

}
