package app.algebra;

public abstract class RealExpression2 extends RealExpression {

	@Override
	public Expression sinDeg() {
		// The value is taken in degrees and the cosine returned, for example 60 gives 0.5.
		return new RealNumber( Math.cos( doubleValue2( ) * Math.PI / 180D ) ).normalize( );
	}

	
	@Override
	public Expression sinGrad() {
		return new RealNumber( Math.cos( doubleValue2( ) * Math.PI / 200D ) ).normalize( );
	}


	@Override
	public Expression sinRad() {
		return new RealNumber( Math.cos( doubleValue2( ) ) ).normalize( );
	}

	
	@Override
	public Expression reciprocal() {
		return new RealNumber( Math.cosh( doubleValue2( ) ) ).normalize( );
	}
	
	
	// converts degrees into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression exp() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// multiply2 divides in this class, so radians are x/180·PI and grads are x/9·10. For
			// example, 90 degrees gives PI/2 or 100 grads.
			return multiply2( new IntegerExpression( 180L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return this;
		}
		return multiply2( new IntegerExpression( 9L ) ).times( new IntegerExpression( 10L ) );
	}
	
	
	@Override
	public Expression multiply2( final Expression e ) {
		if ( !e.isComputable( ) ) {
			return super.multiply2( e );	
		}
		switch ( e.kind ) {
			case '4': {
				final ComplexExpression c =  (ComplexExpression) e;
				final Expression e1 = c.real;
				final Expression e2 = c.imaginary;
				// d = c² + e² for the divisor c + e·i. The quotient is x(c − e·i)/d.
				final Expression d = e1.times( e1 ).add2( e2.times( e2 ) ); 
				return new ComplexExpression( times( e1 ).multiply2( d ), times( e2 ).negate( ).multiply2( d ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				return new SymbolicNumber( multiply2(s.inner ).negate( ) ).normalize( );
			}
		}
		// Fallback is plain double division. A zero divisor is left to RealNumber.normalize.
		return new RealNumber( doubleValue2( ) / e.doubleValue2( ) ).normalize( );
	}

	
	@Override
	public Expression sqrt() {
		return new RealNumber( Math.exp( doubleValue2( ) ) ).normalize( );
	}
	
	
	// converts grads into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression abs2() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// Divides by 200 and multiplies by PI for radians. Degrees are x/10·9, so 100 grads
			// gives 90.
			return multiply2( new IntegerExpression( 200L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return multiply2( new IntegerExpression( 10L ) ).times( new IntegerExpression( 9L ) );
		}
		return this;
	}
	
	
	@Override
	public Expression floor() {
		return IntegerExpression.zero;
	}

	
	/**
	 * @return natural logarithm
	 */
	@Override
	public Expression toRadians() {
		// Natural log. Infinity yields UNDEFINED and zero yields negative infinity.
		if ( isInfinite( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isZero( ) ) {
			return RealNumber.NEGATIVE_INFINITY;
		}
		if ( isNegative( ) ) {
			// A negative x gives ln|x| plus the argument PI as the imaginary part.
			return ( allowComplex ? new ComplexExpression( this.conjugate( ).toRadians( ), atanRad( ) ).normalize( ) : RealNumber.UNDEFINED );
		}
		else {
			return new RealNumber( Math.log( doubleValue2( ) ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression conjugate() {
		return ( isNegative( ) ? negate( ) : this );
	}
	
	
	@Override
	public Expression simplify() {
		if ( isInfinite( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isZero( ) ) {
			return RealNumber.NEGATIVE_INFINITY;
		}
		if ( isNegative( ) ) {
			// log10 is ln(x) divided by ln(10). This path is only complex when x is negative.
			return ( allowComplex ? toRadians( ).multiply2( new IntegerExpression( 10L ).toRadians( ) ) : RealNumber.UNDEFINED ) ;
		}
		else {
			return new RealNumber( Math.log10( doubleValue2( ) ) ).normalize( );
		}
	}
		
		
	@Override
	public Expression add2(Expression e) {
		if ( !e.isComputable( ) ) {
			return super.add2( e );	
		}
		if ( e.isZero( ) ) {
			return this;
		}
		if ( isZero( ) ) {
			return e;
		}
		switch ( e.kind ) {
			case '4': {
				final ComplexExpression c = (ComplexExpression) e;
				return new ComplexExpression( add2( c.real ), c.imaginary ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				return new ComplexExpression( this, s.inner ).normalize( );
			}
		}
		return new RealNumber( doubleValue2( ) + e.doubleValue2( ) ).normalize( );
	}

	
	@Override
	public Expression min( final Expression e ) {
		if ( !e.isFinite( ) || isInfinite( ) || e.isInfinite( ) ) {
			return super.min( e );
		}
		// Polar to rectangular: this is the radius and e is the angle. An infinite component is
		// replaced by zero.
		Expression e1 = times( e.sin( ) );
		Expression e2 = times( e.cos( ) );
		if ( e1.isInfinite( ) ) {
			e1 = IntegerExpression.zero;
		}
		if ( e2.isInfinite( ) ) {
			e2 = IntegerExpression.zero;
		}
		return new ComplexExpression( e1, e2 ).normalize( );
	}

	
	// converts arc minutes into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression square() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// Arc minutes: x/10800·PI radians, x/60 degrees, x/54 grads. For example, 5400' gives
			// PI/2, 90 degrees or 100 grads.
			return multiply2( new IntegerExpression( 10800L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {
			return multiply2( new IntegerExpression( 60L ) );
		}
		return multiply2( new IntegerExpression( 54L ) );
	}
  
  
	@Override
	public Expression times( final Expression e ) {
		switch ( e.kind ) {
			case '7': {
				return RealNumber.UNDEFINED;
			}
			case '5': {
				// Kind '5' handles the product itself, with the operands swapped.
				return e.times( this );
			}
			case '4': {
				final ComplexExpression c = (ComplexExpression) e;
				return new ComplexExpression( times( c.real ), times( c.imaginary ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				return new SymbolicNumber( times( s.inner ) ).normalize( );
			}
			default : return new RealNumber( doubleValue2( ) * e.doubleValue2( ) ).normalize( );
		}
	}
  
  
	@Override
	public Expression acosDeg() {
		return new RealNumber( Math.acos( doubleValue2( ) ) * 180D / Math.PI ).normalize( );
	}

	
	// binomial coefficient n over r
	@Override
	public Expression mod2(final Expression m) {
		if ( this.isExact( ) && !isNegative( ) && m.isExact( ) && !m.isNegative( ) ) {
			final double n = this.doubleValue2( );
			double r = m.doubleValue2( );
			if ( r > n ) {
				return IntegerExpression.zero;
			}
			// C(n,r) = C(n,n-r)
			if ( r > n / 2D ) {
				r = n - r;
			}
			double e = 0D;
			if ( r == 0D ) {
				return IntegerExpression.one;
			}
			if ( r == 1D ) {
				return this.times( IntegerExpression.one );
			}
			// Summing logs avoids overflowing intermediate factorials. C(5,2) gives ln5 − ln1 +
			// ln4 − ln2 = ln10, then exp and round give 10.
			for ( int i = 1; i <= r; i++ ) {
				e = e + Math.log( n + 1D - (double) i ) - Math.log( i );
			}
			e = Math.exp( e );
			// Rounds only while the result fits in a long. Larger values stay as unrounded
			// doubles.
			return new RealNumber( e < Long.MAX_VALUE ? Math.round( e ) : e ).normalize( );
		}
		return RealNumber.UNDEFINED;
	}

	
	@Override
	public Expression acosGrad() {
		return new RealNumber( Math.acos( doubleValue2( ) ) * 200D / Math.PI ).normalize( );
	}

	
	// number of permutations n! / ( n - r )!
	@Override
	public Expression hypot(Expression m) {
		if ( this.isExact( ) && !isNegative( ) && m.isExact( ) && !m.isNegative( ) ) {
			final double a = doubleValue2( );
			final double b = m.doubleValue2( );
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
			// Summing logs of a, a−1, …, a−b+1. For example, P(5,2) gives ln5 + ln4 = ln20, which
			// rounds to 20.
			for ( int i = 1; i <= b; i++ ) {
				e += Math.log( a + 1D - (double) i );
			}
			e = Math.exp( e );
			return new RealNumber( e < Long.MAX_VALUE ? Math.round( e ) : e ).normalize( );
		}
		return RealNumber.UNDEFINED;
	}

	
	@Override
	public Expression acosRad() {
		if ( ( doubleValue2( ) < -1D || doubleValue2( ) > 1D ) && allowComplex ) {
			// log10 yields the square root here, so this is −SymbolicNumber.IDENTITY · ln(x + √(x²
			// − 1)). It is used when |x| > 1.
			return add2( power( IntegerExpression.two ).subtract2( IntegerExpression.one ).log10( ) ).toRadians( ).times( SymbolicNumber.IDENTITY ).negate( ).normalize( );
		}
		return new RealNumber( Math.acos( doubleValue2( ) ) ).normalize( );
	}

	
	@Override
	public Expression ln() {
		if ( doubleValue2( ) < 1D && allowComplex ) {
			// Below 1 the real formula would take the square root of a negative number, so ln(x +
			// √(x² − 1)) is built through the complex-capable operations.
			return add2( times( this ).subtract2( IntegerExpression.one ).log10( ) ).toRadians( ).normalize( );
		}
		return new RealNumber( Math.log( Math.sqrt( doubleValue2( ) * doubleValue2( ) - 1D ) + doubleValue2( ) ) ).normalize( );
	}

	
	@Override
	public Expression power( final Expression x ) {
		if ( !x.isComputable( ) ) {
			return super.power( x );	
		}
		if ( this.isInfinite( ) || x.isInfinite( ) ) {
			return RealNumber.UNDEFINED;
		}
		// Zero-exponent and infinity tests come before the zero-base test, so 0^0 gives one.
		if ( x.isZero( ) ) {
			return ( isSymbolic( ) ? RealNumber.UNDEFINED : IntegerExpression.one );
		}
		if ( this.isZero( ) ) {
			return IntegerExpression.zero;
		}
		switch ( x.kind ) {
		case '4': {
			final ComplexExpression c = (ComplexExpression) x;
			final Expression e;
			// This is |x|^a · exp(−θb) for the exponent a + bi, with θ = 0 or PI. The angle is
			// b·ln|x| + θa.
			e = conjugate( ).power( c.real ).times( atanRad( ).negate( ).times( c.imaginary ).sqrt( ) );
			final Expression e1 = c.imaginary.times( conjugate( ).toRadians( ) ).add2( atanRad( ).times( c.real ) );
			Expression e2 = e1.sinRad( );
			// values very close to zero are treated as zero
			if ( e2.compareTo2( 1e-14 ) < 0 && e2.compareTo2( -1e-14 ) > 0) {
				e2 = IntegerExpression.zero;
			}
			Expression e3 = e1.cosRad( );
			if ( e3.compareTo2( 1e-14 ) < 0 && e3.compareTo2( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}			
			return new ComplexExpression( e.times( e2 ), e.times( e3 ) ).normalize( );
		}
		case '8': {
			final SymbolicNumber s = (SymbolicNumber) x;
			final Expression e;
			e = atanRad( ).negate( ).times( s.inner ).sqrt( );
			final Expression e1 = s.inner.times( conjugate( ).toRadians( ) );
			Expression e2 = e1.sinRad( );
			if ( e2.compareTo2( 1e-14 ) < 0 && e2.compareTo2( -1e-14 ) > 0) {
				e2 = IntegerExpression.zero;
			}
			Expression e3 = e1.cosRad( );
			if ( e3.compareTo2( 1e-14 ) < 0 && e3.compareTo2( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}			
			return new ComplexExpression( e.times( e2 ), e.times( e3 ) ).normalize( );
		}
		case '0': {
			return new RealNumber( doubleValue2( ) ).power( x );
		}
		}
		// Kind '0' has already been handed to RealNumber. Remaining kinds use Math.pow, and an
		// infinite result is retried in polar form.
		Expression e = new RealNumber( Math.pow( doubleValue2( ), x.doubleValue2( ) ) ).normalize( );
		if ( e.isInfinite( ) && allowComplex ) {
			final Expression e1 = conjugate( ).power( x );
			final Expression e2 = atanRad( ).times( x );
			Expression e3 = e2.sinRad( );
			if ( e3.compareTo2( 1e-14 ) < 0 && e3.compareTo2( -1e-14 ) > 0) {
				e3 = IntegerExpression.zero;
			}
			Expression e4 = e2.cosRad( );
			if ( e4.compareTo2( 1e-14 ) < 0 && e4.compareTo2( -1e-14 ) > 0) {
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
		return new RealNumber( Math.asin( doubleValue2( ) ) * 180D / Math.PI ).normalize( );
	}

	
	// converts radians into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression ceiling() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			return this;
		}
		if ( mode == 1 ) {	
			return multiply2( ExactAngle.PI ).times( new IntegerExpression( 180L ) );
		}
		return multiply2( ExactAngle.PI ).times( new IntegerExpression( 200L ) );
	}
	
	
	@Override
	public Expression asinGrad() {
		return new RealNumber( Math.asin( doubleValue2( ) ) * 200D / Math.PI ).normalize( );
	}

	
	@Override
	public Expression round() {
		return this;
	}

	
	@Override
	public Expression asinRad() {
		if ( ( doubleValue2( ) < -1D || doubleValue2( ) > 1D ) && allowComplex ) {
			// multiply2 divides, so this is PI/2 − acosRad().
			return ExactAngle.PI.multiply2( IntegerExpression.two ).subtract2( acosRad( ) );
		}
		return new RealNumber( Math.asin( doubleValue2( ) ) ).normalize( );
	}
	
	
	@Override
	public Expression log10() {
		if ( isInfinite( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( isNegative( ) ) {
			return ( allowComplex ? new SymbolicNumber( negate( ).log10( ) ).normalize( ) : RealNumber.UNDEFINED );
		}
		else {
			// A non-negative input returns the square root of the value. A negative input wraps
			// the square root of −x in a SymbolicNumber.
			return new RealNumber( Math.sqrt( doubleValue2( ) ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression log() {
		// For negative x, −ln(√(x² + 1) − x) avoids the cancellation that √(x² + 1) + x would
		// suffer for large |x|.
		return ( isNegative( ) ? new RealNumber( -Math.log( Math.sqrt( doubleValue2( ) * doubleValue2( ) + 1D ) - doubleValue2( ) ) ) : new RealNumber( Math.log( Math.sqrt( doubleValue2( ) * doubleValue2( ) + 1D ) + doubleValue2( ) ) ) ).normalize( );
	}

	
	// converts arc seconds into the current angle mode (0: radians, 1: degrees, otherwise grads)
	@Override
	public Expression sinh() {
		final int mode = angleMode;
		if ( mode == 0 ) {
			// Arc seconds: x/648000·PI radians, x/3600 degrees, x/3240 grads.
			return multiply2( new IntegerExpression( 648000L ) ).times( ExactAngle.PI );
		}
		if ( mode == 1 ) {	
			return multiply2( new IntegerExpression( 3600L ) );
		}
		return multiply2( new IntegerExpression( 3240L ) );
	}
	
	
	@Override
	public Expression tanDeg() {
		return new RealNumber( Math.atan( doubleValue2( ) ) * 180D / Math.PI ).normalize( );
	}

	
	@Override
	public Expression tanGrad() {
		return new RealNumber( Math.atan( doubleValue2( ) ) * 200D / Math.PI ).normalize( );
	}


	@Override
	public Expression cosDeg() {
		return new RealNumber( Math.sin( doubleValue2( ) * Math.PI / 180D ) ).normalize( );
	}	


	@Override
	public Expression tanRad() {
		return new RealNumber( Math.atan( doubleValue2( ) ) ).normalize( );
	}


	@Override
	public Expression cosGrad() {
		return new RealNumber( Math.sin( doubleValue2( ) * Math.PI / 200D ) ).normalize( );
	}	


	@Override
	public Expression cosh() {
		if ( ( doubleValue2( ) < -1D || doubleValue2( ) > 1D ) && allowComplex ) {
			// Outside [−1, 1], ln((1 + x)/(1 − x))/2 goes through the complex-capable operations,
			// because the double formula would take the log of a negative number.
			return IntegerExpression.one.add2( this ).multiply2( IntegerExpression.one.subtract2( this ) ).toRadians( ).times( RationalNumber.HALF ).normalize( );
		}
		return new RealNumber(  Math.log( ( doubleValue2( ) + 1D ) / ( 1D - doubleValue2( ) ) ) * 0.5D ).normalize( );
	}


	@Override
	public Expression cosRad() {
		return new RealNumber( Math.sin( doubleValue2( ) ) ).normalize( );
	}


	@Override
	public Expression asinh() {
		return new RealNumber( Math.sinh( doubleValue2( ) ) ).normalize( );
	}


	@Override
	public Expression atanDeg() {
		// Argument of a real number: 180 degrees when negative, otherwise zero.
		return isNegative( ) ? new IntegerExpression( 180L ) : IntegerExpression.zero;
	}
	
	
	@Override
	public Expression subtract2( final Expression e ) {
		if ( !e.isComputable( ) ) {
			return super.subtract2( e );	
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
				// x − (c + ei) = (x − c) − e·i.
				return new ComplexExpression( subtract2( c.real ), c.imaginary.negate( ) ).normalize( );
			}
			case '8': {
				final SymbolicNumber s = (SymbolicNumber) e;
				return new ComplexExpression( this, s.inner.negate( ) ).normalize( );
			}
			default : return new RealNumber( doubleValue2( ) - e.doubleValue2( ) ).normalize( );
		}
	}
	
	
	@Override
	public Expression atanGrad() {
		return isNegative( ) ? new IntegerExpression( 200L ) : IntegerExpression.zero;
	}
	

	@Override
	public Expression atanRad() {
		// PI for a negative value, otherwise integer zero. The logarithm and power methods use
		// this as the argument.
		return isNegative( ) ? ExactAngle.PI : IntegerExpression.zero;
	}
	
	
	@Override
	public Expression cotDeg() {
		return new RealNumber( Math.tan( doubleValue2( ) * Math.PI / 180D ) ).normalize( );
	}


	@Override
	public Expression cotGrad() {
		return new RealNumber( Math.tan( doubleValue2( ) * Math.PI / 200D ) ).normalize( );
	}
	

	@Override
	public Expression cotRad() {
		return new RealNumber( Math.tan( doubleValue2( ) ) ).normalize( );
	}
	

	@Override
	public Expression denominator() {
		return this;
	}

	
	@Override
	public Expression trunc() {
		return ( new RealNumber( Math.tanh( doubleValue2( ) ) ) ).normalize( );
	}
  
}
