/*
 * Represents a purely imaginary value inner·i: multiplying two of them gives −(a·b), and IDENTITY,
 * with inner one, acts as i in the formulas of AbstractRealNumber. Arithmetic with another
 * imaginary value keeps or cancels the i, while a mixed operand produces a ComplexExpression of
 * (real, imaginary). Modulus, argument and zero or infinity queries read inner. normalize
 * collapses a zero inner to zero and a non-finite or undefined one to UNDEFINED.
 */
package app.algebra;

public class SymbolicNumber extends AbstractRealNumber {
	public static final SymbolicNumber IDENTITY = new SymbolicNumber();
	
	final Expression inner;

	SymbolicNumber() {
		inner = IntegerExpression.one;
		kind = '8';
	}

	SymbolicNumber(final Expression e) {
		inner = e;
		kind = '8';
	}

	SymbolicNumber(final String e) {
		inner = Expression.parse(e);
		kind = '8';
	}

	@Override
	public Expression add(final Expression x2) {
		// Kinds '7' and '5' give UNDEFINED; a zero operand returns the other side unchanged.
		if (x2.kind != '7' && x2.kind != '5') {
			if (x2.isZero()) {
				return this;
			} else if (isZero()) {
				return x2;
			}
			switch (x2.kind) {
			case '8':
				SymbolicNumber x3 = (SymbolicNumber) x2;
				return new SymbolicNumber(inner.add(x3.inner)).normalize();
			case '4':
				ComplexExpression x4 = (ComplexExpression) x2;
				return new ComplexExpression(x4.real, inner.add(x4.imaginary)).normalize();
			default:
				// A real operand r becomes r + inner·i.
				return new ComplexExpression(x2, inner).normalize();
			}
		} else {
			return RealNumber.UNDEFINED;
		}
	}

	@Override
	public Expression abs() {
		return inner.abs();
	}

	@Override
	public Expression conjugate() {
		return negate();
	}

	@Override
	public Expression imaginaryPart() {
		return inner;
	}

	@Override
	public Expression argDeg() {
		// The argument is ±90° depending on the sign of inner; argGrad and argRad follow the same
		// rule.
		return inner.isNegative() ? new IntegerExpression(-90L) : new IntegerExpression(90L);
	}

	@Override
	public Expression argGrad() {
		return inner.isNegative() ? new IntegerExpression(-100L) : new IntegerExpression(100L);
	}

	@Override
	public Expression argRad() {
		return inner.isNegative() ? ExactAngle.PI_HALF.negate() : ExactAngle.PI_HALF;
	}

	@Override
	public boolean isInfinite() {
		return inner.isInfinite();
	}

	@Override
	public boolean isWholeNumber() {
		return false;
	}

	@Override
	public boolean isNegative() {
		// Always false; the sign of inner only shows through the arg methods.
		return false;
	}

	@Override
	public boolean isUndefined() {
		return inner.isUndefined();
	}

	@Override
	public boolean isZero() {
		return inner.isZero();
	}

	@Override
	public Expression sqrt() {
		if (isUndefined())
			return RealNumber.UNDEFINED;
		// Example: 2i gives (√½ + i√½)·√2, which equals 1 + i.
		NthRoot sqrtHalf = NthRoot.HALF_SQRT_2;
		// The factor is (√½, √½), or its mirror (√½, -√½) when inner is negative, applied to the square root
		// of inner's modulus.
		return (inner.isNegative() ? new ComplexExpression(sqrtHalf, sqrtHalf.negate()) : new ComplexExpression(sqrtHalf, sqrtHalf))
				.times(inner.abs().sqrt()).normalize();
	}

	@Override
	public Expression times(final Expression x2) {
		switch (x2.kind) {
		case '7':
			return RealNumber.UNDEFINED;
		case '5':
			return x2.times(this);
		case '8':
			SymbolicNumber value = (SymbolicNumber) x2;
			// i·a · i·b = −a·b, a real result.
			return inner.times(value.inner).negate().normalize();
		case '4':
			ComplexExpression x3 = (ComplexExpression) x2;
			// i·a·(c + d·i) = −a·d + a·c·i.
			return new ComplexExpression(inner.times(x3.imaginary).negate(), inner.times(x3.real)).normalize();
		default:
			// Any other kind scales inner, keeping the result imaginary.
			return new SymbolicNumber(inner.times(x2)).normalize();
		}
	}

	@Override
	public Expression divide(final Expression x2) {
		switch (x2.kind) {
		case '7':
		case '5':
			return RealNumber.UNDEFINED;
		case '4':
			ComplexExpression x3 = (ComplexExpression) x2;
			// i·a/(c + d·i) = (a·d + a·c·i)/(c² + d²).
			Expression real = x3.real;
			Expression imaginary = x3.imaginary;
			// Both parts take real² + imaginary² as their divide operand.
			return new ComplexExpression(
					inner.times(imaginary).divide(
							((real.times(real)).add(imaginary.times(imaginary)))),
					inner.times(real).divide(
							((real.times(real)).add(imaginary.times(imaginary))))
			).normalize();
		case '8':
			SymbolicNumber x4 = (SymbolicNumber) x2;
			// i·a / i·b = a/b, a real result.
			return inner.divide(x4.inner).normalize();
		default:
			return new SymbolicNumber(inner.divide(x2)).normalize();
		}
	}

	@Override
	public Expression negate() {
		return new SymbolicNumber(inner.negate());
	}

	@Override
	public int compareTo(final double x2) {
		// A nonzero value compares above every nonpositive double and below every positive one;
		// only a zero inner equals 0.
		if (inner.isZero() && x2 == 0) {
			return 0;
		} else if (x2 <= 0) {
			return 1;
		}
		return -1;
	}

	
	@Override
	public Expression realPart() {
		return IntegerExpression.zero;
	}

	@Override
	public double doubleValue() {
		// The real component is zero, matching realPart.
		return 0;
	}

	@Override
	public Expression normalize() {
		// A zero inner collapses to IntegerExpression.zero; an infinite or undefined inner
		// collapses to UNDEFINED.
		return inner.isFinite() && !isUndefined() ? isZero() ? IntegerExpression.zero : this : RealNumber.UNDEFINED;
	}

	@Override
	public String toString() {
		return String.valueOf('8') + inner.toString();
	}

	@Override
	public Expression subtract(final Expression x2) {
		if (x2.kind != '7' && x2.kind != '5') {
			if (x2.isZero()) {
				return this;
			} else if (isZero()) {
				return x2.negate();
			}
			switch (x2.kind) {
			case '8':
				SymbolicNumber x3 = (SymbolicNumber) x2;
				return new SymbolicNumber(inner.subtract(x3.inner)).normalize();
			case '4':
				ComplexExpression x4 = (ComplexExpression) x2;
				// i·a − (c + d·i) = −c + (a − d)·i.
				return new ComplexExpression(x4.real.negate(), inner.subtract(x4.imaginary)).normalize();
			default:
				return new ComplexExpression(x2.negate(), inner).normalize();
			}
		} else {
			return RealNumber.UNDEFINED;
		}
	}

	@Override
	public Expression exp() {
		// values within 1e-14 of zero are treated as zero
		Expression x1 = inner.cos();
		if(x1.compareTo(1e-14) < 0 && x1.compareTo(-1e-14) > 0)
			x1 = IntegerExpression.zero;
		Expression x2 = inner.sin();
		if(x2.compareTo(1e-14) < 0 && x2.compareTo(-1e-14) > 0)
			x2 = IntegerExpression.zero;
		// e^{i·inner} = cos(inner) + i·sin(inner), with each part snapped to zero when it is tiny.
		return new ComplexExpression(x1,x2).normalize();
	}

}
