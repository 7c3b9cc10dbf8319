/*
 * Wraps a single double as an Expression of kind '1' and supplies the real-number cases of the
 * shared operations. normalize turns whole values below one billion in magnitude into
 * IntegerExpression, and power results go through it. power handles rational exponents itself: odd
 * roots of negative bases are taken directly, and when the double result is NaN and allowComplex
 * is set, the answer is rebuilt in polar form as a ComplexExpression. The atan methods map
 * ±infinity to exact quarter turns before deferring to the parent.
 */
package app.algebra;

import java.math.BigInteger;

/**
 * A number represented by a (simple) real (kind == '1').
 */
public class RealNumber extends RealValuedExpression {
    final double val;
    public static final RealNumber UNDEFINED = new RealNumber(Double.NaN), POSITIVE_INFINITY = new RealNumber(Double.POSITIVE_INFINITY), NEGATIVE_INFINITY = new RealNumber(Double.NEGATIVE_INFINITY), E = new RealNumber(Math.E);

    RealNumber(final double value){
        val = value;
        kind = '1';
    }

    RealNumber(final String string){
        val = Double.parseDouble(string);
        kind = '1';
    }

    @Override
    public boolean isInfinite(){
        return Double.isInfinite(val);
    }

    @Override
    public boolean isWholeNumber(){
        // Infinity and NaN give NaN for %1, so both count as not whole.
        return (val%1)==0;
    }

    @Override
    public boolean isNegative(){
        return val<0;
    }

    /**
     * This is true only for NaN, which is how UNDEFINED is detected. ±infinity gives false here
     * and is reported by isInfinite instead.
     */
    @Override
    public boolean isUndefined(){
        return Double.isNaN(val);
    }

    @Override
    public boolean isZero(){
        return val==0;
    }

    @Override
    public double doubleValue(){
        return val;
    }

    @Override
    public Expression normalize(){
        // 5.0 becomes IntegerExpression 5, while 2e9 or 2.5 stays a RealNumber; NaN fails the size
        // test and stays as is.
        if(Math.abs(val)<1E9 && val%1==0)
            return new IntegerExpression((long) val);
        if(isZero())
            return IntegerExpression.zero;
        return this;
    }

    @Override
    public String toString(){
        return ""+'1'+Double.toString(val);
    }

    @Override
    public Expression negate(){
        return new RealNumber(-val);
    }

    @Override
    public int compareTo(final double val){
        // Double.compare orders NaN above every value and -0.0 below 0.0.
        return Double.compare(this.val, val);
    }

    @Override
    public Expression power(final Expression expression){
        // Only a kind '0' exponent, cast to RationalNumber below, is handled here.
        if(expression.kind != '0')
            return super.power(expression);

        if(isUndefined() || expression.isUndefined())
            return RealNumber.UNDEFINED;

        // Any finite base to the power zero, including zero, gives one; an infinite base gives
        // UNDEFINED.
        if(expression.isZero()) {
            if(isInfinite())
                return RealNumber.UNDEFINED;
            else
                return IntegerExpression.one;
        }

        final RationalNumber rational = (RationalNumber) expression;
        final Expression real;
        if(val<0 && rational.denominator.remainder(new BigInteger("2")).compareTo(BigInteger.ZERO)!=0
                && rational.denominator.compareTo(BigInteger.ONE)!=0) { //negative base odd root
            //finding odd root
            final double realBase = -Math.pow(-val, 1/(rational.denominator.doubleValue()));
            real = new RealNumber(Math.pow(realBase, rational.numerator.doubleValue()));
        }
        else //real power
            real = new RealNumber(Math.pow(val, expression.doubleValue()));
        //if real number system can't compute it
        if(real.isUndefined() && allowComplex){
            // For an even root of a negative, such as (-4)^(1/2), Math.pow gives NaN and the
            // result is |x|^r(cos rθ + i sin rθ) with θ from argRad.
            final Expression mod = abs().power(expression), angle = argRad().times(expression);
            //values within 1e-14 of zero are taken as exactly zero
            final Expression angleCos = angle.cosRad(),
                    cos = angleCos.compareTo(1e-14)<0 && angleCos.compareTo(-1e-14)>0 ? IntegerExpression.zero : angleCos;
            final Expression angleSin = angle.sinRad(),
                    sin = angleSin.compareTo(1e-14)<0 && angleSin.compareTo(-1e-14)>0 ? IntegerExpression.zero : angleSin;
            return new ComplexExpression(mod.times(cos), mod.times(sin)).normalize();
        }
        return real.normalize();
    }

    @Override
    public Expression atanDeg(){
        // Infinite input is mapped to ±90 without calling super; atanGrad and atanRad below do the
        // same with ±100 and ±PI_HALF.
        if(val == Double.POSITIVE_INFINITY)
            return new IntegerExpression(90);
        if(val == Double.NEGATIVE_INFINITY)
            return new IntegerExpression(-90);
        return super.atanDeg();
    }

    @Override
    public Expression atanGrad(){
        if(val == Double.POSITIVE_INFINITY)
            return new IntegerExpression(100);
        if(val == Double.NEGATIVE_INFINITY)
            return new IntegerExpression(-100);
        return super.atanGrad();
    }

    @Override
    public Expression atanRad(){
        if(val == Double.POSITIVE_INFINITY)
            return ExactAngle.PI_HALF;
        if(val == Double.NEGATIVE_INFINITY)
            return ExactAngle.PI_HALF.negate();
        return super.atanRad();
    }
}
