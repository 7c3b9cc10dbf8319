/*
 * Abstract real value exposing an exact BigInteger numerator and denominator, plus an oversize
 * flag.
 */
package app.algebra;

import java.math.BigInteger;

public abstract class AbstractRationalNumber extends RealValuedExpression {

	
	public abstract BigInteger numerator( );
	
	public abstract boolean isTooLarge( );
	
	public abstract BigInteger denominator( );

}
