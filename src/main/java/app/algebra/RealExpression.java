package app.algebra;

/**
 * Abstract supertype of real number expressions. Trigonometric and inverse trigonometric
 * functions are dispatched on the current angle mode.
 *
 */
public abstract class RealExpression extends Expression {

    /**
     * Factorial through the gamma function.
     *
     * @return Gamma(this + 1)
     */
    @Override
    public Expression factorial() {
	// n! = Gamma(n + 1). For example, 3.5! is computed as Gamma(4.5).
	return (add(IntegerExpression.one)).gamma().normalize();
    }

    /**
     * Gamma function by the Lanczos approximation, using the reflection formula for values below
     * 1/2.
     *
     * @return Gamma(this)
     */
    @Override
    public Expression gamma() {
	final double[] coefficients = {0.9999999999998099, 676.5203681218851, -1259.1392167224028,
		771.3234287776531, -176.6150291621406, 12.507343278686905, -0.13857109526572012,
		9.984369578019572e-06, 1.5056327351493116e-07};
	// Reflection formula: Gamma(z) = pi / (sin(pi*z) * Gamma(1 - z)). Here 1 - z exceeds 1/2, so
	// the recursion stops after one step.
	if (doubleValue() < 0.5) {
	    final Expression pi = ExactAngle.PI;
	    return pi.divide(times(pi).sinRad().times(IntegerExpression.one.subtract(this).gamma()));
	}
	final Expression x = subtract(IntegerExpression.one);
	Expression sum = new RealNumber(coefficients[0]);
	// t = x + 7.5, the shift that these coefficients are used with.
	final Expression t = x.add(new IntegerExpression(9)).subtract(new RationalNumber(3L, 2L));
	for (int i = 1; i < 9; i++) {
	    // sum = c0 + c1/(x+1) + ... + c8/(x+8).
	    sum = sum.add(new RealNumber(coefficients[i]).divide(x.add(new IntegerExpression(i))));
	}
	// Gamma(x+1) = sqrt(2*pi) * t^(x+1/2) * e^(-t) * sum.
	return ExactAngle.PI.times(IntegerExpression.two).sqrt().times(t.power(x.add(RationalNumber.HALF)))
		.times(new RealNumber(2.718281828459045).power(t.negate())).times(sum);
    }

    /**
     * Logarithm of this value to the base of a second value.
     *
     * @return ln(this) / ln(y).
     */
    @Override
    public Expression logBase(final Expression y) {
	// Non-computable bases use the inherited version.
	if (!y.isComputable()) {
	    return super.logBase(y);
	}
	// Change of base: log_y(x) = ln(x) / ln(y).
	return this.ln().divide(y.ln());
    }

    /**
     * returns normalized Arc-Cosine of the expression. Result in either degrees, Radians, or grads.
     *
     * @return the angle whose cosine is the current value
     */
    @Override
    public Expression acos() {
	switch (Expression.angleMode) {
	case 0:
	    return acosRad();
	case 1:
	    return acosDeg();
	default:
	    return acosGrad();
	}
    }

    /**
     * returns normalized Arc-Sine of the expression. Result in either degrees, Radians, or grads.
     *
     * @return the angle whose sine is the current value
     */
    @Override
    public Expression asin() {
	switch (Expression.angleMode) {
	case 0:
	    return asinRad();
	case 1:
	    return asinDeg();
	default:
	    return asinGrad();
	}
    }

    /**
     * Root of this value with index y.
     *
     * @return this^(1/y).
     */
    @Override
    public Expression root(final Expression y) {
	if (!y.isComputable()) {
	    return super.root(y);
	}
	// The root is taken as a power, so root 3 of 8 uses power(1/3) and the exact path in
	// IntegerExpression.power.
	final Expression a = IntegerExpression.one.divide(y);
	return power(a);
    }

    /**
     * Returns the argument in degrees, radians or grads according to the angleMode.
     *
     * @return normalized argument of the expression.
     */
    @Override
    public Expression arg() {
	switch (Expression.angleMode) {
	case 0:
	    return argRad();
	case 1:
	    return argDeg();
	default:
	    return argGrad();
	}
    }

    /**
     * Returns the cosine of the value interpreted as an angle in degrees, radians or grads.
     *
     * @return cosine of the expression.
     */
    @Override
    public Expression cos() {
	switch (Expression.angleMode) {
	case 0:
	    return cosRad();
	case 1:
	    return cosDeg();
	default:
	    return cosGrad();
	}
    }

    /**
     * Returns the Arc-Tangent in degrees, radians or grads according to the angleMode.
     *
     * @return normalized Arc-Tangent of the expression.
     */
    @Override
    public Expression atan() {
	switch (Expression.angleMode) {
	case 0:
	    return atanRad();
	case 1:
	    return atanDeg();
	default:
	    return atanGrad();
	}
    }

    /**
     * Returns the tangent of the value interpreted as an angle in degrees, radians or grads.
     */
    @Override
    public Expression tan() {
	switch (Expression.angleMode) {
	case 0:
	    return tanRad();
	case 1:
	    return tanDeg();
	default:
	    return tanGrad();
	}
    }

    /**
     * Returns the sine of the value interpreted as an angle in degrees, radians or grads.
     *
     * @return sine of the expression.
     */
    @Override
    public Expression sin() {
	switch (Expression.angleMode) {
	case 0:
	    return sinRad();
	case 1:
	    return sinDeg();
	default:
	    return sinGrad();
	}
    }

}
