package app.algebra;

/**
 * Kind '8', wrapping one inner expression. Most operations act on inner and then re-normalize.
 */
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
	public Expression add2(final Expression x2) {
		// Kinds '7' and '5' make every sum UNDEFINED.
		if (x2.kind != '7' && x2.kind != '5') {
			if (x2.isZero()) {
				return this;
			} else if (isZero()) {
				return x2;
			}
			switch (x2.kind) {
			case '8':
				SymbolicNumber x3 = (SymbolicNumber) x2;
				return new SymbolicNumber(inner.add2(x3.inner)).normalize();
			case '4':
				ComplexExpression x4 = (ComplexExpression) x2;
				return new ComplexExpression(x4.real, inner.add2(x4.imaginary)).normalize();
			default:
				// A non-symbolic operand becomes the real part, and inner becomes the imaginary
				// part.
				return new ComplexExpression(x2, inner).normalize();
			}
		} else {
			return RealNumber.UNDEFINED;
		}
	}

	@Override
	public Expression conjugate() {
		return inner.conjugate();
	}

	@Override
	public Expression denominator() {
		return negate();
	}

	@Override
	public Expression floor() {
		return inner;
	}

	@Override
	public Expression atanDeg() {
		return inner.isNegative() ? new IntegerExpression(-90L) : new IntegerExpression(90L);
	}

	@Override
	public Expression atanGrad() {
		return inner.isNegative() ? new IntegerExpression(-100L) : new IntegerExpression(100L);
	}

	@Override
	public Expression atanRad() {
		return inner.isNegative() ? ExactAngle.PI_HALF.negate() : ExactAngle.PI_HALF;
	}

	@Override
	public boolean isSymbolic() {
		return inner.isSymbolic();
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public boolean isNegative() {
		// Never negative, whatever the sign of inner.
		return false;
	}

	@Override
	public boolean isInfinite() {
		return inner.isInfinite();
	}

	@Override
	public boolean isZero() {
		return inner.isZero();
	}

	@Override
	public Expression log10() {
		if (isInfinite())
			return RealNumber.UNDEFINED;
		NthRoot sqrtHalf = NthRoot.SQRT_HALF;
		// The factor is (√½, √½), or its mirror (√½, -√½) when inner is negative, applied to l10
		// of inner's conjugate.
		return (inner.isNegative() ? new ComplexExpression(sqrtHalf, sqrtHalf.negate()) : new ComplexExpression(sqrtHalf, sqrtHalf))
				.times(inner.conjugate().log10()).normalize();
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
			// Product of two wrapped values is the negated product of their inners.
			return inner.times(value.inner).negate().normalize();
		case '4':
			ComplexExpression x3 = (ComplexExpression) x2;
			// Real part is -(inner·imaginary) and imaginary part is inner·real.
			return new ComplexExpression(inner.times(x3.imaginary).negate(), inner.times(x3.real)).normalize();
		default:
			return new SymbolicNumber(inner.times(x2)).normalize();
		}
	}

	@Override
	public Expression multiply2(final Expression x2) {
		switch (x2.kind) {
		case '7':
		case '5':
			return RealNumber.UNDEFINED;
		case '4':
			ComplexExpression x3 = (ComplexExpression) x2;
			Expression real = x3.real;
			Expression imaginary = x3.imaginary;
			// Both parts take real² + imaginary² as their multiply2 operand.
			return new ComplexExpression(
					inner.times(imaginary).multiply2(
							((real.times(real)).add2(imaginary.times(imaginary)))),
					inner.times(real).multiply2(
							((real.times(real)).add2(imaginary.times(imaginary))))
			).normalize();
		case '8':
			SymbolicNumber x4 = (SymbolicNumber) x2;
			return inner.multiply2(x4.inner).normalize();
		default:
			return new SymbolicNumber(inner.multiply2(x2)).normalize();
		}
	}

	@Override
	public Expression negate() {
		return new SymbolicNumber(inner.negate());
	}

	@Override
	public int compareTo2(final double x2) {
		// No magnitude is compared: it returns 0 only for a zero inner against 0, otherwise
		// greater than any x2 ≤ 0 and less than any positive x2.
		if (inner.isZero() && x2 == 0) {
			return 0;
		} else if (x2 <= 0) {
			return 1;
		}
		return -1;
	}

	
	@Override
	public Expression round() {
		return IntegerExpression.zero;
	}

	@Override
	public double doubleValue2() {
		// Always 0, so any numeric use of this value sees zero.
		return 0;
	}

	@Override
	public Expression normalize() {
		// A non-finite or infinite inner gives UNDEFINED, and a zero inner gives integer zero.
		return inner.isFinite() && !isInfinite() ? isZero() ? IntegerExpression.zero : this : RealNumber.UNDEFINED;
	}

	@Override
	public String toString() {
		return String.valueOf('8') + inner.toString();
	}

	@Override
	public Expression subtract2(final Expression x2) {
		if (x2.kind != '7' && x2.kind != '5') {
			if (x2.isZero()) {
				return this;
			} else if (isZero()) {
				return x2.negate();
			}
			switch (x2.kind) {
			case '8':
				SymbolicNumber x3 = (SymbolicNumber) x2;
				return new SymbolicNumber(inner.subtract2(x3.inner)).normalize();
			case '4':
				ComplexExpression x4 = (ComplexExpression) x2;
				return new ComplexExpression(x4.real.negate(), inner.subtract2(x4.imaginary)).normalize();
			default:
				// The operand is negated into the real part, and inner stays as the imaginary
				// part.
				return new ComplexExpression(x2.negate(), inner).normalize();
			}
		} else {
			return RealNumber.UNDEFINED;
		}
	}

	@Override
	public Expression sqrt() {
		// values within 1e-14 of zero are treated as zero
		Expression x1 = inner.sin();
		if(x1.compareTo2(1e-14) < 0 && x1.compareTo2(-1e-14) > 0)
			x1 = IntegerExpression.zero;
		Expression x2 = inner.cos();
		if(x2.compareTo2(1e-14) < 0 && x2.compareTo2(-1e-14) > 0)
			x2 = IntegerExpression.zero;
		return new ComplexExpression(x1,x2).normalize();
	}

}
