/*
 * Represents exact values of the form rational coefficient times the square root of an integer,
 * and builds them from rationals and integers by pulling the largest square factor out of the
 * radicand. The factories rationalRoot, integerRoot, nthRoot and productRoot each return a
 * RealNumber double when the value cannot stay exact within the radicand limit. Arithmetic
 * overrides handle rationals and operands of the same kind (tag '3') themselves and pass every
 * other operand to the superclass. Results are normalized, so a zero value becomes an integer and
 * an oversize coefficient becomes a double. Inverse trigonometric overrides return exact angles
 * for the standard values ±½√2, ±½√3, ±⅓√3 and ±√3.
 */
package app.algebra;

import java.math.BigInteger;

/**
 * Holds coefficient times the square root of radicand, as doubleValue computes: HALF_SQRT_3
 * evaluates to 0.5·√3 ≈ 0.866, and HALF_SQRT_2 to 0.5·√2 ≈ 0.707. The radicand stays at or below
 * 1000 wherever the factories build one.
 */
public class NthRoot extends RealValuedExpression {
	/**
	 * SQRT_2 is 1·√2 ≈ 1.414; the constants call the private constructor directly, so they are
	 * never passed through normalize.
	 */
	public static final NthRoot SQRT_2=new NthRoot(new IntegerExpression(1L), 2);
	public static final NthRoot SQRT_3=new NthRoot(new IntegerExpression(1L), 3);
	public static final NthRoot HALF_SQRT_2=new NthRoot(new RationalNumber(1L, 2L), 2);
	/**
	 * The alias names the same object as HALF_SQRT_2, so reference comparisons between the two
	 * succeed.
	 */
	public static final NthRoot HALF_SQRT_2_ALIAS=HALF_SQRT_2;
	public static final NthRoot HALF_SQRT_3=new NthRoot(new RationalNumber(1L, 2L), 3);
	public static final NthRoot THIRD_SQRT_3=new NthRoot(new RationalNumber(1L, 3L), 3);
	public static final NthRoot THIRD_SQRT_3_ALIAS=THIRD_SQRT_3;
	/**
	 * Rational multiplier in front of the root; its sign is the sign of the whole value, as
	 * isNegative shows.
	 */
	final AbstractRationalNumber coefficient;
	final int radicand;
	
	private NthRoot(AbstractRationalNumber coefficient, int radicand) {
		this.coefficient=coefficient;
		this.radicand=radicand;
		// add, subtract and times cast any operand whose kind is '3' to NthRoot, so every
		// constructor must set this tag.
		this.kind='3';
	}
	
	/**
	 * Parses text of the form coefficient=radicand. The part before the first '=' goes through
	 * parse and must yield an AbstractRationalNumber, or the cast throws ClassCastException; the
	 * rest must be a decimal int, or parseInt throws NumberFormatException.
	 */
	NthRoot(String centralexpression) {
		int i=0;
		while (i<centralexpression.length()&&centralexpression.charAt(i)!='=') {
			i++;
		}
		// without a separator the whole text after the first character is taken as radicand
		if (i>=centralexpression.length()) {
			i=0;
		}
		coefficient=(AbstractRationalNumber)parse(centralexpression.substring(0, i));
		i++;
		radicand=Integer.parseInt(centralexpression.substring(i));
		this.kind='3';
	}

	/**
	 * Returns √n for a non-negative rational p/q, exactly when it can. It uses √(p/q) = √(p·q)/q,
	 * so only the integer k = p·q needs factoring. Example: 3/4 gives k = 12 = 2²·3, so the result
	 * is NthRoot(2/4, 3), which is ½√3 ≈ 0.866 = √0.75.
	 */
	static Expression rationalRoot(RationalNumber n) {
		// A negative argument gives NaN rather than a complex value.
		if (n.isNegative()) {
			return new RealNumber(Double.NaN);
		}
		BigInteger denominator = n.denominator();
		BigInteger root1;
		BigInteger root2;
		BigInteger k=n.numerator().multiply(denominator);
		// At a million or more, k is out of the search range below. Numerator and denominator are
		// instead tested separately as perfect squares; the result is exact only if both are, and
		// a double otherwise.
		if (k.compareTo(BigInteger.valueOf(1_000_000))>=0) {
			// Truncating the double square root can land one below the true root, so a failed
			// check retries with root+1.
			root1=BigInteger.valueOf((long)Math.sqrt(n.numerator.abs().doubleValue()));
			root2=BigInteger.valueOf((long)Math.sqrt(n.denominator.abs().doubleValue()));
			boolean rOk=true;
			if (root1.pow(2).compareTo(n.numerator.abs())!=0) {
				rOk=false;
				root1=root1.add(BigInteger.ONE);
				if (root1.pow(2).compareTo(n.numerator.abs())==0) {
					rOk=true;
				}
			}
			boolean sOk=true;
			if (root2.pow(2).compareTo(n.denominator.abs())!=0) {
				sOk=false;
				root2=root2.add(BigInteger.ONE);
				if (root2.pow(2).compareTo(n.denominator.abs())==0) {
					sOk=true;
				}
			}
			if (rOk&&sOk) {
				return new RationalNumber(root1,root2);
			} else {
				return new RealNumber(Math.sqrt(n.doubleValue()));
			}
		}
		// Binary search over 0..1000 for m with m² = k, which covers every k below a million. For
		// a non-square k the loop ends with m one above the root: for k = 12 the bounds close on b
		// = 3, and the last step bumps m to 4.
		int a=1_000;
		int b=0;
		boolean perfectSquare=false;
		int m=0;
		do {
			m=(a+b)/2;
			int comparison = k.compareTo(BigInteger.valueOf((long)m*m));
			if (comparison==0) {
				perfectSquare=true;
				break;
			} else if (comparison<0) {
				if (b!=m) {
					a=m;
				} else {
					break;
				}
			} else {
				if (b!=m) {
					b=m;
				} else {
					m++;
					break;
				}
			}
		} while (true);
		// For a square k, √(p/q) = m/q exactly; for example 1/4 gives k = 4, m = 2 and the
		// rational 2/4.
		if (perfectSquare) {
			root1=BigInteger.valueOf(m);
			root2=denominator;
		} else {
			// Counting down from m, the first i whose square divides k is the largest square
			// factor, so k/i² has no square factor left. Example 2/3: k = 6 has none, so the loop
			// finds nothing and the result is NthRoot(1/3, 6) = √6/3 ≈ 0.816.
			for (int i=m; i>1; i--) {
				if (k.remainder(BigInteger.valueOf(i*(long)i)).compareTo(BigInteger.ZERO)==0) {
					k=k.divide(BigInteger.valueOf(i*(long)i));
					// A radicand above 1000 would break the radicand limit, so the result falls back
					// to a double.
					if (k.compareTo(BigInteger.valueOf(1_000l))>0) {
						return new RealNumber(Math.sqrt(n.doubleValue()));
					}
					return new NthRoot(new RationalNumber(BigInteger.valueOf(i),denominator),k.intValue());
				}
			}
			// A square-free k above 1000, such as 1001 = 7·11·13, comes back as a double.
			if (k.compareTo(BigInteger.valueOf(1_000L))>0) {
				return new RealNumber(Math.sqrt(n.doubleValue()));
			}
			return new NthRoot(new RationalNumber(BigInteger.ONE,denominator),k.intValue());
		}
		return new RationalNumber(root1, root2);
	}
	
	/**
	 * Applies the rationalRoot scheme to a non-negative integer, with no denominator. Example: for
	 * 2000 = 20²·5 the search ends at m = 45, the countdown first hits i = 20, and the result is
	 * NthRoot(20, 5) ≈ 44.72.
	 */
	static Expression integerRoot(IntegerExpression n) {
		if (n.isNegative()) {
			return new RealNumber(Double.NaN);
		}
		BigInteger k=n.getValue();
		BigInteger root1;
		// At a million or more, only a perfect square stays exact, as an integer; anything else
		// becomes a double.
		if (k.compareTo(BigInteger.valueOf(1_000_000))>=0) {
			root1=BigInteger.valueOf((long)Math.sqrt(n.value.abs().doubleValue()));
			boolean rOk=true;
			if (root1.pow(2).compareTo(n.value.abs())!=0) {
				rOk=false;
				root1=root1.add(BigInteger.ONE);
				if (root1.pow(2).compareTo(n.value.abs())==0) {
					rOk=true;
				}
			}
			if (rOk) {
				return new IntegerExpression(root1);
			} else {
				return new RealNumber(Math.sqrt(n.doubleValue()));
			}
		}
		int a=1_000;
		int b=0;
		boolean perfectSquare=false;
		int m=0;
		do {
			m=(a+b)/2;
			int comparison = k.compareTo(BigInteger.valueOf((long)m*m));
			if (comparison==0) {
				perfectSquare=true;
				break;
			} else if (comparison<0) {
				if (b!=m) {
					a=m;
				} else {
					break;
				}
			} else {
				if (b!=m) {
					b=m;
				} else {
					m++;
					break;
				}
			}
		} while (true);
		if (perfectSquare) {
			root1=BigInteger.valueOf(m);
		} else {
			for (int i=m; i>1; i--) {
				if (k.remainder(BigInteger.valueOf(i*(long)i)).compareTo(BigInteger.ZERO)==0) {
					IntegerExpression p=new IntegerExpression(BigInteger.valueOf(i));
					k=k.divide(BigInteger.valueOf(i*(long)i));
					if (k.compareTo(BigInteger.valueOf(1_000l))>0) {
						return new RealNumber(Math.sqrt(n.doubleValue()));
					}
					return new NthRoot(p,k.intValue());
				}
			}
			if (k.compareTo(BigInteger.valueOf(1_000L))>0) {
				return new RealNumber(Math.sqrt(n.doubleValue()));
			}
			return new NthRoot(new IntegerExpression(BigInteger.ONE),k.intValue());
		}
		return new IntegerExpression(root1);
	}
	
	/**
	 * Builds innerexpression·√n without factoring n, so nthRoot(1/2, 8) keeps radicand 8. A
	 * rational value with n up to 1000 stays exact; anything else becomes the product as a double.
	 */
	static Expression nthRoot(Expression innerexpression, int n) {
		innerexpression=innerexpression.normalize();
		if (innerexpression.isRational()&&n<=1_000) {
			return new NthRoot((AbstractRationalNumber)innerexpression,n);
		}
		return new RealNumber(innerexpression.doubleValue()*Math.sqrt(n));
	}
	
	/**
	 * Returns a·√i·√j. With g = gcd(i, j), √i·√j = √(i·j) = g·√(i·j/g²), so the coefficient gains
	 * a factor g and the radicand becomes i·j/g². Example i = 2, j = 6: g = 2, radicand 12/4 = 3,
	 * result 2a·√3.
	 */
	private static Expression productRoot(Expression a, int i, int j) {
		a=a.normalize();
		if (a.isRational()) {
			int commondivisor = gcd(i,j);
			int totalmultiplicity = i*j/(commondivisor*commondivisor);
			Expression result = a.times(new IntegerExpression(BigInteger.valueOf(commondivisor)));
			if (result.isRational()&&totalmultiplicity<=1_000) {
				return new NthRoot((AbstractRationalNumber)result,totalmultiplicity);
			}
			return new RealNumber(result.doubleValue()*Math.sqrt(totalmultiplicity));
		}
		return new RealNumber(a.doubleValue()*Math.sqrt(i)*Math.sqrt(j));
	}
	
	/**
	 * Euclid's algorithm: the smaller argument goes first, then gcdStep recurses on (b mod a, a).
	 * Example: gcd(6, 4) swaps to (4, 6), then 6 mod 4 = 2 and 4 mod 2 = 0, giving 2. A zero
	 * argument ends up as the divisor of %, which throws ArithmeticException.
	 */
	public static int gcd(int a, int b) {
		if (a>b) {
			int p=b;
			b=a;
			a=p;
		}
		return gcdStep(a,b);
	}
	
	private static int gcdStep(int a, int b) {
		int remainder=b%a;
		if (remainder==0) {
			return a;
		} else {
			return gcdStep(remainder,a);
		}
	}
	
	@Override
	public Expression divide(Expression rightmultiplicand) {
		// Only rationals and kind '3' operands are handled here; the casts below rely on that tag.
		if (!rightmultiplicand.isRational()&&rightmultiplicand.kind!='3') {
			return super.divide(rightmultiplicand);
		}
		Expression rect;
		// c√r / q = (c/q)√r, and c√r / d√r = c/d. With unequal radicands, c√r / d√s =
		// (c/d)(1/s)√(r·s), since 1/√s = √s/s. Example: √2/√3 = (1/3)√6 ≈ 0.816.
		if (rightmultiplicand.isRational()) {
			rect=nthRoot(coefficient.divide(rightmultiplicand),radicand);
		} else if (radicand==((NthRoot)rightmultiplicand).radicand) {
			rect=coefficient.divide(((NthRoot)rightmultiplicand).coefficient);
		} else {
			rect=productRoot(coefficient.divide(((NthRoot)rightmultiplicand).coefficient).times(new RationalNumber(BigInteger.ONE,BigInteger.valueOf(((NthRoot)rightmultiplicand).radicand))),radicand,((NthRoot)rightmultiplicand).radicand);
		}
		return rect.normalize();
	}
	
	public BigInteger getDenominator() {
		return coefficient.denominator();
	}
	
	public BigInteger getNumerator() {
		return coefficient.numerator();
	}
	
	public int getRadicand() {
		return radicand;
	}
	
	/**
	 * Only the coefficient is consulted here and in isInfinite and isUndefined.
	 */
	public boolean isTooLarge() {
		return coefficient.isTooLarge();
	}
	
	@Override
	public boolean isInfinite() {
		return coefficient.isInfinite();
	}
	
	@Override
	public boolean isWholeNumber() {
		return false;
	}
	
	@Override
	public boolean isNegative() {
		return coefficient.isNegative();
	}
	
	@Override
	public boolean isUndefined() {
		return coefficient.isUndefined();
	}
	
	@Override
	public boolean isZero() {
		// A radicand of 0 also counts as zero, whatever the coefficient is.
		return coefficient.isZero()||radicand==0;
	}
	
	@Override
	public Expression add(Expression rightaddend) {
		// Exact addition needs equal radicands, since c√r + d√r = (c+d)√r; the && short-circuit
		// makes sure the cast only runs on kind '3' operands.
		if (rightaddend.kind=='3'&&radicand==((NthRoot)rightaddend).radicand) {
			if (rightaddend.isZero()) {
				return this;
			} else if (isZero()) {
				return rightaddend;
			} else {
				return nthRoot(coefficient.add(((NthRoot)rightaddend).coefficient),radicand).normalize();
			}
		}
		return super.add(rightaddend);
	}
	
	@Override
	public Expression times(Expression rightmultiplicand) {
		if (!rightmultiplicand.isRational()&&rightmultiplicand.kind!='3') {
			return super.times(rightmultiplicand);
		}
		Expression rect;
		// c√r·q = (cq)√r, and c√r·d√r = c·d·r, a rational; unequal radicands go through
		// productRoot. Example: ½√3·½√3 = ¼·3 = 3/4.
		if (rightmultiplicand.isRational()) {
			rect=nthRoot(coefficient.times(rightmultiplicand),radicand);
		} else {
			if (radicand==((NthRoot)rightmultiplicand).radicand) {
				rect=coefficient.times(((NthRoot)rightmultiplicand).coefficient).times(new IntegerExpression(radicand));
			} else {
				rect=productRoot(coefficient.times(((NthRoot)rightmultiplicand).coefficient),radicand,((NthRoot)rightmultiplicand).radicand);
			}
		}
		return rect.normalize();
	}
	
	@Override
	public Expression acosDeg() {
		// 0.5 is exact in binary, so a coefficient of exactly ±1/2 matches. ½√2 and ½√3 are the
		// cosines of 45° and 30°, and their negatives give 135° and 150°.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return new IntegerExpression(45l);
			} else if (radicand==3) {
				return new IntegerExpression(30l);
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return new IntegerExpression(135l);
			} else if (radicand==3) {
				return new IntegerExpression(150l);
			}
		}
		return super.acosDeg();
	}

	@Override
	public Expression acosGrad() {
		// In gradians, 45° = 50, 30° = 100/3, 135° = 150 and 150° = 500/3.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return new IntegerExpression(50l);
			} else if (radicand==3) {
				return new RationalNumber(100l,3l);
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return new IntegerExpression(150l);
			} else if (radicand==3) {
				return new RationalNumber(500l,3);
			}
		}
		return super.acosGrad();
	}

	@Override
	public Expression acosRad() {
		// The same table in radians is π/4, π/6, 3π/4 and 5π/6.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return ExactAngle.PI_QUARTER;
			} else if (radicand==3) {
				return ExactAngle.PI_SIXTH;
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return new RationalNumber(3l,4l).times(ExactAngle.PI);
			} else if (radicand==3) {
				return new RationalNumber(5l,6l).times(ExactAngle.PI);
			}
		}
		return super.acosRad();
	}

	@Override
	public Expression negate() {
		return nthRoot(coefficient.negate(),radicand);
	}
	
	@Override
	public Expression power(Expression exponent) {
		// Only kind '6' exponents are worked out exactly, because the code casts them to
		// IntegerExpression; every other exponent goes to the superclass.
		if (exponent.kind!='6') {
			return super.power(exponent);
		}
		if (isUndefined()||exponent.isUndefined()) {
			return RealNumber.UNDEFINED;
		}
		// x⁰ is 1, except for an infinite base, which gives UNDEFINED.
		if (exponent.isZero()) {
			return isInfinite()?RealNumber.UNDEFINED:IntegerExpression.one;
		}
		IntegerExpression i=(IntegerExpression)exponent;
		Expression result;
		if (i.value.compareTo(BigInteger.ONE)==0) {
			result=this;
		} else if (i.value.remainder(new BigInteger("2")).compareTo(BigInteger.ZERO)==0) {
			result=coefficient.power(exponent).times(new IntegerExpression(BigInteger.valueOf(radicand))
				.power(exponent.divide(new IntegerExpression(new BigInteger("2")))));
		} else {
			// Odd e: (c√r)^|e| = c^|e|·r^((|e|−1)/2)·√r, and a negative e takes the reciprocal.
			// Example: (2√3)³ = 8·3·√3 = 24√3.
			Expression basepower=coefficient.power(exponent.abs());
			Expression indexpower=new IntegerExpression(BigInteger.valueOf(radicand))
					.power(new IntegerExpression(i.value.abs().subtract(BigInteger.ONE).divide(BigInteger.valueOf(2))));
			if (exponent.isNegative()) {
				result=IntegerExpression.one.divide(nthRoot(basepower.times(indexpower),radicand));
			} else {
				result=nthRoot(basepower.times(indexpower),radicand);
			}
		}
		// When complex values are allowed, an undefined real result is redone in polar form. |x|
		// is raised to e and argRad is multiplied by e, and the two parts passed on are |x|^e
		// times the cosine and times the sine of that angle, in that order.
		if (result.isUndefined()&&Expression.allowComplex) {
			Expression realPowPart = this.abs().power(exponent);
			Expression angle = argRad().times(exponent);
			Expression sine = angle.cosRad();
			// values within 1e-14 of zero are taken as exactly zero
			if (sine.compareTo(1e-14)<0&&sine.compareTo(-1e-14)>0) {
				sine=IntegerExpression.zero;
			}
			Expression cosine = angle.sinRad();
			if (cosine.compareTo(1e-14)<0&&cosine.compareTo(-1e-14)>0) {
				cosine=IntegerExpression.zero;
			}
			return new ComplexExpression(realPowPart.times(sine),realPowPart.times(cosine)).normalize();
		} else {
			return result.normalize();
		}
	}
	
	@Override
	public Expression asinDeg() {
		// ½√2 and ½√3 are the sines of 45° and 60°; negative coefficients mirror them to −45° and
		// −60°.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return new IntegerExpression(45l);
			} else if (radicand==3) {
				return new IntegerExpression(60l);
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return new IntegerExpression(-45l);
			} else if (radicand==3) {
				return new IntegerExpression(-60l);
			}
		}
		return super.asinDeg();
	}

	@Override
	public Expression asinGrad() {
		// In gradians, 45° = 50 and 60° = 200/3, with signs following the coefficient.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return new IntegerExpression( 50l);
			} else if (radicand==3) {
				return new RationalNumber(200l,3l);
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return new IntegerExpression(-50l);
			} else if (radicand==3) {
				return new RationalNumber(-200l,3l);
			}
		}
		return super.asinGrad();
	}

	@Override
	public Expression asinRad() {
		// In radians these are π/4 and π/3, negated for a coefficient of −½.
		double a=coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (a==0.5) {
			if (radicand==2) {
				return ExactAngle.PI_QUARTER;
			} else if (radicand==3) {
				return ExactAngle.PI_THIRD;
			}
		}
		if (a==-0.5) {
			if (radicand==2) {
				return ExactAngle.PI_QUARTER.negate();
			} else if (radicand==3) {
				return ExactAngle.PI_THIRD.negate();
			}
		}
		return super.asinRad();
	}

	@Override
	public Expression atanDeg() {
		// Multiplying the numerator by 3 before dividing makes a coefficient of exactly 1/3 compare equal
		// to 1.0. (1/3)·√3 and 1·√3 are the tangents of 30° and 60°.
		double a=3*coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		// Only radicand 3 has exact arctangents here; coefficients of −1/3 and −1 give −30° and
		// −60°.
		if (radicand==3) {
			if (a==1d) {
				return new IntegerExpression(30l);
			} else if (a==3d) {
				return new IntegerExpression(60l);
			} else if (a==-1d) {
				return new IntegerExpression(-30l);
			} else if (a==-3d) {
				return new IntegerExpression(-60l);
			}
		}
		return super.atanDeg();
	}

	@Override
	public Expression atanGrad() {
		double a=3*coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (radicand==3) {
			if (a==1d) {
				return new RationalNumber(new BigInteger("100"),new BigInteger("3"));
			} else if (a==3d) {
				return new RationalNumber(new BigInteger("200"),new BigInteger("3"));
			} else if (a==-1d) {
				return new RationalNumber(new BigInteger("-100"),new BigInteger("3"));
			} else if (a==-3d) {
				return new RationalNumber(new BigInteger("-200"),new BigInteger("3"));
			}
		}
		return super.atanGrad();
	}

	@Override
	public Expression atanRad() {
		double a=3*coefficient.numerator().doubleValue()/coefficient.denominator().doubleValue();
		if (radicand==3) {
			if (a==1d) {
				return ExactAngle.PI_SIXTH;
			} else if (a==3d) {
				return ExactAngle.PI_THIRD;
			} else if (a==-1d) {
				return ExactAngle.PI_SIXTH.negate();
			} else if (a==-3d) {
				return ExactAngle.PI_THIRD.negate();
			}
		}
		return super.atanRad();
	}

	@Override
	public Expression subtract(Expression rightsubtrahend) {
		// c√r − d√r = (c−d)√r for equal radicands; a zero left operand returns the negated right
		// operand.
		if (rightsubtrahend.kind=='3'&&radicand==((NthRoot)rightsubtrahend).radicand) {
			if (rightsubtrahend.isZero()) {
				return this;
			} else if (isZero()) {
				return rightsubtrahend.negate();
			} else {
				return nthRoot(coefficient.subtract(((NthRoot)rightsubtrahend).coefficient),radicand).normalize();
			}
		}
		return super.subtract(rightsubtrahend);
	}
	
	@Override
	public String toString() {
		// Writes the kind tag '3', then the coefficient, '=' and the radicand; the String
		// constructor splits the coefficient=radicand layout at '='.
		return String.valueOf('3')+coefficient.toString()+"="+Integer.toString(radicand);
	}
	
	@Override
	public Expression normalize() {
		// Zero collapses to the shared integer zero, so callers never get back a zero NthRoot.
		if (isZero()) {
			return IntegerExpression.zero;
		}
		// When the coefficient reports isTooLarge, the exact form is dropped for its double value.
		if (isTooLarge()) {
			return new RealNumber(doubleValue());
		}
		return this;
	}

	@Override
	public int compareTo(double rightnumber) {
		// Compares through the double value, so exactness is lost: for example ½√2 ≈ 0.7071
		// compares below 0.71.
		return Double.compare(doubleValue(),rightnumber);
	}
	
	@Override
	public double doubleValue() {
		// The square root of radicand is taken whatever the radicand is, matching how every factory in
		// this class builds values.
		return coefficient.doubleValue()*Math.sqrt(radicand);
	}

}
