/*
 * Holds a complex value as two Expression parts and does arithmetic part by part, choosing a
 * formula from the operand's kind character: '4' is another complex value, '8' is a symbolic
 * number whose inner value acts as the coefficient of i, and any other kind is treated as a real.
 * Kinds '7' and '5' are handled before any formula. Arithmetic results go through normalize, which
 * can collapse the pair to its real part, a SymbolicNumber or UNDEFINED, so callers may get back a
 * type other than ComplexExpression. sqrt rebuilds its result from the modulus and argument
 * computed by abs and argRad.
 */
package app.algebra;

/**
 * A complex expression made up of a real and imaginary expression, where
 * real + i * imaginary (kind == '4').
 */
public class ComplexExpression extends AbstractRealNumber {
    final Expression real, imaginary;

    ComplexExpression(final Expression real, final Expression imaginary){
        this.real = real;
        this.imaginary = imaginary;
        kind = '4';
    }

    /**
     * For "a¬b¬c" the split falls at the second separator, so the real text is "a¬b" and the
     * imaginary text is "c".
     */
    ComplexExpression(final String string){
        //¬ is the separator between the real and imaginary components; the last one is used.
        int split=0;
        for(int i=0; i<string.length(); i++)
            if(string.charAt(i)=='¬')
                split=i;

        final String realString=string.substring(0, split),
                imaginaryString=string.substring(split+1);

        real = Expression.parse(realString);
        imaginary = Expression.parse(imaginaryString);
        kind = '4';
    }

    /**
     * The '7' and '5' checks come before the zero shortcuts, so even a zero-valued operand of
     * those kinds yields UNDEFINED; the shortcuts return an operand as is, without normalize.
     */
    @Override
    public Expression add(final Expression expression){
        if(expression.kind == '7')
            return RealNumber.UNDEFINED;
        if(expression.kind == '5')
            return RealNumber.UNDEFINED;
        if(expression.isZero())
            return this;
        if(isZero())
            return expression;

        final Expression result;
        switch (expression.kind){
            case '4': //complex
                final ComplexExpression expression2 = (ComplexExpression) expression;
                result = new ComplexExpression(real.add(expression2.real), imaginary.add(expression2.imaginary));
                break;
            case '8': //symbolic
                // A symbolic operand only touches the imaginary part: 1+2i plus a symbolic 3 gives
                // 1+5i.
                final SymbolicNumber symbolic = (SymbolicNumber) expression;
                result = new ComplexExpression(real, imaginary.add(symbolic.inner));
                break;
            default: //real
                // A real operand only touches the real part.
                result = new ComplexExpression(real.add(expression), imaginary);
        }

        // normalize can drop to a plain real here: (1+2i)+(3-2i) has a zero imaginary part and
        // returns the real sum 4.
        return result.normalize();
    }

    /**
     * Mirrors add; when this is zero the operand's negation is returned, since 0 - z = -z.
     */
    @Override
    public Expression subtract(final Expression expression){
        if(expression.kind == '7')
            return RealNumber.UNDEFINED;
        if(expression.kind == '5')
            return RealNumber.UNDEFINED;
        if(expression.isZero())
            return this;
        if(isZero())
            return expression.negate();

        final Expression result;
        switch (expression.kind){
            case '4': //complex
                final ComplexExpression complex = (ComplexExpression) expression;
                result = new ComplexExpression(real.subtract(complex.real), imaginary.subtract(complex.imaginary));
                break;
            case '8': //symbolic
                final SymbolicNumber symbolic = (SymbolicNumber) expression;
                result = new ComplexExpression(real, imaginary.subtract(symbolic.inner));
                break;
            default: //real
                result = new ComplexExpression(real.subtract(expression), imaginary);
        }

        return result.normalize();
    }

    @Override
    public Expression negate(){
        // Negate and conjugate skip normalize, so a zero part stays inside the pair.
        return new ComplexExpression(real.negate(), imaginary.negate());
    }

    @Override
    public Expression conjugate(){
        return new ComplexExpression(real, imaginary.negate());
    }

    @Override
    public Expression divide(final Expression expression){
        if(expression.kind == '7')
            return RealNumber.UNDEFINED;
        if(expression.kind == '5')
            return RealNumber.UNDEFINED;

        final Expression result;
        switch (expression.kind){
            // For a+bi and c+di the parts are ac+bd and bc-ad, each passed to divide with
            // c²+d². For 1+2i and 3+4i that is 11 and 2 with 25. Unlike add there is no zero
            // shortcut.
            case '4': //complex
                final ComplexExpression expression2 = (ComplexExpression) expression;
                result = new ComplexExpression(
                        real.times(expression2.real).add(imaginary.times(expression2.imaginary))
                                .divide(
                                        expression2.real.times(expression2.real).add(
                                                expression2.imaginary.times(expression2.imaginary)
                                        )
                                )
                        ,
                        imaginary.times(expression2.real).subtract(expression2.imaginary.times(real))
                                .divide(
                                        expression2.real.times(expression2.real).add(
                                                expression2.imaginary.times(expression2.imaginary)
                                        )
                                )
                );
                break;
            case '8': //symbolic
                final SymbolicNumber symbolic = (SymbolicNumber) expression;
                // Dividing a+bi by ci gives b/c - (a/c)i, which is why the parts swap: (2+4i)/(2i)
                // gives 2 - i.
                result = new ComplexExpression(imaginary.divide(symbolic.inner), real.divide(symbolic.inner).negate());
                break;
            default: //real
                result = new ComplexExpression(real.divide(expression), imaginary.divide(expression));
        }

        return result.normalize();
    }

    @Override
    public Expression times(final Expression expression){
        if(expression.kind == '7')
            return RealNumber.UNDEFINED;
        // A '5' operand is not rejected here, unlike divide. The call is passed to its own
        // times with this as the argument.
        if(expression.kind == '5')
            return expression.times(this);

        final Expression result;
        switch (expression.kind){
            case '4': //complex
                final ComplexExpression complex = (ComplexExpression) expression;
                // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for 1+2i and 3+4i that is -5 and 10.
                result = new ComplexExpression(
                        real.times(complex.real).subtract(imaginary.times(complex.imaginary)),
                        real.times(complex.imaginary).add(imaginary.times(complex.real))
                );
                break;
            case '8': //symbolic
                final SymbolicNumber symbolic = (SymbolicNumber) expression;
                // Multiplying a+bi by ci gives -bc + aci, so the parts swap and the new real part
                // is negated.
                result = new ComplexExpression(imaginary.times(symbolic.inner).negate(), real.times(symbolic.inner));
                break;
            default: //real
                result = new ComplexExpression(real.times(expression), imaginary.times(expression));
        }

        return result.normalize();
    }

    @Override
    public boolean isInfinite(){
        return real.isInfinite() || imaginary.isInfinite();
    }

    @Override
    public boolean isWholeNumber(){
        return imaginary.isZero() && real.isWholeNumber();
    }

    @Override
    public boolean isNegative(){
        // Only the real part's sign is used, so -1+5i counts as negative.
        return real.isNegative();
    }

    @Override
    public boolean isUndefined(){
        return real.isUndefined() || imaginary.isUndefined();
    }

    @Override
    public boolean isZero(){
        return real.isZero() && imaginary.isZero();
    }

    @Override
    public int compareTo(final double val){
        // With a nonzero imaginary part the result is never 0: it is 1 when the real part is at
        // least val and -1 otherwise.
        if(imaginary.isZero())
            return Double.compare(real.doubleValue(), val);
        else {
            if (real.doubleValue() >= val)
                return 1;
            else
                return -1;
        }
    }

    @Override
    public double doubleValue(){
        // The imaginary part is dropped.
        return real.doubleValue();
    }

    @Override
    public Expression normalize(){
        // Order matters: undefined or non-finite parts win first, then a zero imaginary part
        // returns the real part alone, then a zero real part becomes a SymbolicNumber holding the
        // imaginary coefficient.
        if(!real.isFinite() || !imaginary.isFinite() || isUndefined())
            return RealNumber.UNDEFINED;

        if(imaginary.isZero())
            return real;
        if(real.isZero())
            return new SymbolicNumber(imaginary);
        if(isZero())
            return IntegerExpression.zero;
        return this;
    }

    @Override
    public String toString(){
        return ""+ '4' + real.toString() + '¬' + imaginary.toString();
    }

    @Override
    public Expression abs(){
        // If either part is a double the modulus is computed in floating point with hypot;
        // otherwise it stays exact as sqrt(a²+b²), so 3+4i gives the square root of 25.
        if(real.kind == '1' || imaginary.kind == '1')
            return new RealNumber(Math.hypot(real.doubleValue(), imaginary.doubleValue()));
        return real.times(real).add(imaginary.times(imaginary)).sqrt();
    }

    @Override
    public Expression sqrt(){
        if(isUndefined())
            return RealNumber.UNDEFINED;

        // The principal root uses polar form: the square root of the modulus and half the
        // argument. For 3+4i the modulus is 5 and the result works out to 2+i.
        final Expression mod = abs().sqrt();

        final Expression angle = argRad().divide(IntegerExpression.two);
        //values within 1e-14 of zero are taken as exactly zero
        final Expression angleCos = angle.cosRad(),
                cos = angleCos.compareTo(1e-14)<0 && angleCos.compareTo(-1e-14)>0 ? IntegerExpression.zero : angleCos;
        final Expression angleSin = angle.sinRad(),
                sin = angleSin.compareTo(1e-14)<0 && angleSin.compareTo(-1e-14)>0 ? IntegerExpression.zero : angleSin;

        return new ComplexExpression(mod.times(cos), mod.times(sin)).normalize();
    }

    @Override
    public Expression exp(){
        //values within 1e-14 of zero are taken as exactly zero
        final Expression imaginaryCos = imaginary.cosRad(),
                cos = imaginaryCos.compareTo(1e-14)<0 && imaginaryCos.compareTo(-1e-14)>0 ? IntegerExpression.zero : imaginaryCos;
        final Expression imaginarySin = imaginary.sinRad(),
                sin = imaginarySin.compareTo(1e-14)<0 && imaginarySin.compareTo(-1e-14)>0 ? IntegerExpression.zero : imaginarySin;

        // e^(a+bi) = e^a(cos b + i sin b); rounding near-zero cos and sin to zero lets a result on
        // an axis lose its tiny stray part in normalize.
        return new ComplexExpression(real.exp().times(cos), real.exp().times(sin)).normalize();
    }

    @Override
    public Expression argRad(){
        // With a double part the angle comes from atan2, and only results exactly equal in double
        // precision to a multiple of π/4 are swapped for exact angles; anything else becomes a
        // RealNumber.
        if(imaginary.kind == '1' || real.kind == '1') {
            final double coeff = Math.atan2(imaginary.doubleValue(), real.doubleValue());
            if (coeff == Math.PI || coeff == -Math.PI)
                return ExactAngle.PI;
            if (coeff == Math.PI / 2)
                return ExactAngle.PI_HALF;
            if (coeff == Math.PI / 4)
                return ExactAngle.PI_QUARTER;
            if (coeff == Math.PI / 4 * 3)
                return new IntegerExpression(3).times(ExactAngle.PI_QUARTER);
            if (coeff == -Math.PI / 2)
                return ExactAngle.PI_HALF.negate();
            if (coeff == -Math.PI / 4)
                return ExactAngle.PI_QUARTER.negate();
            if (coeff == -Math.PI / 4 * 3)
                return new IntegerExpression(3).times(ExactAngle.PI_QUARTER).negate();
            return new RealNumber(Math.atan2(imaginary.doubleValue(), real.doubleValue())).normalize();
        }

        final double imaginaryVal = imaginary.doubleValue();
        // Exact path: acos(real/|z|) lies in 0..π, and the sign is taken from the imaginary part,
        // with zero counted as positive; for 1-i this is acos(1/√2) = π/4, negated to -π/4.
        final Expression mainComp = real.divide(abs()).acosRad();
        if(imaginaryVal>=0)
            return mainComp;
        return mainComp.negate();
    }

    @Override
    public Expression argDeg(){
        // The double path uses atan2 scaled with ExactAngle.PI and 180. It does no exact-angle
        // mapping, unlike argRad.
        if(imaginary.kind == '1' || real.kind == '1')
            return new RealNumber(Math.atan2(imaginary.doubleValue(), real.doubleValue())).divide(ExactAngle.PI).times(new IntegerExpression(180));

        final double imaginaryVal = imaginary.doubleValue();
        // Same acos-and-sign method as argRad, in degrees.
        final Expression mainComp = real.divide(abs()).acosDeg();
        if(imaginaryVal>=0)
            return mainComp;
        return mainComp.negate();
    }

    @Override
    public Expression argGrad(){
        // Radians are divided by π and multiplied by 200 to give grads, so π maps to 200.
        if(imaginary.kind == '1' || real.kind == '1')
            return new RealNumber(Math.atan2(imaginary.doubleValue(), real.doubleValue())).divide(ExactAngle.PI).times(new IntegerExpression(200));

        final double imaginaryVal = imaginary.doubleValue();
        final Expression mainComp = real.divide(abs()).acosGrad();
        if(imaginaryVal>=0)
            return mainComp;
        return mainComp.negate();
    }

    @Override
    public Expression realPart(){
        return real;
    }

    @Override
    public Expression imaginaryPart(){
        return imaginary;
    }
}
