/*
 * Holds an angle as an exact rational factor times PI, so that trigonometry at multiples of 30°
 * and 45° returns exact surds instead of doubles. Adding, subtracting or dividing by another
 * angle, or multiplying or dividing by a rational, works on the factor and rewraps it through
 * toAngle. Other operands go to RealValuedExpression's double arithmetic. normalize turns a zero
 * factor into IntegerExpression.zero and a factor flagged too large into a RealNumber. cosRad,
 * sinRad and tanRad convert the factor to whole degrees in 0..359 and pick an exact value from a
 * table, falling back to the double path otherwise.
 */
package app.algebra;

// A rational multiple of PI.
public class ExactAngle extends RealValuedExpression {
  
	/**
	 * PI uses the factor one; each of the others wraps a fraction, so PI_HALF is (1/2)·PI.
	 */
	public static final ExactAngle	PI = new ExactAngle();
	public static final ExactAngle	PI_HALF = new ExactAngle( RationalNumber.HALF );
	public static final ExactAngle	PI_THIRD = new ExactAngle( new RationalNumber( 1L , 3L ) );
	public static final ExactAngle	PI_QUARTER = new ExactAngle( new RationalNumber( 1L , 4L ) );
	public static final ExactAngle	PI_SIXTH = new ExactAngle( new RationalNumber( 1L , 6L ) );
	
	
	/**
	 * The angle's value is rational·PI, so 1/3 means PI/3 or 60°. The sign may sit on either the
	 * numerator or the denominator.
	 */
	final AbstractRationalNumber           rational;
	
	
	private ExactAngle() {
		this.rational = IntegerExpression.one;
		// The kind '2' marks an exact angle. add, subtract, divide and power dispatch on this
		// tag before casting.
		kind = '2';
	}

	private ExactAngle(AbstractRationalNumber r) {
		this.rational = r;
		kind = '2';
	}

	/**
	 * The parsed text must yield an AbstractRationalNumber, otherwise the cast throws
	 * ClassCastException.
	 */
	ExactAngle( final java.lang.String s ) {
		this.rational = (AbstractRationalNumber) Expression.parse( s );
		kind = '2';
	}

	// Wraps a rational factor as a multiple of PI, otherwise falls back to a real number.
	static Expression toAngle( Expression e ) {
		// Normalizes first so the isRational test and the cast act on the simplified operand. A
		// non-rational operand such as a double 0.25 becomes RealNumber(0.25·PI).
		e = e.normalize( );
		if ( e.isRational( ) ) {
			return new ExactAngle( (AbstractRationalNumber) e );
		}
		else {
			return new RealNumber( e.doubleValue( ) * Math.PI );
		}
	}
	
	@Override
	public Expression cosRad() {
		// Only these denominators reach the table. 180 is divisible by each, so the integer
		// division below is exact, and every resulting degree is a multiple of 30 or 45 that one
		// of the cases matches. Other denominators, such as PI/5, take the double cosine.
		if ( rational.denominator( ).abs( ).compareTo( java.math.BigInteger.ONE	) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "2" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "3" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "4" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "6" ) ) == 0 ) 
		{
			// BigInteger.mod always returns a value in 0..359 here, so -1/4 gives -45 mod 360 =
			// 315 and 5/6 gives 150, whose cosine is -√3/2.
			int i = rational.numerator( ).multiply( new java.math.BigInteger( "180" ) ).divide( rational.denominator( ) ).mod( new java.math.BigInteger( "360" ) ).intValue( );
			
			if ( i == 0  ) {
				return IntegerExpression.one;
			}
			if ( i == 30  || i == 330 ) {
				return NthRoot.HALF_SQRT_3;
			}
			if ( i == 45  || i == 315 ) {
				return NthRoot.HALF_SQRT_2;
			}
			if ( i == 60  || i == 300 ) {
				return RationalNumber.HALF;
			}
			if ( i == 90  || i == 270 ) {
				return IntegerExpression.zero;
			}
			if ( i == 120 || i == 240 ) {
				return RationalNumber.HALF.negate( );
			}
			if ( i == 135 || i == 225 ) {
				return NthRoot.HALF_SQRT_2.negate( );
			}
			if ( i == 150 || i == 210 ) {
				return NthRoot.HALF_SQRT_3.negate( );
			}
			if ( i == 180 ) {
				return IntegerExpression.one.negate( );
			}
		}
		// Falls back to Math.cos of doubleValue, which is the factor times PI.
		return super.cosRad( );
	}

	/**
	 * Returns the factor's denominator as stored; it can be negative, which isNegative accounts
	 * for.
	 */
	public java.math.BigInteger denominator3() {
		return rational.denominator( );
	}

	@Override
	public Expression divide( Expression s ) {
		// An angle divided by a rational stays an angle (PI/3 ÷ 2 = PI/6).
		// An angle divided by an angle is a plain rational ratio.
		if ( s.isRational( ) || s.kind == '2' ) {
			// With two angles the PI factors cancel, so (PI/2)/(PI/4) divides 1/2 by 1/4 and gives
			// the plain rational 2.
			return ( s.isRational( ) ? toAngle( rational.divide( s ) ) : rational.divide( ((ExactAngle) s).rational ) ).normalize( );
		}
		// Any other divisor is handled by RealValuedExpression.divide.
		return super.divide(s);
	}

	public java.math.BigInteger numerator() {
		return rational.numerator( );
	}

	public boolean isTooLarge() {
		// normalize reads this flag to trade the exact form for a double.
		return rational.isTooLarge( );
	}

	@Override
	public boolean isInfinite() {
		return rational.isInfinite( );
	}

	@Override
	public boolean isWholeNumber() {
		// Because this is false, combinations and permutations always return UNDEFINED for an angle.
		return false;
	}

	@Override
	public boolean isNegative() {
		// True when exactly one part is negative: -1/4 and 1/-4 are negative, -1/-4 is not, and a
		// zero numerator never is.
		return ( rational.numerator( ).compareTo(java.math.BigInteger.ZERO) < 0 ) ^ ( rational.denominator( ).compareTo( java.math.BigInteger.ZERO ) < 0 );
	}

	@Override
	public boolean isUndefined() {
		return rational.isUndefined( );
	}

	@Override
	public boolean isZero() {
		return rational.isZero( );
	}

	@Override
	public Expression add(Expression e) {
		// Only another exact angle is summed exactly; every other operand goes through
		// RealValuedExpression.add.
		if ( e.kind != '2' ) {
			return super.add( e );
		}
		else {
			if ( e.isZero( ) ) {
				return this;
			}
			if ( isZero( ) ) {
				return e;
			}
			// Sums the factors: PI/3 + PI/6 gives 1/3 + 1/6 = 1/2, that is PI/2. A zero sum
			// normalizes to IntegerExpression.zero.
			return toAngle( rational.add( ((ExactAngle)e).rational ) ).normalize( );
		}
	}

	@Override
	public Expression times(Expression e) {
		if ( !e.isRational( ) ) {
			return super.times( e );
		}
		// A rational multiplier scales the factor, so PI/6 · 3 gives 1/2·PI.
		return toAngle( rational.times( e ) ).normalize( );
	}

	
	@Override
	public Expression negate() {
		// Unlike add and times, the result is not normalized, so negating a zero or oversized
		// angle still yields an ExactAngle.
		return toAngle( rational.negate( ) );
	}

	@Override
	public Expression power(Expression x) {
		// Only kind '6' exponents take this path, and the cast to IntegerExpression below depends
		// on that tag.
		if ( x.kind != '6' ) {
			return super.power( x );
		}
		if ( this.isUndefined( ) || x.isUndefined( ) ) {
			return RealNumber.UNDEFINED;
		}
		if ( x.isZero( ) ) {
			// A finite angle to the power zero is one; an infinite factor makes it UNDEFINED.
			return ( isInfinite( ) ? RealNumber.UNDEFINED : IntegerExpression.one );
		}
		Expression e;
		// Exponent one keeps the exact angle. Every other integer exponent is computed on the
		// double, so PI^2 becomes about 9.8696.
		if ( ( (IntegerExpression) x ).value.compareTo( java.math.BigInteger.ONE ) == 0 ) {
			e = this;
		}
		else {
			e = new RealNumber( this.doubleValue( ) ).power( x );
		}
		if ( e.isUndefined( ) && Expression.allowComplex) {
			// Magnitude |x|^n and argument n·arg, where argRad gives PI for a negative angle and
			// zero otherwise.
			final Expression e1 = abs( ).power( x );
			final Expression e2 = argRad( ).times( x );
			Expression e3 = e2.cosRad( );
			// values very close to zero are treated as zero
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
			return e.normalize( );
		}
	}

	@Override
	public Expression sinRad() {
		if ( rational.denominator( ).abs( ).compareTo( java.math.BigInteger.ONE	) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "2" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "3" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "4" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "6" ) ) == 0 ) 
		{
			// Same filter and degree reduction as cosRad; -1/6 gives -30 mod 360 = 330, whose sine
			// is -1/2.
			final int i = rational.numerator( ).multiply( new java.math.BigInteger( "180" ) ).divide( rational.denominator( ) ).mod( new java.math.BigInteger( "360" ) ).intValue( );
			
			if ( i == 0   || i == 180  ) {
				return IntegerExpression.zero;
			}
			if ( i == 30  || i == 150  ) {
				return RationalNumber.HALF;
			}
			if ( i == 45  || i == 135  ) {
				return NthRoot.HALF_SQRT_2;
			}
			if ( i == 60  || i == 120  ) {
				return NthRoot.HALF_SQRT_3;
			}
			if ( i == 90  ) {
				return IntegerExpression.one;
			}
			if ( i == 210 || i == 330  ) {
				return RationalNumber.HALF.negate( );
			}
			if ( i == 225 || i == 315  ) {
				return NthRoot.HALF_SQRT_2.negate( );
			}
			if ( i == 240 || i == 300  ) {
				return NthRoot.HALF_SQRT_3.negate( );
			}
			if ( i == 270 ) {
				return IntegerExpression.one.negate( );
			}
		}
		return super.sinRad( );
	}

	@Override
	public Expression subtract(Expression e) {
		if ( e.kind != '2' ) {
			return super.subtract( e );
		}
		else {
			if ( e.isZero( ) ) {
				return this;
			}
			if ( isZero( ) ) {
				// 0 − e must give the negated operand, not e itself.
				return e.negate( );
			}
			// PI/2 − PI/3 subtracts 1/2 − 1/3 = 1/6, giving PI/6.
			return toAngle( rational.subtract( ((ExactAngle)e).rational ) ).normalize( );
		}
	}

	@Override
	public Expression tanRad() {
		if ( rational.denominator( ).abs( ).compareTo( java.math.BigInteger.ONE	) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "2" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "3" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "4" ) ) == 0 ||
			 rational.denominator( ).abs( ).compareTo( new java.math.BigInteger( "6" ) ) == 0 ) 
		{
			int i = rational.numerator( ).multiply( new java.math.BigInteger( "180" ) ).divide( rational.denominator( ) ).mod( new java.math.BigInteger( "360" ) ).intValue( );
			
			if ( i == 0  ||  i == 180 ) {
				return IntegerExpression.zero;
			}
			if ( i == 30  ||  i == 210) {
				return NthRoot.THIRD_SQRT_3;
			}
			if ( i == 45  ||  i == 225) {
				return IntegerExpression.one;
			}
			if ( i == 60  ||  i == 240) {
				return NthRoot.SQRT_3;
			}
			// At 90° and 270° the tangent is unbounded, so the table returns signed infinities
			// rather than dividing by a zero cosine.
			if ( i == 90  ) {
				return RealNumber.POSITIVE_INFINITY;
			}
			if ( i == 270 ) {
				return RealNumber.NEGATIVE_INFINITY;
			}
			if ( i == 120 || i == 300 ) {
				return NthRoot.SQRT_3.negate( );
			}
			if ( i == 135 || i == 315 ) {
				return IntegerExpression.one.negate( );
			}
			if ( i == 150 || i == 330 ) {
				return NthRoot.THIRD_SQRT_3.negate( );
			}
		}
		return super.tanRad( );
	}

	@Override
	public double doubleValue() {
		// PI/3 gives 1/3 · 3.14159… ≈ 1.0472.
		return rational.doubleValue( ) * Math.PI;
	}

	@Override
	public Expression normalize() {
		return ( isZero( ) ? IntegerExpression.zero : ( isTooLarge( ) ? new RealNumber( doubleValue( ) ) : this ) );
	}

	@Override
	public int compareTo(double d) {
		// Compares the value including PI, so PI compares greater than 3.
		return java.lang.Double.compare( doubleValue( ), d );
	}

	@Override
	public java.lang.String toString() {
		// Prints the kind tag '2' followed by the factor's own text.
		return java.lang.String.valueOf( '2' ) + rational.toString( );
	}
	
}
