/*
 * Gives real-valued expressions their default behaviour by evaluating doubleValue with
 * java.lang.Math and wrapping the result in a normalized RealNumber. Arithmetic dispatches on the
 * operand's kind tag: '4' operands are cast to ComplexExpression and '8' operands to
 * SymbolicNumber and combined part by part. Other operands fall to a plain double operation, and
 * non-computable ones go to the superclass. When allowComplex is set, roots, logs, powers and
 * inverse functions whose real result is undefined return complex or symbolic values instead.
 * Angle conversions read the shared angleMode and use ExactAngle.PI, so radian results stay exact
 * where the operand allows it.
 */
package app.algebra;

public abstract class RealValuedExpression extends RealExpression {

	@Override
	public Expression cosDeg() {
		// Converts degrees to radians as x·PI/180 before the cosine.
		return new RealNumber( Math.cos( doubleValue( ) * Math.PI / 180D ) ).normalize( );
	}

	
	@Override
	public Expression cosGrad() {
		// 200 grads make PI radians, so 100 grads is a right angle.
		return new RealNumber( Math.cos( doubleValue( ) * Math.PI / 200D ) ).normalize( );
	}


	@Override
	public Expression cosRad() {
		return new RealNumber( Math.cos( doubleValue( ) ) ).normalize( );
	}

	
	@Override
	public Expression cosh() {
		return new RealNumber( Math.cosh( doubleValue( ) ) ).normalize( );
	}
	
	
	// converts degrees into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression fromDegrees() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// Radians are x/180·PI and grads are x/9·10. For
			// example, 90 degrees gives PI/2 or 100 grads.
			return divide( new IntegerExpression( 180L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return this;
		}
		return divide( new IntegerExpression( 9L ) ).times( new IntegerExpression( 10L ) );
	}
	
	
	@Override
	public Expression divide( final Expression e ) {
		// Non-computable divisors are passed to the superclass before any kind dispatch.
		if ( !e.isComputable( ) ) {
			return super.divide( e );	
		}
		switch ( e.kind ) {
			case '4': {
				final ComplexExpression c =  (ComplexExpression) e;
				final Expression e1 = c.real;
				final Expression e2 = c.imaginary;
				// Multiplies by the conjugate: x/(a+bi) = x·a/d − i·x·b/d with d = a²+b². For
				// 2/(1+i), d = 2 and the result is 1 − i.
				final Expression d = e1.times( e1 ).add( e2.times( e2 ) ); 
				return new ComplexExpression( times( e1 ).divide( d ), times( e2 ).negate( ).divide( d ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				// Treats the operand as inner·i, as add does: x/(y·i) = −(x/y)·i, so 6 divided by
				// SymbolicNumber(2) gives SymbolicNumber(−3).
				return new SymbolicNumber( divide(s.inner ).negate( ) ).normalize( );
			}
		}
		// Double division follows IEEE rules, so 1/0 gives Infinity and 0/0 NaN before normalize.
		return new RealNumber( doubleValue( ) / e.doubleValue( ) ).normalize( );
	}

	
	@Override
	public Expression exp() {
		return new RealNumber( Math.exp( doubleValue( ) ) ).normalize( );
	}
	
	
	// converts grads into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression fromGrads() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// 200 grads per PI and 10 grads per 9 degrees; 50 grads gives PI/4 or 45 degrees.
			return divide( new IntegerExpression( 200L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return divide( new IntegerExpression( 10L ) ).times( new IntegerExpression( 9L ) );
		}
		return this;
	}
	
	
	@Override
	public Expression imaginaryPart() {
		return IntegerExpression.zero;
	}

	
	/**
	 * @return natural logarithm
	 */
	@Override
	public Expression ln() {
		// Checks run in order: undefined, then zero (−∞), then negative. A negative x gives ln|x|
		// + i·PI because argRad is PI, so ln(−1) is 0 + PI·i.
		if ( isUndefined( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isZero( ) ) {
			return RealNumber.NEGATIVE_INFINITY;
		}
		if ( isNegative( ) ) {
			return ( allowComplex ? new ComplexExpression( this.abs( ).ln( ), argRad( ) ).normalize( ) : RealNumber.UNDEFINED );
		}
		else {
			return new RealNumber( Math.log( doubleValue( ) ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression abs() {
		// Negatives are flipped through negate, so the result keeps the operand's own type.
		return ( isNegative( ) ? negate( ) : this );
	}
	
	
	@Override
	public Expression log10() {
		if ( isUndefined( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isZero( ) ) {
			return RealNumber.NEGATIVE_INFINITY;
		}
		if ( isNegative( ) ) {
			// Reuses the complex ln and divides it by ln 10, scaling both parts by 1/ln 10.
			return ( allowComplex ? ln( ).divide( new IntegerExpression( 10L ).ln( ) ) : RealNumber.UNDEFINED ) ;
		}
		else {
			return new RealNumber( Math.log10( doubleValue( ) ) ).normalize( );
		}
	}
		
		
	@Override
	public Expression add(Expression e) {
		if ( !e.isComputable( ) ) {
			return super.add( e );	
		}
		// These shortcuts return an operand unchanged, so exact types such as ExactAngle are not
		// turned into doubles.
		if ( e.isZero( ) ) {
			return this;
		}
		if ( isZero( ) ) {
			return e;
		}
		switch ( e.kind ) {
			case '4': {
				final ComplexExpression c = (ComplexExpression) e;
				// Adds the real parts and keeps the imaginary part as it is.
				return new ComplexExpression( add( c.real ), c.imaginary ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				// x + y·i becomes the complex pair (x, y).
				return new ComplexExpression( this, s.inner ).normalize( );
			}
		}
		return new RealNumber( doubleValue( ) + e.doubleValue( ) ).normalize( );
	}

	
	@Override
	public Expression polar( final Expression e ) {
		// Builds r·(cos θ + i·sin θ) with this value as r and e as θ.
		if ( !e.isFinite( ) || isUndefined( ) || e.isUndefined( ) ) {
			return super.polar( e );
		}
		Expression e1 = times( e.cos( ) );
		Expression e2 = times( e.sin( ) );
		// An undefined product is replaced by zero so that the other part still forms a complex
		// value.
		if ( e1.isUndefined( ) ) {
			e1 = IntegerExpression.zero;
		}
		if ( e2.isUndefined( ) ) {
			e2 = IntegerExpression.zero;
		}
		return new ComplexExpression( e1, e2 ).normalize( );
	}

	
	// converts arc minutes into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression fromMinutes() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// 10800 arc minutes per PI (180·60), 60 per degree and 54 per grad; 5400′ gives PI/2,
			// 90 degrees or 100 grads.
			return divide( new IntegerExpression( 10800L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return divide( new IntegerExpression( 60L ) );
		}
		return divide( new IntegerExpression( 54L ) );
	}
  
  
	@Override
	public Expression times( final Expression e ) {
		// Kind '7' yields UNDEFINED and kind '5' swaps the operands so that type's own times
		// applies. No zero shortcut or isComputable check runs here.
		switch ( e.kind ) {
			case '7': {
				return RealNumber.UNDEFINED;
			}
			case '5': {
				return e.times( this );
			}
			case '4': {
				final ComplexExpression c = (ComplexExpression) e;
				return new ComplexExpression( times( c.real ), times( c.imaginary ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				// x·(y·i) = (x·y)·i.
				return new SymbolicNumber( times( s.inner ) ).normalize( );
			}
			// Any other kind is reduced to a double product.
			default : return new RealNumber( doubleValue( ) * e.doubleValue( ) ).normalize( );
		}
	}
  
  
	@Override
	public Expression acosDeg() {
		// Math.acos returns NaN outside [-1,1], and that NaN is passed on to normalize.
		return new RealNumber( Math.acos( doubleValue( ) ) * 180D / Math.PI ).normalize( );
	}

	
	// binomial coefficient n over r
	@Override
	public Expression combinations(final Expression m) {
		// Both values must be whole and non-negative, otherwise the result is UNDEFINED;
		// ExactAngle always fails this test.
		if ( this.isWholeNumber( ) && !isNegative( ) && m.isWholeNumber( ) && !m.isNegative( ) ) {
			final double n = this.doubleValue( );
			double r = m.doubleValue( );
			if ( r > n ) {
				return IntegerExpression.zero;
			}
			// C(n,r) = C(n,n-r)
			if ( r > n / 2D ) {
				// C(10,8) is computed as C(10,2).
				r = n - r;
			}
			double e = 0D;
			if ( r == 0D ) {
				return IntegerExpression.one;
			}
			if ( r == 1D ) {
				return this.times( IntegerExpression.one );
			}
			for ( int i = 1; i <= r; i++ ) {
				// Sums ln(n+1−i) − ln(i) for i = 1..r, the log of n(n−1)…(n−r+1)/r!. This keeps
				// intermediate values small; for C(5,2) it gives ln5 − ln1 + ln4 − ln2 = ln10.
				e = e + Math.log( n + 1D - (double) i ) - Math.log( i );
			}
			e = Math.exp( e );
			// exp undoes the log. Results below Long.MAX_VALUE are rounded to strip log round-off,
			// so 9.9999999 becomes 10, while larger ones stay approximate doubles.
			return new RealNumber( e < Long.MAX_VALUE ? Math.round( e ) : e ).normalize( );
		}
		return RealNumber.UNDEFINED;
	}

	
	@Override
	public Expression acosGrad() {
		return new RealNumber( Math.acos( doubleValue( ) ) * 200D / Math.PI ).normalize( );
	}

	
	// number of permutations n! / ( n - r )!
	@Override
	public Expression permutations(Expression m) {
		// Same preconditions as combinations, without the symmetry step.
		if ( this.isWholeNumber( ) && !isNegative( ) && m.isWholeNumber( ) && !m.isNegative( ) ) {
			final double a = doubleValue( );
			final double b = m.doubleValue( );
			double e = 0D;
			if ( b > a ) {
				return IntegerExpression.zero;
			}
			if ( b == 0D ) {
				return IntegerExpression.one;
			}
			if ( b == 1D ) {
				return this.times( IntegerExpression.one );
			}
			for ( int i = 1; i <= b; i++ ) {
				// Sums ln(a+1−i) for i = 1..b, the log of a(a−1)…(a−b+1); P(5,2) = exp(ln5 + ln4)
				// ≈ 20, which is rounded to 20.
				e += Math.log( a + 1D - (double) i );
			}
			e = Math.exp( e );
			return new RealNumber( e < Long.MAX_VALUE ? Math.round( e ) : e ).normalize( );
		}
		return RealNumber.UNDEFINED;
	}

	
	@Override
	public Expression acosRad() {
		// Math.acos is NaN outside [-1,1], so the complex formula is used there when allowComplex
		// is set; otherwise the NaN goes to normalize.
		if ( ( doubleValue( ) < -1D || doubleValue( ) > 1D ) && allowComplex ) {
			// −SymbolicNumber.IDENTITY · ln(x + √(x² − 1)). It is used when |x| > 1.
			return add( power( IntegerExpression.two ).subtract( IntegerExpression.one ).sqrt( ) ).ln( ).times( SymbolicNumber.IDENTITY ).negate( ).normalize( );
		}
		return new RealNumber( Math.acos( doubleValue( ) ) ).normalize( );
	}

	
	@Override
	public Expression acosh() {
		// Below 1 the real formula takes the root of a negative number, so the complex path
		// computes ln(x + √(x²−1)) with a complex sqrt.
		if ( doubleValue( ) < 1D && allowComplex ) {
			return add( times( this ).subtract( IntegerExpression.one ).sqrt( ) ).ln( ).normalize( );
		}
		return new RealNumber( Math.log( Math.sqrt( doubleValue( ) * doubleValue( ) - 1D ) + doubleValue( ) ) ).normalize( );
	}

	
	@Override
	public Expression power( final Expression x ) {
		if ( !x.isComputable( ) ) {
			return super.power( x );	
		}
		if ( this.isUndefined( ) || x.isUndefined( ) ) {
			return RealNumber.UNDEFINED;
		}
		// x^0 is 1 except ∞^0, which is UNDEFINED. This check runs before the zero-base check, so
		// 0^0 gives 1.
		if ( x.isZero( ) ) {
			return ( isInfinite( ) ? RealNumber.UNDEFINED : IntegerExpression.one );
		}
		// A zero base with any nonzero exponent, including a negative one, returns zero.
		if ( this.isZero( ) ) {
			return IntegerExpression.zero;
		}
		switch ( x.kind ) {
		case '4': {
			final ComplexExpression c = (ComplexExpression) x;
			final Expression e;
			// x^(a+bi) = |x|^a · e^(−b·arg) · (cos θ + i·sin θ), with θ = b·ln|x| + a·arg computed
			// in e1.
			e = abs( ).power( c.real ).times( argRad( ).negate( ).times( c.imaginary ).exp( ) );
			final Expression e1 = c.imaginary.times( abs( ).ln( ) ).add( argRad( ).times( c.real ) );
			Expression e2 = e1.cosRad( );
			// values very close to zero are treated as zero
			if ( e2.compareTo( 1e-14 ) < 0 && e2.compareTo( -1e-14 ) > 0) {
				e2 = IntegerExpression.zero;
			}
			Expression e3 = e1.sinRad( );
			if ( e3.compareTo( 1e-14 ) < 0 && e3.compareTo( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}			
			return new ComplexExpression( e.times( e2 ), e.times( e3 ) ).normalize( );
		}
		case '8': {
			final SymbolicNumber s = (SymbolicNumber) x;
			final Expression e;
			// For an exponent y·i the magnitude is e^(−y·arg) and the angle is y·ln|x|. For
			// positive x, arg is zero and the result is cos(y·ln x) + i·sin(y·ln x).
			e = argRad( ).negate( ).times( s.inner ).exp( );
			final Expression e1 = s.inner.times( abs( ).ln( ) );
			Expression e2 = e1.cosRad( );
			if ( e2.compareTo( 1e-14 ) < 0 && e2.compareTo( -1e-14 ) > 0) {
				e2 = IntegerExpression.zero;
			}
			Expression e3 = e1.sinRad( );
			if ( e3.compareTo( 1e-14 ) < 0 && e3.compareTo( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}			
			return new ComplexExpression( e.times( e2 ), e.times( e3 ) ).normalize( );
		}
		case '0': {
			// Kind '0' exponents are passed to a RealNumber built from this value's double.
			return new RealNumber( doubleValue( ) ).power( x );
		}
		}
		Expression e = new RealNumber( Math.pow( doubleValue( ), x.doubleValue( ) ) ).normalize( );
		// Math.pow gives NaN for a negative base with a fractional exponent. If that result is
		// undefined and allowComplex is set, the polar form is used: (−8)^(1/3) gives 2·(cos(PI/3)
		// + i·sin(PI/3)).
		if ( e.isUndefined( ) && allowComplex ) {
			final Expression e1 = abs( ).power( x );
			final Expression e2 = argRad( ).times( x );
			Expression e3 = e2.cosRad( );
			if ( e3.compareTo( 1e-14 ) < 0 && e3.compareTo( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}
			Expression e4 = e2.sinRad( );
			if ( e4.compareTo( 1e-14 ) < 0 && e4.compareTo( -1e-14 ) > 0) {
				e4 = IntegerExpression.zero;
			}			
			return new ComplexExpression( e1.times( e3 ), e1.times( e4 ) ).normalize( );
		}
		else {
			return e;
		}
	}

	
	@Override
	public Expression asinDeg() {
		return new RealNumber( Math.asin( doubleValue( ) ) * 180D / Math.PI ).normalize( );
	}

	
	// converts radians into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression fromRadians() {
		// Divides by PI and then scales. For an ExactAngle PI/2 the PI factors cancel in divide,
		// giving exactly 1/2, then 90 degrees or 100 grads.
		final int mode = angleMode;
		if ( mode == 0 ) {
			return this;
		}
		if ( mode == 1 ) {	
			return divide( ExactAngle.PI ).times( new IntegerExpression( 180L ) );
		}
		return divide( ExactAngle.PI ).times( new IntegerExpression( 200L ) );
	}
	
	
	@Override
	public Expression asinGrad() {
		return new RealNumber( Math.asin( doubleValue( ) ) * 200D / Math.PI ).normalize( );
	}

	
	@Override
	public Expression realPart() {
		return this;
	}

	
	@Override
	public Expression asinRad() {
		// Outside [-1,1] Math.asin is NaN, so the complex acos is used instead.
		if ( ( doubleValue( ) < -1D || doubleValue( ) > 1D ) && allowComplex ) {
			// PI/2 − acosRad().
			return ExactAngle.PI.divide( IntegerExpression.two ).subtract( acosRad( ) );
		}
		return new RealNumber( Math.asin( doubleValue( ) ) ).normalize( );
	}
	
	
	@Override
	public Expression sqrt() {
		if ( isUndefined( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isNegative( ) ) {
			// A negative x becomes a SymbolicNumber holding √|x|, so √−4 gives SymbolicNumber(2).
			return ( allowComplex ? new SymbolicNumber( negate( ).sqrt( ) ).normalize( ) : RealNumber.UNDEFINED );
		}
		else {
			return new RealNumber( Math.sqrt( doubleValue( ) ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression asinh() {
		// For negatives it uses −ln(√(x²+1) − x), which equals asinh(x) because asinh(−x) =
		// −asinh(x). This avoids √(x²+1) + x cancelling to near zero for large negative x.
		return ( isNegative( ) ? new RealNumber( -Math.log( Math.sqrt( doubleValue( ) * doubleValue( ) + 1D ) - doubleValue( ) ) ) : new RealNumber( Math.log( Math.sqrt( doubleValue( ) * doubleValue( ) + 1D ) + doubleValue( ) ) ) ).normalize( );
	}

	
	// converts arc seconds into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression fromSeconds() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// 648000 arc seconds per PI, 3600 per degree and 3240 per grad.
			return divide( new IntegerExpression( 648000L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {	
			return divide( new IntegerExpression( 3600L ) );
		}
		return divide( new IntegerExpression( 3240L ) );
	}
	
	
	@Override
	public Expression atanDeg() {
		return new RealNumber( Math.atan( doubleValue( ) ) * 180D / Math.PI ).normalize( );
	}

	
	@Override
	public Expression atanGrad() {
		return new RealNumber( Math.atan( doubleValue( ) ) * 200D / Math.PI ).normalize( );
	}


	@Override
	public Expression sinDeg() {
		return new RealNumber( Math.sin( doubleValue( ) * Math.PI / 180D ) ).normalize( );
	}	


	@Override
	public Expression atanRad() {
		return new RealNumber( Math.atan( doubleValue( ) ) ).normalize( );
	}


	@Override
	public Expression sinGrad() {
		return new RealNumber( Math.sin( doubleValue( ) * Math.PI / 200D ) ).normalize( );
	}	


	@Override
	public Expression atanh() {
		// Outside [-1,1] the real log argument is negative, so ½·ln((1+x)/(1−x)) is taken with the
		// complex ln. At x = 1 the real path gives +Infinity, and at x = −1 it gives −Infinity.
		if ( ( doubleValue( ) < -1D || doubleValue( ) > 1D ) && allowComplex ) {
			return IntegerExpression.one.add( this ).divide( IntegerExpression.one.subtract( this ) ).ln( ).times( RationalNumber.HALF ).normalize( );
		}
		return new RealNumber(  Math.log( ( doubleValue( ) + 1D ) / ( 1D - doubleValue( ) ) ) * 0.5D ).normalize( );
	}


	@Override
	public Expression sinRad() {
		return new RealNumber( Math.sin( doubleValue( ) ) ).normalize( );
	}


	@Override
	public Expression sinh() {
		return new RealNumber( Math.sinh( doubleValue( ) ) ).normalize( );
	}


	@Override
	public Expression argDeg() {
		// Negatives have an argument of 180°; zero and positives have zero.
		return isNegative( ) ? new IntegerExpression( 180L ) : IntegerExpression.zero;
	}
	
	
	@Override
	public Expression subtract( final Expression e ) {
		if ( !e.isComputable( ) ) {
			return super.subtract( e );	
		}
		if ( e.isZero( ) ) {
			return this;
		}
		if ( isZero( ) ) {
			return e.negate( );
		}
		switch ( e.kind ) {
			case '4': {
				final ComplexExpression c = (ComplexExpression) e;
				// x − (a+bi) = (x−a) − bi.
				return new ComplexExpression( subtract( c.real ), c.imaginary.negate( ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				// x − y·i becomes the pair (x, −y).
				return new ComplexExpression( this, s.inner.negate( ) ).normalize( );
			}
			default : return new RealNumber( doubleValue( ) - e.doubleValue( ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression argGrad() {
		return isNegative( ) ? new IntegerExpression( 200L ) : IntegerExpression.zero;
	}
	

	@Override
	public Expression argRad() {
		// Returns the exact ExactAngle.PI so that ln and power can keep later products and cosines
		// exact.
		return isNegative( ) ? ExactAngle.PI : IntegerExpression.zero;
	}
	
	
	@Override
	public Expression tanDeg() {
		return new RealNumber( Math.tan( doubleValue( ) * Math.PI / 180D ) ).normalize( );
	}


	@Override
	public Expression tanGrad() {
		return new RealNumber( Math.tan( doubleValue( ) * Math.PI / 200D ) ).normalize( );
	}
	

	@Override
	public Expression tanRad() {
		// Math.tan of the double nearest PI/2 is a large finite number, not infinity as in
		// ExactAngle's table.
		return new RealNumber( Math.tan( doubleValue( ) ) ).normalize( );
	}
	

	@Override
	public Expression conjugate() {
		// A real value is its own conjugate.
		return this;
	}

	
	@Override
	public Expression tanh() {
		return ( new RealNumber( Math.tanh( doubleValue( ) ) ) ).normalize( );
	}
  
}
