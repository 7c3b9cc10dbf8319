/*
 * Static helpers for a calculator's statistics and integer functions: interval probabilities for
 * discrete and continuous distributions, random samplers, descriptive statistics, gamma and beta
 * functions, and integer arithmetic modulo a power of two. Discrete probabilities add up
 * probability masses computed in log space with logFactorial. Continuous probabilities are
 * differences of two CDF values, built on regularizedIncompleteBeta, on gammaCdf (which uses
 * logLowerIncompleteGamma and logGamma) or on a Simpson integral of the standard normal density.
 * Very large parameters switch to a normal approximation, widening the bounds by 0.5 on each side.
 * Bad input either throws an Exception whose message is a key such as "matherror" or returns NaN,
 * depending on the method.
 */
package fenterio.scientificcalculatorpro;

import app.calc.FactorialTables;
import java.math.BigInteger;
import java.util.Random;

/**
 * Has only static members and is never instantiated; every method is called through the class
 * name.
 */
public abstract class DistributionMath {
    /**
     * Returns P(xStart ≤ X ≤ xEnd) for a Poisson variable with mean lambda, as CDF(xEnd) −
     * CDF(xStart − 1). Example with lambda=2 and xStart=xEnd=1: CDF(1) − CDF(0) = 3e⁻² − e⁻² ≈
     * 0.2707.
     */
    public static double poissonIntervalProbability(double lambda, double xStart, double xEnd) throws Exception {
        if (lambda < 0 || xStart > xEnd || xStart % 1 != 0 || xEnd % 1 != 0 || xStart < 0 || xEnd < 0) {
            throw new Exception("matherror");
        }

        // A zero mean puts all mass on 0, so the answer is 1 exactly when the interval holds 0.
        // This branch also keeps log(0) out of poissonCdf.
        if (lambda == 0) {
            if (xStart <= 0 && xEnd >= 0)
                return 1;
            return 0;
        }

        if (xEnd == Double.POSITIVE_INFINITY)
            xEnd = Double.MAX_VALUE;

        if (lambda == 0)
            return 0;

        // Uses a normal approximation with mean and variance both equal to lambda, widening the
        // bounds by half a unit for the discrete steps.
        if (lambda > 10000 && (xEnd - xStart) > 10000 || lambda > 1e9) {
            return normalIntervalProbability(lambda, lambda, xStart - 0.5, xEnd + 0.5);
        }

        double bottomProb = 0;

        // An interval that starts at 0 has no lower tail to subtract.
        if (xStart != 0)
            bottomProb = poissonCdf(lambda, xStart - 1);

        return poissonCdf(lambda, xEnd) - bottomProb;
    }

    /**
     * Adds the terms exp(j·ln λ − λ − ln j!) for j from 0 to x. The first loop covers the terms up
     * to the mode, capped at x. The while loop continues past the mode and returns 1 once a term
     * underflows to zero, because the sum has then reached 1 to double precision.
     */
    private static double poissonCdf(double lambda, double x) {
        int j = 0;
        double P = 0;

        int k;
        // k = floor(min(λ, x)), so the first loop never passes x.
        if (lambda > x)
            k = (int) x;
        else
            k = (int) lambda;

        for (j = 0; j < k + 1; j++) {
            P += Math.exp(j * Math.log(lambda) - lambda - DistributionMath.logFactorial(j));
        }

        // Because k + 1 < x + 1 means k < x, this ends at k = x for whole x. Example with λ=2 and
        // x=5: the first loop adds j=0..2, then this loop adds k=3, 4 and 5.
        while (k + 1 < x + 1) {
            k++;

            double F = Math.exp(k * Math.log(lambda) - lambda - DistributionMath.logFactorial(k));

            if (F == 0)
                return 1;

            P += F;
        }

        // Caps any rounding overshoot at 1.
        return P > 1 ? 1 : P;
    }

    /**
     * Computes base^exp modulo 2^logicBits with BigInteger, so the result lies in [0,
     * 2^logicBits). BigInteger needs a positive modulus, which holds for logicBits 0 to 62. A
     * negative exp makes modPow invert base, which throws ArithmeticException for an even base.
     */
    public static long modularPower(long base, long exp) {
        return BigInteger.valueOf(base).modPow(
                BigInteger.valueOf(exp), BigInteger.valueOf(1L << MainActivity.logicBits)).longValue();
    }

    /**
     * Draws from an exponential distribution with rate mu by inverse transform: −ln(1 − U)/mu,
     * where U is uniform in [0, 1). Example: U=0.5 and mu=2 give ln 0.5 / −2 ≈ 0.3466.
     */
    public static double exponentialRandom(double mu) throws Exception {
        if (mu < 0)
            throw new Exception("matherror");

        double x = new Random().nextDouble();

        if (x == 1)
            x = 1 - 1e-15;

        return Math.log(1 - x) / -mu;
    }

    /**
     * Returns a uniform value in [a, b). Returns NaN if a > b or if either bound is beyond
     * ±9.9999999999999E13.
     */
    public static double uniformRandom(double a, double b) {
        if (a < -9.9999999999999E13 || a > 9.9999999999999E13 || b < -9.9999999999999E13 || b > 9.9999999999999E13 || a > b)
            return Double.NaN;

        return a + ((b - a) * new Random().nextDouble());
    }

    /**
     * Returns a whole number drawn uniformly from the inclusive range [a, b]. Both bounds must be
     * whole and within ±9.99999999999999E14. Example: a=1 and b=6 give Min=1, Max=7, diff=6, and a
     * result lim+1 in 1..6.
     */
    public static double discreteUniformRandom(double a, double b) {
        if (a % 1 != 0 || b % 1 != 0 || a < -9.99999999999999E14 || a > 9.99999999999999E14 || b < -9.99999999999999E14 || b > 9.99999999999999E14) {
            return Double.NaN;
        }

        long Min = (long) a, Max = ((long) b) + 1;

        // a > b leaves an empty range, giving NaN.
        if (Max <= Min) {
            return Double.NaN;
        }

        Random r = new Random();

        long diff = Max - Min, n, lim;

        // Shifting left and then unsigned-right clears the sign bit, so n is a non-negative 63-bit
        // value. A draw is rejected when n − lim + diff − 1 overflows to a negative value. That
        // happens when n falls in the last, incomplete block of diff values, which would favour
        // small remainders.
        do {
            n = r.nextLong() << 1 >>> 1;
            lim = n % diff;
        } while (n - lim + (diff - 1) < 0);

        return lim + Min;
    }

    /**
     * Counts successes in whole-number trials, each a success when a uniform draw is below p.
     * Above 10⁴ trials it instead rounds a normal draw with mean np and variance np(1−p).
     */
    public static double binomialRandom(double trials, double successProbability) {
        if (trials % 1 != 0 || trials < 0 || successProbability < 0 || successProbability > 1)
            return Double.NaN;

        if (trials > 1e4) {
            double mean = trials * successProbability, variance = mean * (1 - successProbability);

            return Math.round(normalRandom(mean, variance));
        }

        long outTrials = 0;

        int inTrials = (int) trials;
        double x;
        Random rand = new Random();

        for (int i = 0; i < inTrials; i++) {
            x = rand.nextDouble();

            if (x < successProbability) {
                outTrials++;
            }
        }

        return outTrials;
    }

    /**
     * The second argument is a variance, so the Gaussian draw is scaled by its square root.
     */
    public static double normalRandom(double mean, double variance) {
        if (variance < 0)
            return Double.NaN;

        return new Random().nextGaussian() * Math.sqrt(variance) + mean;
    }

    /**
     * Multiplies uniform draws until the product falls to e^(−mu); the number of factors minus one
     * is the sample. To keep e^(−mu) from underflowing, f is multiplied by e^mu in chunks of at
     * most 500 whenever it drops below e. mu becomes −1 once it is fully used up.
     */
    public static double poissonRandom(double mu) {
        if (mu < 0) {
            return Double.NaN;
        }

        if (mu > 1e4) {
            return Math.round(normalRandom(mu, mu));
        }

        int r = 0;
        double f = 1;
        Random s = new Random();

        do {
            r++;

            double t = s.nextDouble();
            f *= t;

            // This check runs before the loop test. So the loop can only stop (f ≤ 1) after all of
            // mu has been folded into f. With mu=1, it stops once the product of draws is ≤ e⁻¹.
            if (f < Math.E && mu > 0) {
                if (mu > 500) {
                    f *= Math.pow(Math.E, 500);
                    mu -= 500;
                } else {
                    f *= Math.pow(Math.E, mu);
                    mu = -1;
                }
            }

        } while (f > 1);

        return r - 1;
    }

    public static double standardDeviation(double[] data) {
        // Population deviation sqrt(Σx²/n − mean²); rounding below zero, as for equal values, is
        // taken as zero. An empty array gives NaN.
        return Math.sqrt(Math.max(0, DistributionMath.sumOfSquares(data) / data.length - DistributionMath.mean(data) * DistributionMath.mean(data)));
    }

    /**
     * Integrates the standard normal density from a to b by Simpson's rule with 2000 subintervals.
     * Clamping the bounds to ±40 keeps h finite for infinite bounds, and the density beyond ±40 is
     * negligible. If a > b, h is negative, so the result is negative. Example: (−∞, 0) is clamped
     * to (−40, 0) and gives ≈ 0.5.
     */
    public static double normalIntegral(double a, double b) {
        // Limit both bounds to [-40, 40]
        if (a < -40)
            a = -40;

        if (a > 40)
            a = 40;

        if (b < -40)
            b = -40;

        if (b > 40)
            b = 40;

        double differ = b - a;
        int n = 2000;
        double h = differ / n;
        double total = Math.pow(Math.E, -0.5 * a * a);
        int k;

        // Simpson weights: 4 at odd points, 2 at even interior points, 1 at both ends. This needs
        // an even n, which 2000 is.
        for (int i = 1; i < n; i++) {
            k = i % 2;
            if (k == 1) {
                double x = a + i * h;
                total += 4 * Math.pow(Math.E, -0.5 * x * x);
            }


            if (k == 0) {
                double x = a + i * h;
                total += 2 * Math.pow(Math.E, -0.5 * x * x);
            }
        }

        double y = Math.pow(Math.E, -0.5 * b * b);
        total += y;

        // Multiplies by the density's constant 1/√(2π) and by Simpson's h/3.
        return total * (1 / Math.sqrt(2 * Math.PI)) * (h / 3);
    }

    public static double standardNormalPdf(double x) {
        return 1 / Math.sqrt(2 * Math.PI) * Math.exp(-x * x / 2);
    }

    /**
     * An empty array gives 0.
     */
    public static double sum(double[] data) {
        double total = 0;

        for (double d : data)
            total += d;

        return total;
    }

    public static double sumOfSquares(double[] data) {
        double total = 0;

        for (double d : data)
            total += d * d;

        return total;
    }

    /**
     * Bessel correction: scales the population deviation by √(n/(n−1)). A single value gives 0
     * times Infinity, which is NaN.
     */
    public static double sampleStandardDeviation(double[] data) {
        return DistributionMath.standardDeviation(data) * Math.sqrt((double) data.length / (double) (data.length - 1));
    }

    /**
     * Returns P(t1 ≤ T ≤ t2) for Student's t with df degrees of freedom. Each CDF value uses x =
     * df/(df + t²): the CDF is 1 − I_x(df/2, ½)/2 for t > 0, I_x(df/2, ½)/2 for t < 0, and 0.5 at
     * t = 0. Example: df=1 and t=1 give x=½ and a CDF of 0.75.
     */
    public static double tIntervalProbability(double df, double t1, double t2) throws Exception {
        if (df <= 0 || t1 > t2) {
            throw new Exception("matherror");
        }

        // Equal bounds return the density at that point, not zero.
        if (t1 == t2) {
            return tPdf(t1, df);
        }

        // Above 10⁷ degrees of freedom the t distribution is treated as standard normal.
        if (df > 1e7) {
            return DistributionMath.normalIntegral(t1, t2);
        }

        double i;
        double j;
        double x;

        // Infinite bounds skip the beta evaluation. They are given their limit values after both
        // branches.
        if (Double.isInfinite(t1)) {
            i = 0;
        } else {
            i = 0;

            if (t1 == 0) {
                i = 0.5;
            }

            if (t1 > 0) {
                x = df / (df + t1 * t1);
                i = 1 - 0.5 * DistributionMath.regularizedIncompleteBeta(x, df / 2, 0.5);
            }

            if (t1 < 0) {
                x = df / (df + t1 * t1);
                i = 0.5 * DistributionMath.regularizedIncompleteBeta(x, df / 2, 0.5);
            }
        }

        if (Double.isInfinite(t2)) {
            j = 0;
        } else {
            j = 0;

            if (t2 == 0) {
                j = 0.5;
            }

            if (t2 > 0) {
                x = df / (t2 * t2 + df);
                j = 1 - 0.5 * DistributionMath.regularizedIncompleteBeta(x, df / 2, 0.5);
            }

            if (t2 < 0) {
                x = df / (df + t2 * t2);
                j = 0.5 * DistributionMath.regularizedIncompleteBeta(x, df / 2, 0.5);
            }
        }

		// These set these cases to their true values

        if (t2 == Double.NEGATIVE_INFINITY)
            j = 0;

        if (t2 == Double.POSITIVE_INFINITY)
            j = 1;

        if (t1 == Double.NEGATIVE_INFINITY)
            i = 0;

        if (t1 == Double.POSITIVE_INFINITY)
            i = 1;

        return j - i;
    }

    /**
     * Density of t in log form: lnΓ((df+1)/2) − ½·ln(π·df) − lnΓ(df/2) − (df+1)/2·ln(1 + t²/df),
     * then exponentiated.
     */
    public static double tPdf(double t, double df) {
        return Math.exp(DistributionMath.logGamma((df + 1) / 2) - 0.5 * Math.log(Math.PI * df) - DistributionMath.logGamma(df / 2) - ((df + 1) / 2) * Math.log(1 + (t / df) * t));
    }

    /**
     * Returns P(chi1 ≤ X ≤ chi2) for chi-square with a positive whole df. Negative bounds are
     * clamped to 0, the edge of the support. Each CDF is gammaCdf(df/2, 1, chi/2). Example: df=2
     * over [0, 2] gives 1 − e⁻¹ ≈ 0.632.
     */
    public static double chiSquareIntervalProbability(double df, double chi1, double chi2) throws Exception {
        if (df <= 0 || df % 1 != 0 || chi1 > chi2) {
            throw new Exception("matherror");
        }

        if (chi1 < 0) {
            chi1 = 0;
        }

        if (chi2 < 0) {
            chi2 = 0;
        }

        if (chi1 == chi2) {
            return chiSquarePdf(df, chi1);
        }

        double i;

        if (chi1 == Double.POSITIVE_INFINITY) {
            i = 1;
        } else {
            i = 0;

            if (chi1 != 0) {
                i = DistributionMath.gammaCdf(df / 2, 1, chi1 / 2);
            }
        }

        double j;

        if (chi2 == Double.POSITIVE_INFINITY) {
            j = 1;
        } else {
            j = 0;

            if (chi2 != 0) {
                j = DistributionMath.gammaCdf(df / 2, 1, chi2 / 2);
            }
        }

        return j - i;
    }

    /**
     * Chi-square density in log form: (df/2 − 1)·ln χ − χ/2 − (df/2)·ln 2 − lnΓ(df/2).
     */
    public static double chiSquarePdf(double df, double chi) {
        return Math.exp((df / 2 - 1) * Math.log(chi) - chi / 2 - df / 2 * Math.log(2) - DistributionMath.logGamma(df / 2));
    }

    /**
     * Returns P(f1 ≤ F ≤ f2) for the F distribution, using CDF(f) = I_y(df1/2, df2/2) with y =
     * df1·f/(df1·f + df2). Here j holds the CDF at f1 and i the CDF at f2, so the result is i − j.
     */
    public static double fIntervalProbability(double df1, double df2, double f1, double f2) throws Exception {
        if (df1 <= 0 || df2 <= 0 || f1 > f2) {
            throw new Exception("matherror");
        }

        if (f1 < 0) {
            f1 = 0;
        }

        if (f2 < 0) {
            f2 = 0;
        }

        if (f1 == f2) {
            return fPdf(df1, df2, f1);
        }

        double j;

        if (f1 == Double.POSITIVE_INFINITY) {
            j = 1;
        } else {
            j = DistributionMath.regularizedIncompleteBeta(
                    (df1 * f1) / (df1 * f1 + df2), df1 / 2, df2 / 2);
        }

        double i;

        if (f2 == Double.POSITIVE_INFINITY) {
            i = 1;
        } else {
            i = DistributionMath.regularizedIncompleteBeta(
                    (df1 * f2) / (df1 * f2 + df2), df1 / 2, df2 / 2);
        }

        return i - j;
    }

    /**
     * F density in log form, with logBeta giving the normalising constant.
     */
    public static double fPdf(double df1, double df2, double x) {
        return Math.exp((df1 / 2) * Math.log(df1 / df2) + (df1 / 2 - 1) * Math.log(x) - (df1 / 2 + df2 / 2) * Math.log(1 + (df1 / df2) * x) - DistributionMath.logBeta(df1 / 2, df2 / 2));
    }

    /**
     * B(α, β) = Γ(α)Γ(β)/Γ(α+β), computed with logGamma so large arguments do not overflow.
     */
    public static double betaFunction(double alpha, double beta) {
        if (alpha <= 0 || beta <= 0) {
            return Double.NaN;
        }

        return Math.exp(DistributionMath.logGamma(alpha) + DistributionMath.logGamma(beta) - DistributionMath.logGamma(alpha + beta));
    }

    /**
     * Regularized incomplete beta I_x(a, b). Exact results cover x outside (0, 1) and a or b equal
     * to 1, since b=1 gives x^a and a=1 gives 1 − (1−x)^b.
     */
    public static double regularizedIncompleteBeta(double x, double a, double b) {
        if (a <= 0 || b <= 0)
            return Double.NaN;

        if (x >= 1)
            return 1;

        if (x <= 0)
            return 0;

        if (a == 1 && b == 1)
            return x;

        if (b == 1)
            return Math.pow(x, a);

        if (a == 1)
            return 1 - Math.pow(1 - x, b);

        // With a parameter below 1 the integrand t^(a−1)(1−t)^(b−1) is unbounded at an end, so a
        // series replaces Simpson's rule: I_x(a, b) = x^a/(a·B(a, b))·₂F₁(a, 1−b; a+1; x). For a <
        // 1 ≤ b it uses I_x(a, b) = 1 − I_{1−x}(b, a).
        if (a < 1 || b < 1) {
            double total;

            if (b < 1) {
                total = Math.pow(x, a) / a * hypergeometric2F1(a, 1 - b, a + 1, x) / betaFunction(a, b);
            } else {
                double s = 1 - x;
                total = 1 - Math.pow(s, b) / b * hypergeometric2F1(b, 1 - a, b + 1, s) / betaFunction(b, a);
            }

            if (total > 1)
                total = 1;

            if (total < 0)
                total = 0;

            return total;
        }

        // Simpson's rule with 2000 subintervals over [0, x] of the beta density in log space;
        // total3 holds −ln B(a, b). The term at t = 0 is left out, since with a > 1 the density is
        // zero there.
        int a1 = (int) 2e3;

        double h = ((x - 0) / a1);
        double total2 = 0;
        double total3 = -DistributionMath.logBeta(a, b);

        for (int i = 1; i < a1; i++) {
            int j = i % 2;

            if (j == 1) {
                double total2a = 4 * Math.exp(total3 + (a - 1) * Math.log(i * h)
                        + ((b - 1) * Math.log(1 - (i * h))));
                total2 = total2 + total2a;
            }

            if (j == 0) {
                double total2b = 2 * Math.exp(total3 + (a - 1) * Math.log(i * h)
                        + ((b - 1) * Math.log(1 - (i * h))));
                total2 = total2 + total2b;
            }
        }

        // The endpoint at x, with weight 1.
        double total3a = Math.exp(total3 + (a - 1) * Math.log(x) + ((b - 1) *
                Math.log(1 - x)));

        // Newton Cotes formula

        total2 = (total2 + total3a) * (h / 3);
        return total2;
    }

    /**
     * Returns P(a ≤ X ≤ b) for a binomial variable. Invalid input returns NaN rather than
     * throwing.
     */
    public static double binomialIntervalProbability(double trials, double successProbability, double a, double b) {
        if (trials % 1 != 0 || a % 1 != 0 || b % 1 != 0 || a > b || successProbability < 0 || successProbability > 1 || a < 0 || b > trials) {
            return Double.NaN;
        }

        // p = 0 or p = 1 put all mass on 0 or on trials. These branches also keep log(0) out of
        // the sum below.
        if (successProbability == 0) {
            if (a <= 0 && b >= 0)
                return 1;

            return 0;
        }

        if (successProbability == 1) {
            if (a <= trials && b >= trials)
                return 1;

            return 0;
        }

        // Uses a normal approximation with mean np and variance np(1−p) when more than 10⁴ terms
        // would be summed or trials exceeds 10⁹.
        if (b - a > 10000 || trials > 1e9) {
            double mu = successProbability * trials;
            double variance = mu * (1 - successProbability);

            return normalIntervalProbability(mu, variance, a - 0.5, b + 0.5);
        }

        double total = 0;

        // Adds C(n, i)·pⁱ·(1−p)^(n−i), with the binomial coefficient taken from logFactorial
        // differences. Example: n=2, p=0.5, a=b=1 gives 2·0.5·0.5 = 0.5.
        for (int i = (int) a; i < b + 1; i++) {
            total += Math.exp(DistributionMath.logFactorial((int) trials) - DistributionMath.logFactorial(
                    (int) trials - i) - DistributionMath.logFactorial(i)
                    + (i * Math.log(successProbability)) + (trials - i) * Math.log(1 - successProbability));
        }

        return total;
    }

    /**
     * Returns P(t1 ≤ X ≤ t2) for an exponential variable with rate mu, using CDF 1 − e^(−μt).
     * Negative bounds clamp to 0. Example: mu=1 over [0, 1] gives ≈ 0.632.
     */
    public static double exponentialIntervalProbability(double mu, double t1, double t2) throws Exception {
        if (mu < 0 || t1 > t2) {
            throw new Exception("matherror");
        }

        if (t1 < 0) {
            t1 = 0;
        }

        if (t2 < 0) {
            t2 = 0;
        }

        if (t1 == t2) {
            return exponentialPdf(mu, t1);
        }

        double i = 1 - Math.exp(-mu * t1);
        double j = 1 - Math.exp(-mu * t2);

        return j - i;
    }

    /**
     * μ·e^(−μx), computed as exp(ln μ − μx). It is 0 for x < 0 and at +∞.
     */
    public static double exponentialPdf(double mu, double x) {
        if (x == Double.POSITIVE_INFINITY) {
            return 0;
        }

        if (x < 0) {
            return 0;
        }

        return Math.exp(Math.log(mu) - mu * x);
    }

    /**
     * Lanczos approximation with g = 7 and nine coefficients. For x < 0.5 it uses the reflection
     * Γ(x) = π/(sin(πx)·Γ(1−x)). Negative whole numbers, the poles, return NaN.
     */
    public static double gammaFunction(double x) {
        if (x < 0) {
            if (x % 1 == 0) {
                return Double.NaN;
            }
        }

        double[] g = {
                0.99999999999980993,
                676.5203681218851,
                -1259.1392167224028,
                771.32342877765313,
                -176.61502916214059,
                12.507343278686905,
                -0.13857109526572012,
                9.9843695780195716e-6,
                1.5056327351493116e-7
        };
        double f = 7;
        double y;

        if (x < 0.5) {
            y = Math.PI / (Math.sin(Math.PI * x) * DistributionMath.gammaFunction(1 - x));
        } else {
            x--;

            y = g[0];

            // After x is decremented, t = x + g + 0.5 = x + 7.5, and the loop adds g[i]/(x+i) for
            // i = 1..8.
            double t = f + 2 + x - 1.5;

            for (int i = 1; i < f + 2; i++) {
                y += g[i] / (x + i);
            }

            y = Math.sqrt(2 * Math.PI) * Math.pow(t, x + 0.5) * Math.exp(-t) * y;
        }

        return y;
    }

    /**
     * Regularized lower incomplete gamma P(α, βx), where β is a rate. It throws for α above 10⁶.
     */
    public static double gammaCdf(double alpha, double beta, double x) throws Exception {
        if (alpha > 1e6) {
            throw new Exception("gammadistalphatohigh");
        }

        if (x == 0) {
            return 0;
        }

        double y = DistributionMath.gammaPdf(alpha, beta, x);

        // If the density at x is tiny and x lies past the mean α/β, the upper tail is negligible,
        // so the result is 1 without running the series.
        if (y < 1.6026e-14) {
            if (x * beta > alpha) {
                return 1;
            }
        }

        // γ(α, βx)/Γ(α), computed as a difference of logarithms.
        y = Math.exp(DistributionMath.logLowerIncompleteGamma(alpha, beta * x) - DistributionMath.logGamma(alpha));

        if (y > 1)
            y = 1;

        return y;
    }

    /**
     * Gamma density with rate β: β^α·x^(α−1)·e^(−βx)/Γ(α).
     */
    public static double gammaPdf(double alpha, double beta, double x) {
        return Math.exp(alpha * Math.log(beta) + (alpha - 1) * Math.log(x) - beta * x - DistributionMath.logGamma(alpha));
    }

    /**
     * Accepts only positive whole numbers. It orders them smaller-first for euclidGcd. Example for
     * 12 and 18: 18 % 12 = 6, then 12 % 6 = 0, giving 6.
     */
    public static double greatestCommonDivisor(double p, double q) throws Exception {
        if (p < 1 || p % 1 != 0 || q < 1 || q % 1 != 0) {
            throw new Exception("matherror");
        }

        if (p > q) {
            double temp = p;
            p = q;
            q = temp;
        }

        return DistributionMath.euclidGcd(p, q);
    }

    /**
     * Recursive Euclid. a must be the nonzero divisor, and each call replaces (a, b) with (b mod
     * a, a).
     */
    private static double euclidGcd(double a, double b) {
        double c = (b % a);
        if (c == 0) {
            return a;
        }

        return DistributionMath.euclidGcd(c, a);
    }

    /**
     * Returns P(t1 ≤ X ≤ t2) with CDF 1 − (1−μ)^x, so P(X=0) = 0 and P(X=1) = μ. Infinite bounds
     * become MAX_VALUE so that they pass the whole-number test and the power goes to 0. Example:
     * μ=0.5 over [1, 2] gives 0.75 − 0 = 0.75.
     */
    public static double geometricIntervalProbability(double mu, double t1, double t2) throws Exception {
        if (t1 < 0) {
            t1 = 0;
        }

        if (t2 < 0) {
            return 0;
        }

        if (t1 == Double.POSITIVE_INFINITY) {
            t1 = Double.MAX_VALUE;
        }

        if (t2 == Double.POSITIVE_INFINITY) {
            t2 = Double.MAX_VALUE;
        }

        if (mu < 0 || mu > 1 || t1 % 1 != 0 || t1 < 0 || t2 % 1 != 0 || t2 < 0 || t2 < t1) {
            throw new Exception("matherror");
        }

        double bottomProb = 0;

        if (t1 != 0)
            bottomProb = geometricCdf(mu, t1 - 1);

        double x = geometricCdf(mu, t2) - bottomProb;
        return x;
    }

    public static double geometricCdf(double mu, double x) {
        return 1 - Math.pow(1 - mu, x);
    }

    public static double hypergeometric2F1(double a, double b, double c, double z) {
        // Function has same restrictions as regularizedIncompleteBeta

        if (z > 0.5) {
            // For z > 0.5 it maps the argument to 1 − z, which is below 0.5, so both recursive
            // calls go straight to the series. The formula is F(a, b; c; z) =
            // Γ(c)Γ(c−a−b)/(Γ(c−a)Γ(c−b))·F(a, b; a+b−c+1; 1−z) +
            // (1−z)^(c−a−b)·Γ(c)Γ(a+b−c)/(Γ(a)Γ(b))·F(c−a, c−b; c−a−b+1; 1−z).
            double gamma1 = DistributionMath.logGamma(c) - DistributionMath.logGamma(c - b);
            double gamma2 = DistributionMath.logGamma(c) - DistributionMath.logGamma(a);
            double partial1 = Math.exp(gamma1) * (
                    DistributionMath.gammaFunction(c - a - b) / DistributionMath.gammaFunction(c - a));
            double partial2 = hypergeometric2F1(a, b, a + b + 1 - c, 1 - z);

            partial1 = partial1 * partial2;

            partial2 = Math.exp(gamma2) * (DistributionMath.gammaFunction(a + b - c) /
                    DistributionMath.gammaFunction(b));
            partial2 = partial2 * Math.pow(1 - z, c - a - b);
            partial2 = partial2 * hypergeometric2F1(c - a, c - b, c + 1 - a - b, 1 - z);

            partial1 = partial1 + partial2;

            return partial1;
        }

        // Power series with 50 terms. Each term's logarithm is the previous one plus ln a + ln b +
        // ln z − ln k − ln c, as a, b, c and k rise by one. The logarithms stay finite only for
        // positive a, b, c and z.
        double A = Math.log(a);
        double B = Math.log(b);
        double C = Math.log(z);
        double D = Math.log(1);
        double E = Math.log(c);
        double sum = A + B + C - D - E;
        double total = 1;
        total = total + Math.exp(sum);
        int k = 1;

        for (int i = 1; i < 50; i++) {
            a = a + 1;
            b = b + 1;
            c = c + 1;
            k = k + 1;
            A = Math.log(a);
            B = Math.log(b);
            C = Math.log(z);
            D = Math.log(k);
            E = Math.log(c);
            sum = sum + A + B + C - D - E;
            total = total + Math.exp(sum);
        }

        return total;
    }

    /**
     * Scales the standard quantile: mean + √variance·z. α of 0 or 1 maps to infinity.
     */
    public static double normalQuantile(double mean, double variance, double alpha) {
        if (variance < 0 || alpha < 0 || alpha > 1)
            return Double.NaN;

        if (alpha == 0)
            return Double.NEGATIVE_INFINITY;

        if (alpha == 1)
            return Double.POSITIVE_INFINITY;

        return (DistributionMath.standardNormalQuantile(alpha) * Math.sqrt(variance) + mean);
    }

    /**
     * Bisects on [−10, 10] until normalIntegral(−10, mid) is within 10⁻⁷ of alpha, then rounds to
     * four decimals. Example: alpha 0.5 is hit at the first midpoint, 0.
     */
    public static double standardNormalQuantile(double alpha) {
        if (alpha < 0 || alpha > 1) {
            throw new ArithmeticException("not a valid probablility");
        }

        double top = 10;
        double bottom = -10;
        double midValue;

        while (true) {
            midValue = (top + bottom) / 2;
            double y = normalIntegral(-10, midValue);
            double x = y - alpha;

            if (x < 0.0000001 && x > -0.0000001) {
                break;
            }

            if (y < alpha) {
                bottom = midValue;
            }

            if (y > alpha) {
                // (top + bottom)/2 is midValue, so this moves the upper end down to the midpoint.
                top = (top + bottom) / 2;
            }

        }

        midValue = Math.round(midValue * 1e4) / 1e4;
        return midValue;
    }

    /**
     * Divides by the gcd before multiplying to keep the intermediate value small. Example: 4 and 6
     * give 4/2·6 = 12.
     */
    public static double leastCommonMultiple(double a, double b) throws Exception {
        if (a < 1 || a % 1 != 0 || b < 1 || b % 1 != 0) {
            throw new Exception("matherror");
        }

        if (a > b) {
            double temp = a;
            a = b;
            b = temp;
        }

        return a / DistributionMath.euclidGcd(a, b) * b;
    }

    public static double logBeta(double p, double q) {
        return DistributionMath.logGamma(p) + DistributionMath.logGamma(q) - DistributionMath.logGamma(p + q);
    }

    /**
     * For n ≤ 64 it reads FactorialTables.logFactorials[n]; a negative n goes out of the array's
     * bounds. Larger n use the Stirling series for lnΓ(z) with z = n+1, which equals ln n!.
     */
    private static double logFactorial(int n) {
        if (n <= 64) {
            return FactorialTables.logFactorials[n];
        } else {
            // Stirling's approximation
            double Lg = (n + 1 - 0.5) * Math.log(n + 1) - (n + 1) + Math.log(2 * Math.PI) * 0.5;
            Lg = Lg + 1.0 / (12.0 * (n + 1)) - 1 / (360 * Math.pow(n + 1, 3));
            return Lg;
        }
    }

    /**
     * Log-space form of the Lanczos approximation in gammaFunction, so large x does not overflow.
     * For x < 0.5 it uses ln π − ln sin(πx) − lnΓ(1−x).
     */
    public static double logGamma(double x) {
        if (x < 0) {
            if (x % 1 == 0) {
                return Double.NaN;
            }
        }
        double[] g = {
                0.99999999999980993,
                676.5203681218851,
                -1259.1392167224028,
                771.32342877765313,
                -176.61502916214059,
                12.507343278686905,
                -0.13857109526572012,
                9.9843695780195716e-6,
                1.5056327351493116e-7
        };

        double f = 7;
        double y;
        double value;

        if (x < 0.5) {
            value = Math.sin(Math.PI * x);
            y = Math.log(Math.PI) - Math.log(value) - DistributionMath.logGamma(1 - x);
        } else {
            x--;

            y = g[0];

            double t = f + 2 + x - 1.5;

            for (int i = 1; i < f + 2; i++) {
                y += g[i] / (x + i);
            }

            y = Math.log(Math.sqrt(2 * Math.PI)) + (x + 0.5) * Math.log(t) - t + Math.log(y);
        }

        return y;
    }

    /**
     * Returns ln γ(a, x) from the series γ(a, x) = x^a·e^(−x)·Σ Γ(a)·x^k/Γ(a+k+1), using 10⁴ terms
     * each computed in log space.
     */
    public static double logLowerIncompleteGamma(double a, double x) {
        if (x == 0) {
            return 0;
        }

        double sum = 0;

        for (int k = 0; k < (int) 1e4; k++) {
            double g = k * Math.log(x) + DistributionMath.logGamma(a);
            sum += Math.exp(g - DistributionMath.logGamma(k + a + 1));
        }

        return a * Math.log(x) - x + Math.log(sum);
    }

    /**
     * An empty array gives 0/0, which is NaN.
     */
    public static double mean(double[] data) {
        return DistributionMath.sum(data) / (double) data.length;
    }

    /**
     * Product modulo 2^logicBits. BigInteger avoids long overflow, and mod returns a value in [0,
     * 2^logicBits) even for negative products.
     */
    public static long modularMultiply(long a, long b) {
        return BigInteger.valueOf(a).multiply(BigInteger.valueOf(b)).mod(
                BigInteger.valueOf(1L << MainActivity.logicBits)).longValue();
    }

    /**
     * Standardises both bounds with σ = √variance and integrates. Equal bounds return the density
     * φ(z)/σ. Example: mean 0 and variance 4 over [−2, 2] become [−1, 1], giving ≈ 0.6827.
     */
    public static double normalIntervalProbability(double mean, double variance, double a, double b) {
        if (a > b || variance <= 0) {
            return Double.NaN;
        }

        if (a == b) {
            double x = (a - mean) / Math.sqrt(variance);
            return 1 / Math.sqrt(variance) * DistributionMath.standardNormalPdf(x);
        }

        double xl = (a - mean) / Math.sqrt(variance);
        double xu = (b - mean) / Math.sqrt(variance);

        return DistributionMath.normalIntegral(xl, xu);
    }

    /**
     * XOR with logicBits one-bits flips the low bits and leaves higher bits of a unchanged.
     * Example: logicBits = 8 and a = 5 give 255 ^ 5 = 250.
     */
    public static long bitwiseComplement(long a) {
        return ((1L << (MainActivity.logicBits)) - 1L) ^ a;
    }
}
