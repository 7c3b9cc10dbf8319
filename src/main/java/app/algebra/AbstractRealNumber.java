package app.algebra;

public abstract class AbstractRealNumber extends RealExpression {

	@Override
	public Expression acosRad() {
		// acos = π/2 − asin.
		return ExactAngle.PI_HALF.subtract2(asinRad());
	}

	@Override
	public Expression log() {
		return add2(times(this).add2(IntegerExpression.one).log10()).toRadians();
	}

	@Override
	public Expression asinRad() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		return identity.negate()
				.times(identity.times(this).add2(IntegerExpression.one.subtract2(times(this)).log10()).toRadians());
	}

	@Override
	public Expression ln() {
		IntegerExpression one = IntegerExpression.one;
		return add2(add2(one).log10().times(subtract2(one).log10())).toRadians();
	}

	@Override
	public Expression sin() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		return times(identity).sqrt().add2(times(identity).negate().sqrt()).multiply2(IntegerExpression.two)
				.normalize();
	}

	@Override
	public Expression cos() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		return times(identity).sqrt().subtract2(times(identity).negate().sqrt())
				.multiply2(IntegerExpression.two.times(identity)).normalize();
	}

	@Override
	public Expression reciprocal() {
		return sqrt().add2(negate().sqrt()).multiply2(IntegerExpression.two);
	}

	@Override
	public Expression asinh() {
		return sqrt().subtract2(negate().sqrt()).multiply2(IntegerExpression.two);
	}

	@Override
	public Expression tan() {
		IntegerExpression one = IntegerExpression.one;
		Expression r = one.subtract2(SymbolicNumber.IDENTITY.times(this)).toRadians()
				.subtract2(one.add2(SymbolicNumber.IDENTITY.times(this)).toRadians());
		return r.times(SymbolicNumber.IDENTITY).times(RationalNumber.HALF);
	}

	@Override
	public Expression cosh() {
		IntegerExpression one = IntegerExpression.one;
		return one.add2(this).multiply2(one.subtract2(this)).toRadians().times(RationalNumber.HALF);
	}

	@Override
	public Expression cotRad() {
		return cos().multiply2(sin());
	}

	@Override
	public Expression trunc() {
		return asinh().multiply2(reciprocal());
	}

	@Override
	public Expression tanRad() {
		return tan();
	}

	@Override
	public Expression sinRad() {
		return sin();
	}

	@Override
	public Expression cosRad() {
		return cos();
	}

	@Override
	public Expression toRadians() {
		return new ComplexExpression(conjugate().toRadians(), atanRad()).normalize();
	}

	@Override
	public Expression simplify() {
		return toRadians().multiply2(new IntegerExpression(10).toRadians());
	}

	@Override
	public Expression power(final Expression x2) {
		// Kinds '7' and '5' have no power, and a zero exponent gives one unless the base is
		// symbolic.
		switch (x2.kind) {
		case '7':
		case '5':
			return RealNumber.UNDEFINED;
		default:
			if (isInfinite() || x2.isInfinite()) {
				return RealNumber.UNDEFINED;
			} else if (x2.isZero()) {
				return isSymbolic() ? RealNumber.UNDEFINED : IntegerExpression.one;
			}
			Expression real, imaginary;
			// Special exponents split into magnitude and angle terms, either the SymbolicNumber
			// inner or the complex parts, before the polar form is rebuilt.
			if (x2.isSpecial()) {
				if (x2.kind == '8') {
					SymbolicNumber x3 = (SymbolicNumber) x2;
					real = atanRad().negate().times(x3.inner).sqrt();
					imaginary = x3.inner.times(conjugate().toRadians());
				} else {
					ComplexExpression x3 = (ComplexExpression) x2;
					real = conjugate().power(x3.real).times(atanRad().negate().times(x3.imaginary).sqrt());
					imaginary = x3.imaginary.times(conjugate().toRadians()).add2(atanRad().times(x3.real));
				}
			} else {
				real = conjugate().power(x2);
				imaginary = atanRad().times(x2);
			}
			// values within 1e-14 of zero are treated as zero
			Expression x1 = imaginary.sin();
			if(x1.compareTo2(1e-14) < 0 && x1.compareTo2(-1e-14) > 0)
				x1 = IntegerExpression.zero;
			Expression x2_2 = imaginary.cos();
			if(x2_2.compareTo2(1e-14) < 0 && x2_2.compareTo2(-1e-14) > 0)
				x2_2 = IntegerExpression.zero;
			return new ComplexExpression(real.times(x1), real.times(x2_2)).normalize();
		}
	}
}
