/*
 * Supplies default transcendental functions by rewriting each one through exp, ln, sqrt and
 * SymbolicNumber.IDENTITY, whose product with itself is negative one, so it acts as i. Inverse
 * trig and hyperbolic functions become logarithms, and cos and sin become sums of exponentials. ln
 * is built from abs and argRad, so a subclass only needs those primitives plus arithmetic. power
 * works in polar form: a modulus times the cos and sin of an angle.
 */
package app.algebra;

public abstract class AbstractRealNumber extends RealExpression {

	@Override
	public Expression acosRad() {
		return ExactAngle.PI_HALF.subtract(asinRad());
	}

	@Override
	public Expression asinh() {
		return add(times(this).add(IntegerExpression.one).sqrt()).ln();
	}

	@Override
	public Expression asinRad() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		// Computes −i·ln(i·x + √(1 − x²)); acosRad above subtracts this from π/2.
		return identity.negate()
				.times(identity.times(this).add(IntegerExpression.one.subtract(times(this)).sqrt()).ln());
	}

	@Override
	public Expression acosh() {
		IntegerExpression one = IntegerExpression.one;
		// acosh is ln(x + √(x+1)·√(x−1)); asinh above uses ln(x + √(x² + 1)), and atanh below uses
		// ½·ln((1+x)/(1−x)).
		return add(add(one).sqrt().times(subtract(one).sqrt())).ln();
	}

	@Override
	public Expression cos() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		// (e^{ix} + e^{−ix})/2; sin below divides the difference by 2i instead.
		return times(identity).exp().add(times(identity).negate().exp()).divide(IntegerExpression.two)
				.normalize();
	}

	@Override
	public Expression sin() {
		SymbolicNumber identity = SymbolicNumber.IDENTITY;
		return times(identity).exp().subtract(times(identity).negate().exp())
				.divide(IntegerExpression.two.times(identity)).normalize();
	}

	@Override
	public Expression cosh() {
		return exp().add(negate().exp()).divide(IntegerExpression.two);
	}

	@Override
	public Expression sinh() {
		return exp().subtract(negate().exp()).divide(IntegerExpression.two);
	}

	@Override
	public Expression atan() {
		IntegerExpression one = IntegerExpression.one;
		// atan is (i/2)·(ln(1 − ix) − ln(1 + ix)), built in two steps.
		Expression r = one.subtract(SymbolicNumber.IDENTITY.times(this)).ln()
				.subtract(one.add(SymbolicNumber.IDENTITY.times(this)).ln());
		return r.times(SymbolicNumber.IDENTITY).times(RationalNumber.HALF);
	}

	@Override
	public Expression atanh() {
		IntegerExpression one = IntegerExpression.one;
		return one.add(this).divide(one.subtract(this)).ln().times(RationalNumber.HALF);
	}

	@Override
	public Expression tanRad() {
		return sin().divide(cos());
	}

	@Override
	public Expression tanh() {
		return sinh().divide(cosh());
	}

	@Override
	public Expression atanRad() {
		return atan();
	}

	@Override
	public Expression cosRad() {
		return cos();
	}

	@Override
	public Expression sinRad() {
		return sin();
	}

	@Override
	public Expression ln() {
		// The real part is ln|x| and the imaginary part is the argument in radians; log10 divides
		// this by ln 10.
		return new ComplexExpression(abs().ln(), argRad()).normalize();
	}

	@Override
	public Expression log10() {
		return ln().divide(new IntegerExpression(10).ln());
	}

	@Override
	public Expression power(final Expression x2) {
		// Exponent kinds '7' and '5' give UNDEFINED, and a zero exponent gives one unless the base
		// is infinite.
		switch (x2.kind) {
		case '7':
		case '5':
			return RealNumber.UNDEFINED;
		default:
			if (isUndefined() || x2.isUndefined()) {
				return RealNumber.UNDEFINED;
			} else if (x2.isZero()) {
				return isInfinite() ? RealNumber.UNDEFINED : IntegerExpression.one;
			}
			Expression real, imaginary;
			if (x2.isSpecial()) {
				if (x2.kind == '8') {
					SymbolicNumber x3 = (SymbolicNumber) x2;
					// For an exponent i·b the modulus factor is e^(−b·arg) and the angle is
					// b·ln|x|; the complex branch combines this with the real-exponent formula.
					real = argRad().negate().times(x3.inner).exp();
					imaginary = x3.inner.times(abs().ln());
				} else {
					ComplexExpression x3 = (ComplexExpression) x2;
					real = abs().power(x3.real).times(argRad().negate().times(x3.imaginary).exp());
					imaginary = x3.imaginary.times(abs().ln()).add(argRad().times(x3.real));
				}
			} else {
				// For a real exponent w, the modulus is |x|^w and the angle is w·arg(x).
				real = abs().power(x2);
				imaginary = argRad().times(x2);
			}
			// values within 1e-14 of zero are treated as zero
			Expression x1 = imaginary.cos();
			if(x1.compareTo(1e-14) < 0 && x1.compareTo(-1e-14) > 0)
				x1 = IntegerExpression.zero;
			Expression x2_2 = imaginary.sin();
			if(x2_2.compareTo(1e-14) < 0 && x2_2.compareTo(-1e-14) > 0)
				x2_2 = IntegerExpression.zero;
			// The result is modulus·(cos angle + i·sin angle).
			return new ComplexExpression(real.times(x1), real.times(x2_2)).normalize();
		}
	}
}
