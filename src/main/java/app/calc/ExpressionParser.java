/*
 * Turns calculator input text into a stack of tokens and evaluates that stack to an Expression.
 * tokenize deletes grouping spaces and checks every adjacent character pair, the brackets, and the
 * separators of multi-argument functions. It then splits the text into numbers and
 * single-character keys, reading from the end, and rewrites signs and implicit multiplication so
 * the returned stack pops in left-to-right order. evaluate pops those tokens using a value stack
 * and an operator stack, comparing each incoming infix operator with the pending one to set
 * precedence, and calls itself for every bracketed group or function argument. Failures are
 * Exceptions whose message is a character index in the cleaned text or a short keyword.
 */
package app.calc;

import app.algebra.Expression;
import app.algebra.ExactAngle;
import app.algebra.IntegerExpression;
import app.algebra.RealNumber;
import app.algebra.SymbolicNumber;
import fenterio.scientificcalculatorpro.DistributionMath;
import fenterio.scientificcalculatorpro.MainActivity;

import java.math.BigDecimal;

/**
 * Tokeniser and evaluator for calculator expressions.
 */
public abstract class ExpressionParser {

    /**
     * Evaluates a token stack produced by {@link #tokenize(String)}.
     * Operands go on a value stack, operators on an operator stack; returns the final Expression.
     */
    public static Expression evaluate(StringStack token) throws Exception
    {
        // The value stack holds operands and partial results. The operator stack holds operators
        // still waiting to be applied. On every pass one operator is popped speculatively as y,
        // and each branch below either consumes it or pushes it back.
        ObjectStack value = new ObjectStack();
        StringStack operator = new StringStack();
        // A leading "-" token, which tokenize produces from a leading U+2212, is read as
        // subtraction from zero: "0" is pushed on top of it. Example: "−5" tokenizes to "-", "5"
        // and evaluates as 0 - 5 = -5.
        String temp = token.pop();
        if( temp.equals("-") )
        {
            token.push(temp);
            token.push("0");
        }
        else
            token.push(temp);
        // Each pass reads the next token x against the pending operator y. The loop is left only
        // through the return below or through an exception.
        while( true )
        {
            String x = token.pop();
            String y = operator.pop();
            //returns answer
            if( x == null && y == null )return(value.pop());
            //no tokens left: apply the pending operator
            if( x == null )
            {
                // With no input left, the pending operator takes the top two values, right operand
                // on top. Repeating this pass unwinds the operator stack from the most recent
                // operator down. Example: after 2+3×4 the stacks hold 2, 3, 4 and +, ×, so 3×4 =
                // 12 is formed first and then 2+12 = 14.
                Expression op2 = value.pop();
                Expression op1 = value.pop();
                // These ifs are not chained with else, but y is one operator string, so only the
                // branch matching it pushes a value.
                if( y.equals("*") )
                {
                    value.push(op1.times(op2));
                }
                if( y.equals("^") )
                {
                    // The base and exponent 0 and 0 give RealNumber.UNDEFINED without calling
                    // power. Every other pair goes to power.
                    value.push(op1.isZero() && op2.isZero()? RealNumber.UNDEFINED : op1.power(op2));
                }
                // tokenize inserts "$" as implicit multiplication when
                // MainActivity.implicitMultiply is set, and emits "*" for a sign. Both multiply
                // like "×" here, but they bind at different strengths in the comparisons further
                // down.
                if( y.equals("$") )
                {
                    value.push(op1.times(op2));
                }
                if( y.equals("\u2220") )
                {
                    value.push(op1.polar(op2));
                }
                if( y.equals("\u00f7") )
                {
                    value.push(op1.divide(op2));
                }
                if( y.equals("\u00d7") )
                {
                    value.push(op1.times(op2));
                }
                if( y.equals("+") )
                {
                    value.push(op1.add(op2));
                }
                if( y.equals("-") )
                {
                    value.push(op1.subtract(op2));
                }
                if( y.equals("P") )
                {
                    value.push(op1.permutations(op2));
                }
                if( y.equals("\ue8a1") )
                {
                    value.push(op1.combinations(op2));
                }
                // "⌟" may stand twice in a row, since tokenize allows at most two in a run. For
                // a⌟b⌟c both operators are on the stack. The inner pair gives b divide c, the
                // second "⌟" is consumed rather than pushed back, and a is combined with subtract
                // when a is negative and with add otherwise. With a single "⌟", the other
                // operator popped here is returned to the stack.
                if( y.equals("\u231f") )
                {
                    y = operator.pop();
                    if( y == null )
                    {
                        value.push(op1.divide(op2));
                    }
                    else
                    {
                        if( !y.equals("\u231f") )
                        {
                            operator.push(y);
                            value.push(op1.divide(op2));
                        }
                        else
                        {
                            Expression op0 = value.pop();
                            // Example: 1⌟1⌟2 gives 1 + 1/2 = 3/2. A whole part of −2 gives −2 −
                            // 1/2 = −5/2, so the fraction takes the sign of the whole part.
                            value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                        }
                    }
                }
            }
            else
            {
                // Anything that is not an infix or postfix operator is a value: a plain number, a
                // named operand, a "(" group, or an input token together with its bracketed
                // argument.
                if( !TokenClassifier.isInfixOperator(x) && !TokenClassifier.isPostfixOperator(x) )
                {
                    // A value never reduces the speculatively popped operator, so it goes back
                    // unchanged.
                    operator.push(y);
                    if( x.equals("(") || TokenClassifier.isInputToken(x) )
                    {
                        // subToken collects the group's tokens with the last one on top.
                        // functionInputToken rebuilds them in reading order for the recursive
                        // evaluate call.
                        StringStack subToken = new StringStack();
                        StringStack functionInputToken = new StringStack();
                        //token builder
                        if( TokenClassifier.isInputToken(x) )
                        {
                            // tokenize requires an input token to be followed by "(". That token
                            // is discarded here, so the scan below starts inside the brackets, as
                            // in the plain "(" case.
                            token.pop();
                        }
                        // Depth starts at 1 for the "(" already consumed. The token that brings it
                        // to 0 is the matching ")", which is not copied into subToken.
                        int parenthesesCount = 1;
                        while( true )
                        {
                            //closing brack loop
                            String eltCurrent = token.pop();
                            // Both kinds of bracket are counted before the depth test. A nested
                            // "(" ... ")" pair therefore returns to the same depth and is copied
                            // whole, to be handled by the recursive call.
                            if( eltCurrent.equals(")") )parenthesesCount--;
                            if( eltCurrent.equals("(") )parenthesesCount++;
                            if( parenthesesCount == 0 )
                            {
                                // functionValue starts at zero and stays zero for multi-argument
                                // keys, whose results come from functionInput instead.
                                // Single-argument keys replace it with the evaluated argument.
                                Expression functionValue = IntegerExpression.zero;
                                ObjectStack functionInput = new ObjectStack();
                                // Ends as the number of arguments: top-level ";" separators plus
                                // one. It stays 0 for keys taken as single-argument.
                                int numberCount = 0;
                                //multi-argument function: arguments are split at top-level ';'
                                if( TokenClassifier.isMultiArgumentFunctionKey(x) )
                                {
                                    // The counter is reused for argument depth. subToken yields
                                    // the group backwards, so ")" opens a level and "(" closes
                                    // one, and only a ";" at level 0 splits arguments. Example,
                                    // for a multi-argument key K and K(1;2+3): the pops give 3, +,
                                    // 2, then ";" closes the argument 2+3 = 5, and the end closes
                                    // 1. functionInput then holds 1 on top of 5, and numberCount
                                    // is 2.
                                    parenthesesCount = 0;
                                    while( true )
                                    {
                                        //number counting algorithm
                                        String elt = subToken.pop();
                                        // subToken runs out only after the group's first token, so
                                        // null means the first argument is complete. It is pushed
                                        // last, and functionInput therefore pops arguments in
                                        // written order.
                                        if( elt == null )
                                        {
                                            functionInput.push(evaluate(functionInputToken));
                                            numberCount++;
                                            break;
                                        }
                                        if( elt.equals(")") )parenthesesCount++;
                                        if( elt.equals("(") )parenthesesCount--;
                                        if( elt.equals(";") && parenthesesCount == 0 )
                                        {
                                            functionInput.push(evaluate(functionInputToken));
                                            // Each argument gets a fresh stack, because the
                                            // previous one was handed to evaluate.
                                            functionInputToken = new StringStack();
                                            numberCount++;
                                        }
                                        else
                                            functionInputToken.push(elt);
                                    }
                                }
                                else
                                {
                                    //single argument
                                    while( true )
                                    {
                                        // Popping subToken and pushing here reverses the tokens
                                        // back into reading order, which evaluate expects.
                                        String element = subToken.pop();
                                        if( element == null )
                                        {
                                            functionValue = evaluate(functionInputToken);
                                            break;
                                        }
                                        functionInputToken.push(element);
                                    }
                                }
                                // The isInverseReciprocalTrigKey step runs on the argument before the
                                // per-key function below, and the isReciprocalTrigKey step runs on its
                                // result afterwards. None of these blocks are chained with else,
                                // so their order is the order of application.
                                if( TokenClassifier.isInverseReciprocalTrigKey(x) )
                                {
                                    functionValue = IntegerExpression.one.divide(functionValue);
                                }
                                // The first key uses sqrt. The keys after it call root with a
                                // fixed index from 3 to 9, as written in each branch.
                                if( x.equals("\u221a") )
                                {
                                    functionValue = functionValue.sqrt();
                                }
                                if( x.equals("\ue8ab") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(3));
                                }
                                if( x.equals("\ue8ac") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(4));
                                }
                                if( x.equals("\ue8ad") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(5));
                                }
                                if( x.equals("\ue8ae") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(6));
                                }
                                if( x.equals("\ue8af") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(7));
                                }
                                if( x.equals("\ue8b0") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(8));
                                }
                                if( x.equals("\ue8b1") )
                                {
                                    functionValue = functionValue.root(Expression.fromLong(9));
                                }
                                // Each trigonometric and hyperbolic branch accepts either of two
                                // different keys and calls the same Expression method on the
                                // argument.
                                if( x.equals("\ue874") || x.equals("\ue884") )
                                {
                                    functionValue = functionValue.sin();
                                }
                                if( x.equals("\ue875") || x.equals("\ue885") )
                                {
                                    functionValue = functionValue.cos();
                                }
                                if( x.equals("\ue876") || x.equals("\ue886") )
                                {
                                    functionValue = functionValue.tan();
                                }
                                if( x.equals("\ue877") || x.equals("\ue887") )
                                {
                                    functionValue = functionValue.asin();
                                }
                                if( x.equals("\ue878") || x.equals("\ue888") )
                                {
                                    functionValue = functionValue.acos();
                                }
                                if( x.equals("\ue879") || x.equals("\ue889") )
                                {
                                    functionValue = functionValue.atan();
                                }
                                if( x.equals("\ue87a") || x.equals("\ue88a") )
                                {
                                    functionValue = functionValue.sinh();
                                }
                                if( x.equals("\ue87b") || x.equals("\ue88b") )
                                {
                                    functionValue = functionValue.cosh();
                                }
                                if( x.equals("\ue87c") || x.equals("\ue88c") )
                                {
                                    functionValue = functionValue.tanh();
                                }
                                if( x.equals("\ue87d") || x.equals("\ue88d") )
                                {
                                    functionValue = functionValue.asinh();
                                }
                                if( x.equals("\ue87e") || x.equals("\ue88e") )
                                {
                                    functionValue = functionValue.acosh();
                                }
                                if( x.equals("\ue87f") || x.equals("\ue88f") )
                                {
                                    functionValue = functionValue.atanh();
                                }
                                // ln and log10 take no base argument. The keys that follow pass a
                                // fixed base from 2 to 9 to logBase.
                                if( x.equals("\ue880") )
                                {
                                    functionValue = functionValue.ln();
                                }
                                if( x.equals("\ue881") )
                                {
                                    functionValue = functionValue.log10();
                                }
                                if( x.equals("\ue8b2") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(2));
                                }
                                if( x.equals("\ue8b3") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(3));
                                }
                                if( x.equals("\ue8b4") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(4));
                                }
                                if( x.equals("\ue8b5") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(5));
                                }
                                if( x.equals("\ue8b6") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(6));
                                }
                                if( x.equals("\ue8b7") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(7));
                                }
                                if( x.equals("\ue8b8") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(8));
                                }
                                if( x.equals("\ue8b9") )
                                {
                                    functionValue = functionValue.logBase(Expression.fromLong(9));
                                }
                                if( x.equals("\ue883") )
                                {
                                    functionValue = functionValue.abs();
                                }
                                if( x.equals("\ue8a5") )
                                {
                                    functionValue = functionValue.arg();
                                }
                                if( x.equals("\ue8a6") )
                                {
                                    functionValue = functionValue.conjugate();
                                }
                                if( x.equals("\ue91e") )
                                {
                                    functionValue = functionValue.realPart();
                                }
                                if( x.equals("\ue91f") )
                                {
                                    functionValue = functionValue.imaginaryPart();
                                }
                                // These two keys hand the single argument to DistributionMath as a
                                // double and wrap the double result. The value is therefore built
                                // from a double rather than kept in an exact Expression form.
                                if( x.equals("\ue894") )
                                {
                                    functionValue = Expression.fromDouble(DistributionMath.poissonRandom(functionValue.doubleValue()));
                                }
                                if( x.equals("\ue91b") )
                                {
                                    functionValue = Expression.fromDouble(DistributionMath.exponentialRandom(functionValue.doubleValue()));
                                }
                                // functionInput pops the first argument first. With one argument,
                                // that value is paired with itself. With more, the first two are
                                // combined and each later argument is folded into the running
                                // result, so a;b;c gives g(c, g(a, b)), where g is
                                // greatestCommonDivisor.
                                if( x.equals("\ue905") )
                                {
                                    Expression f2 = functionInput.pop();
                                    double f1 = f2.doubleValue();
                                    if( numberCount == 1 )
                                    {
                                        functionValue = Expression.fromDouble(DistributionMath.greatestCommonDivisor(f1, f2.doubleValue()));
                                    }
                                    else
                                    {
                                        functionValue = Expression.fromDouble(DistributionMath.greatestCommonDivisor(f1, functionInput.pop().doubleValue()));
                                        for( int c = 2; c < numberCount; c++ )
                                        {
                                            functionValue = Expression.fromDouble(DistributionMath.greatestCommonDivisor(functionInput.pop().doubleValue(), functionValue.doubleValue()));
                                        }
                                    }
                                }
                                // Same pairing and folding as above, using leastCommonMultiple. A
                                // single argument is paired with itself.
                                if( x.equals("\ue906") )
                                {
                                    Expression f2 = functionInput.pop();
                                    double f1 = f2.doubleValue();
                                    if( numberCount == 1 )
                                    {
                                        functionValue = Expression.fromDouble(DistributionMath.leastCommonMultiple(f1, f2.doubleValue()));
                                    }
                                    else
                                    {
                                        functionValue = Expression.fromDouble(DistributionMath.leastCommonMultiple(f1, functionInput.pop().doubleValue()));
                                        for( int c = 2; c < numberCount; c++ )
                                        {
                                            functionValue = Expression.fromDouble(DistributionMath.leastCommonMultiple(functionInput.pop().doubleValue(), functionValue.doubleValue()));
                                        }
                                    }
                                }
                                // parameters is filled in written order because functionInput
                                // yields the first argument first. The sum, square-sum and
                                // deviation keys below build their arrays the same way.
                                if( x.equals("\ue8bf") )
                                {
                                    double[] parameters = new double[numberCount];
                                    for( int c = 0; c < numberCount; c++ )
                                    {
                                        parameters[c] = functionInput.pop().doubleValue();
                                    }
                                    functionValue = Expression.fromDouble(DistributionMath.mean(parameters));
                                }
                                // Returns the argument count itself, for example 3 for three
                                // separated arguments. The count is 0 if the key is not split as
                                // multi-argument.
                                if( x.equals("n") )
                                {
                                    functionValue = Expression.fromLong(numberCount);
                                }
                                if( x.equals("\ue8c0") )
                                {
                                    double[] parameters = new double[numberCount];
                                    for( int c = 0; c < numberCount; c++ )
                                    {
                                        parameters[c] = functionInput.pop().doubleValue();
                                    }
                                    functionValue = Expression.fromDouble(DistributionMath.sum(parameters));
                                }
                                if( x.equals("\ue8c1") )
                                {
                                    double[] parameters = new double[numberCount];
                                    for( int c = 0; c < numberCount; c++ )
                                    {
                                        parameters[c] = functionInput.pop().doubleValue();
                                    }
                                    functionValue = Expression.fromDouble(DistributionMath.sumOfSquares(parameters));
                                }
                                if( x.equals("\ue8c2") )
                                {
                                    double[] parameters = new double[numberCount];
                                    for( int c = 0; c < numberCount; c++ )
                                    {
                                        parameters[c] = functionInput.pop().doubleValue();
                                    }
                                    functionValue = Expression.fromDouble(DistributionMath.standardDeviation(parameters));
                                }
                                if( x.equals("\ue8c3") )
                                {
                                    double[] parameters = new double[numberCount];
                                    for( int c = 0; c < numberCount; c++ )
                                    {
                                        parameters[c] = functionInput.pop().doubleValue();
                                    }
                                    functionValue = Expression.fromDouble(DistributionMath.sampleStandardDeviation(parameters));
                                }
                                // Keys with a fixed arity throw "argumentserror" on any other
                                // count. Arguments reach DistributionMath in written order,
                                // because Java evaluates the pop calls in an argument list from
                                // left to right.
                                if( x.equals("\ue891") )
                                {
                                    if( numberCount != 2 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.discreteUniformRandom(functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue892") )
                                {
                                    if( numberCount != 2 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.binomialRandom(functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue893") )
                                {
                                    if( numberCount != 2 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.normalRandom(functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue895") )
                                {
                                    if( numberCount != 2 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.uniformRandom(functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                // The interval-probability keys follow the same pattern with three
                                // or four arguments, and the count is checked before any pop.
                                if( x.equals("\ue896") )
                                {
                                    if( numberCount != 4 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.normalIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue899") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.normalQuantile(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue897") )
                                {
                                    if( numberCount != 4 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.binomialIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue898") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.poissonIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue908") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.tIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue909") )
                                {
                                    if( numberCount != 4 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.fIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue90a") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.chiSquareIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue916") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.exponentialIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( x.equals("\ue917") )
                                {
                                    if( numberCount != 3 )throw (new Exception("argumentserror"));
                                    functionValue = Expression.fromDouble(DistributionMath.geometricIntervalProbability(functionInput.pop().doubleValue(), functionInput.pop().doubleValue(), functionInput.pop().doubleValue()));
                                }
                                if( TokenClassifier.isReciprocalTrigKey(x) )
                                {
                                    functionValue = IntegerExpression.one.divide(functionValue);
                                }
                                // The result takes the place of the whole group on the value
                                // stack. After the break, the tokens following the matching ")"
                                // are still in the token stack for the outer loop.
                                value.push(functionValue);
                                break;
                            }
                            // Every token inside the group, nested brackets included, is copied
                            // until the depth reaches 0.
                            subToken.push(eltCurrent);
                        }
                    }
                    else if( TokenClassifier.isOperandToken(x) )
                    {
                        // Named operands resolve to stored or exact values instead of being parsed
                        // as digits.
                        Expression constant;
                        //handles operands
                        switch (x)
                        {
                            // π maps to ExactAngle.PI rather than to a decimal value.
                            case "\u03c0" :
                                constant = ExactAngle.PI;
                                break;
                            case "\ue882" :
                                // Chooses ConstantTable.complexAnswer while
                                // Expression.allowComplex is set, and ConstantTable.answer
                                // otherwise.
                                constant = Expression.allowComplex?ConstantTable.complexAnswer:ConstantTable.answer;
                                break;
                            case "\ue8a7" :
                                constant = SymbolicNumber.IDENTITY;
                                break;
                            // Five real memory keys and five complex memory keys read the matching
                            // ConstantTable fields directly.
                            case "\ue8ba" :
                                constant = ConstantTable.memory1;
                                break;
                            case "\ue8bb" :
                                constant = ConstantTable.memory2;
                                break;
                            case "\ue8bc" :
                                constant = ConstantTable.memory3;
                                break;
                            case "\ue8bd" :
                                constant = ConstantTable.memory4;
                                break;
                            case "\ue8be" :
                                constant = ConstantTable.memory5;
                                break;
                            case "\ue926" :
                                constant = ConstantTable.complexMemory1;
                                break;
                            case "\ue927" :
                                constant = ConstantTable.complexMemory2;
                                break;
                            case "\ue928" :
                                constant = ConstantTable.complexMemory3;
                                break;
                            case "\ue929" :
                                constant = ConstantTable.complexMemory4;
                                break;
                            case "\ue92a" :
                                constant = ConstantTable.complexMemory5;
                                break;
                            // The two infinity keys map to RealNumber infinities and bypass
                            // BigDecimal, which has no infinite value.
                            case "\u221e" :
                                constant = RealNumber.POSITIVE_INFINITY;
                                break;
                            case "\ue91c" :
                                constant = RealNumber.NEGATIVE_INFINITY;
                                break;
                            default:
                                // Any other operand key is looked up through
                                // ConstantTable.evaluateConstant and converted to a BigDecimal. A
                                // value BigDecimal cannot represent throws NumberFormatException.
                                constant = Expression.fromBigDecimal(new BigDecimal(ConstantTable.evaluateConstant(x)));
                                break;
                        }
                        value.push(constant);
                    }
                    else
                    {
                        // Everything else is a number token that tokenize has already checked with
                        // isParsableDouble. It is kept exact through BigDecimal rather than going
                        // through a double.
                        value.push(Expression.fromBigDecimal(new BigDecimal(x)));
                    }
                }
                else
                {
                    //first operator: nothing to compare with yet
                    if( y == null && !TokenClassifier.isPostfixOperator(x) )
                    {
                        // With nothing pending, an infix operator waits for its right operand.
                        // continue skips the comparisons below, all of which read y.
                        operator.push(x);
                        continue;
                    }
                    // A postfix key acts on the top value at once, binding tighter than every
                    // infix operator except "*". A pending "*", which tokenize emits for a sign,
                    // is applied first, so the postfix sees the signed product and the "*" is
                    // consumed. Any other pending operator is pushed back untouched.
                    if( TokenClassifier.isPostfixOperator(x) )
                    {
                        if( y == null )
                        {
                            // With no pending operator, the postfix key works on the top value
                            // alone.
                            applyPostfix(x, value, value.pop());
                        }
                        else if( y.equals("*") )
                        {
                            Expression op2 = value.pop();
                            applyPostfix(x, value, value.pop().times(op2));
                        }
                        else
                        {
                            applyPostfix(x, value, value.pop());
                            operator.push(y);
                        }
                    }
                    // The operator blocks below set precedence. A pending y that binds at least as
                    // tightly as x is reduced first, and x goes back onto the token stream to meet
                    // the next pending operator. A looser y is restacked with x above it. The
                    // order, tightest first, is "*", "⌟", "∠", the combinations key and "P", "^",
                    // "$", "÷" and "×", then "+" and "-". "⌟" is the one operator that stacks on
                    // itself instead of reducing.
                    if( x.equals("*") )
                    {
                        // Consecutive "*" tokens, as produced by repeated signs, are reduced from
                        // the left.
                        if( y.equals("*") )
                        {
                            Expression op2 = value.pop();
                            value.push(value.pop().times(op2));
                            // Pushing x back means it is compared again on the next pass, and it
                            // is stacked only once nothing at its level or tighter is pending.
                            token.push(x);
                        }
                        if( y.equals("\u2220") || y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("+") || y.equals("-") || y.equals("^") || y.equals("\u231f") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // "⌟" yields only to a pending "*". A second "⌟" is stacked, so a⌟b⌟c keeps
                    // both bars for the mixed-fraction reduction.
                    if( x.equals("\u231f") )
                    {
                        if( y.equals("*") )
                        {
                            Expression op2 = value.pop();
                            value.push(value.pop().times(op2));
                            token.push(x);
                        }
                        if( y.equals("\u2220") || y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("+") || y.equals("-") || y.equals("^") || y.equals("\u231f") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // "∠" reduces a pending "*", "⌟" or "∠" and stacks above every looser
                    // operator.
                    if( x.equals("\u2220") )
                    {
                        if( y.equals("*") || y.equals("\u231f") || y.equals("\u2220") )
                        {
                            // Both operands are popped once, for whichever of the three pending
                            // operators is being reduced.
                            Expression op2 = value.pop();
                            Expression op1 = value.pop();
                            if( y.equals("*") )
                            {
                                value.push(op1.times(op2));
                            }
                            if( y.equals("\u2220") )
                            {
                                value.push(op1.polar(op2));
                            }
                            if( y.equals("\u231f") )
                            {
                                // Same mixed-fraction handling as at the end of input: the
                                // operator beneath is checked for a second "⌟". If it is any other
                                // operator, it is restored.
                                String nextOperator = operator.pop();
                                if( nextOperator == null )
                                {
                                    value.push(op1.divide(op2));
                                }
                                if( nextOperator != null )
                                {
                                    if( !nextOperator.equals("\u231f") )
                                    {
                                        operator.push(nextOperator);
                                        value.push(op1.divide(op2));
                                    }
                                    else
                                    {
                                        Expression op0 = value.pop();
                                        value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                    }
                                }
                            }
                            // x returns to the token stream so that it can reduce further pending
                            // operators before it is stacked.
                            token.push(x);
                        }
                        if( y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("+") || y.equals("-") || y.equals("^") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // The combinations key and "P" share one level, so either one arriving reduces
                    // the other and chains of them group from the left.
                    if( x.equals("\ue8a1") || x.equals("P") )
                    {
                        if( y.equals("*") || y.equals("\u231f") || y.equals("\u2220") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            Expression op2 = value.pop();
                            Expression op1 = value.pop();
                            if( y.equals("*") )
                            {
                                value.push(op1.times(op2));
                            }
                            if( y.equals("\u2220") )
                            {
                                value.push(op1.polar(op2));
                            }
                            if( y.equals("\ue8a1") )
                            {
                                value.push(op1.combinations(op2));
                            }
                            if( y.equals("P") )
                            {
                                value.push(op1.permutations(op2));
                            }
                            if( y.equals("\u231f") )
                            {
                                String nextOperator = operator.pop();
                                if( nextOperator == null )
                                {
                                    value.push(op1.divide(op2));
                                }
                                if( nextOperator != null )
                                {
                                    if( !nextOperator.equals("\u231f") )
                                    {
                                        operator.push(nextOperator);
                                        value.push(op1.divide(op2));
                                    }
                                    else
                                    {
                                        Expression op0 = value.pop();
                                        value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                    }
                                }
                            }
                            token.push(x);
                        }
                        if( y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("+") || y.equals("-") || y.equals("^") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // "^" reduces a pending "^", so powers group from the left: 2^3^2 evaluates as
                    // (2^3)^2 = 64.
                    if( x.equals("^") )
                    {
                        if( y.equals("^") || y.equals("*") || y.equals("\u231f") || y.equals("\u2220") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            Expression op2 = value.pop();
                            Expression op1 = value.pop();
                            if( y.equals("^") )
                            {
                                value.push(op1.isZero() && op2.isZero()? RealNumber.UNDEFINED : op1.power(op2));
                            }
                            if( y.equals("*") )
                            {
                                value.push(op1.times(op2));
                            }
                            if( y.equals("\u2220") )
                            {
                                value.push(op1.polar(op2));
                            }
                            if( y.equals("\ue8a1") )
                            {
                                value.push(op1.combinations(op2));
                            }
                            if( y.equals("P") )
                            {
                                value.push(op1.permutations(op2));
                            }
                            if( y.equals("\u231f") )
                            {
                                String nextOperator = operator.pop();
                                if( nextOperator == null )
                                {
                                    value.push(op1.divide(op2));
                                }
                                if( nextOperator != null )
                                {
                                    if( !nextOperator.equals("\u231f") )
                                    {
                                        operator.push(nextOperator);
                                        value.push(op1.divide(op2));
                                    }
                                    else
                                    {
                                        Expression op0 = value.pop();
                                        value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                    }
                                }
                            }
                            token.push(x);
                        }
                        if( y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("+") || y.equals("-") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // "$" binds tighter than "÷" and "×" but looser than "^". With implicit
                    // multiplication on, 6÷2(3) becomes 6 ÷ (2$3) = 1. With "×" inserted instead,
                    // the result is (6÷2)×3 = 9.
                    if( x.equals("$") )
                    {
                        if( y.equals("$") || y.equals("^") || y.equals("*") || y.equals("\u231f") || y.equals("\u2220") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            Expression op2 = value.pop();
                            Expression op1 = value.pop();
                            if( y.equals("^") )
                            {
                                value.push(op1.isZero() && op2.isZero()? RealNumber.UNDEFINED : op1.power(op2));
                            }
                            if( y.equals("*") || y.equals("$") )
                            {
                                value.push(op1.times(op2));
                            }
                            if( y.equals("\u2220") )
                            {
                                value.push(op1.polar(op2));
                            }
                            if( y.equals("\ue8a1") )
                            {
                                value.push(op1.combinations(op2));
                            }
                            if( y.equals("P") )
                            {
                                value.push(op1.permutations(op2));
                            }
                            if( y.equals("\u231f") )
                            {
                                String nextOperator = operator.pop();
                                if( nextOperator == null )
                                {
                                    value.push(op1.divide(op2));
                                }
                                if( nextOperator != null )
                                {
                                    if( !nextOperator.equals("\u231f") )
                                    {
                                        operator.push(nextOperator);
                                        value.push(op1.divide(op2));
                                    }
                                    else
                                    {
                                        Expression op0 = value.pop();
                                        value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                    }
                                }
                            }
                            token.push(x);
                        }
                        if( y.equals("\u00f7") || y.equals("\u00d7") || y.equals("+") || y.equals("-") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    // "÷" and "×" reduce each other from the left: 8÷4÷2 becomes (8÷4)÷2 = 1.
                    if( x.equals("\u00f7") || x.equals("\u00d7") )
                    {
                        if( y.equals("\u00f7") || y.equals("\u00d7") || y.equals("$") || y.equals("^") || y.equals("*") || y.equals("\u231f") || y.equals("\u2220") || y.equals("\ue8a1") || y.equals("P") )
                        {
                            Expression op2 = value.pop();
                            Expression op1 = value.pop();
                            if( y.equals("^") )
                            {
                                value.push(op1.isZero() && op2.isZero()? RealNumber.UNDEFINED : op1.power(op2));
                            }
                            if( y.equals("\u00f7") )
                            {
                                value.push(op1.divide(op2));
                            }
                            if( y.equals("\u00d7") || y.equals("*") || y.equals("$") )
                            {
                                value.push(op1.times(op2));
                            }
                            if( y.equals("\u2220") )
                            {
                                value.push(op1.polar(op2));
                            }
                            if( y.equals("\ue8a1") )
                            {
                                value.push(op1.combinations(op2));
                            }
                            if( y.equals("P") )
                            {
                                value.push(op1.permutations(op2));
                            }
                            if( y.equals("\u231f") )
                            {
                                String nextOperator = operator.pop();
                                if( nextOperator == null )
                                {
                                    value.push(op1.divide(op2));
                                }
                                if( nextOperator != null )
                                {
                                    if( !nextOperator.equals("\u231f") )
                                    {
                                        operator.push(nextOperator);
                                        value.push(op1.divide(op2));
                                    }
                                    else
                                    {
                                        Expression op0 = value.pop();
                                        value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                    }
                                }
                            }
                            token.push(x);
                        }
                        // Only "+" and "-" bind more loosely, so they are the only pending
                        // operators that "÷" and "×" stack above.
                        if( y.equals("+") || y.equals("-") )
                        {
                            operator.push(y);
                            operator.push(x);
                        }
                    }
                    //lowest priority: always apply the pending operator first
                    if( x.equals("+") || x.equals("-") )
                    {
                        // y cannot be null here, because that case was stacked and skipped above.
                        // Every pending operator is reduced in turn.
                        Expression op2 = value.pop();
                        Expression op1 = value.pop();
                        if( y.equals("^") )
                        {
                            value.push(op1.isZero() & op2.isZero()? RealNumber.UNDEFINED : op1.power(op2));
                        }
                        if( y.equals("\u00f7") )
                        {
                            value.push(op1.divide(op2));
                        }
                        if( y.equals("\u00d7") || y.equals("*") || y.equals("$") )
                        {
                            value.push(op1.times(op2));
                        }
                        if( y.equals("\u2220") )
                        {
                            value.push(op1.polar(op2));
                        }
                        if( y.equals("+") )
                        {
                            value.push(op1.add(op2));
                        }
                        if( y.equals("-") )
                        {
                            value.push(op1.subtract(op2));
                        }
                        if( y.equals("\ue8a1") )
                        {
                            value.push(op1.combinations(op2));
                        }
                        if( y.equals("P") )
                        {
                            value.push(op1.permutations(op2));
                        }
                        if( y.equals("\u231f") )
                        {
                            String nextOperator = operator.pop();
                            if( nextOperator == null )
                            {
                                value.push(op1.divide(op2));
                            }
                            if( nextOperator != null )
                            {
                                if( !nextOperator.equals("\u231f") )
                                {
                                    operator.push(nextOperator);
                                    value.push(op1.divide(op2));
                                }
                                else
                                {
                                    Expression op0 = value.pop();
                                    value.push(op0.isNegative()?op0.subtract(op1.divide(op2)):op0.add(op1.divide(op2)));
                                }
                            }
                        }
                        // Re-queueing lets one "+" or "-" clear the stack. In 1+2×3−4 the
                        // subtraction first reduces 2×3 = 6, then 1+6 = 7, and only then is it
                        // stacked, so the result is 7−4 = 3.
                        token.push(x);
                    }
                }
            }
        }
    }

    /**
     * Tokenizes and evaluates an expression string.
     *
     * @param exp Expression to evaluate
     * @return Result of the expression
     * @throws java.lang.Exception Expression material errors may generate exceptions
     */
    public static Expression evaluateText(String exp) throws Exception
    {
        // Chains the two phases. evaluate by itself expects the left-to-right token stack that
        // tokenize returns.
        return evaluate(tokenize(exp));
    }

    /**
     * Converts an expression string to a Token Stack.
     *
     * @param exp Expression to convert
     * @return Token Stack Object
     * @throws java.lang.Exception Expression material errors may generate exceptions
     */
    public static StringStack tokenize(String exp) throws Exception {
        // Grouping spaces are deleted before any validation, so every index in an exception
        // message counts positions in the text without them.
        for (int i = 0; i < exp.length();) {
            // substring(i, ++i) reads one character and advances i. On a match, the splice uses
            // --i and ++i to cut that character out and leaves i one past its old position.
            String element = exp.substring(i, ++i);
            if (TokenClassifier.isGroupingSpace(element)) {
                exp = exp.substring(0, --i) + exp.substring(++i, exp.length());
            }
        }
        //removes special spaces used for grouping

        StringStack token = new StringStack();

        if (exp.length() > 0) {
            // A leading infix or postfix operator is rejected unless it is "+", "-" or U+2212.
            // Sign handling later turns these into "1 *", "-1 *" or a subtraction from zero.
            if ((TokenClassifier.isPostfixOperator(exp.substring(0, 1)) || TokenClassifier.isInfixOperator(exp.substring(0, 1))) && exp.charAt(0) != '+' && exp.charAt(0) != '-' && exp.charAt(0) != '\u2212') {
                //Double Operator Filter
                throw new Exception("1");
            } else if (exp.charAt(0) == ')') {
                //Closing Brack filter
                throw new Exception("unopenedbracket");
            } else if (exp.charAt(0) == ',') {
                // A leading comma is read as a decimal point, and later commas are converted
                // inside the pair loop. The length does not change, so indices stay valid.
                exp = "." + exp.substring(1, exp.length());
            }
        }
        //the pair loop below only counts the second character of each pair
        int bracketCount = exp.length() > 0 && exp.charAt(0) == '(' ? 1 : 0, fractionBarCount = 0;
        // Each pass checks one adjacent pair, exp1 then exp2, and steps i back by one, so every
        // character after the first is seen once as exp2. Errors report --i, the index of exp2.
        // Example: in 2+×3 the pair "+", "×" fails the infix rule and the message is "2".
        for (int i = 0; i < exp.length() - 1; ) {
            // The comma is replaced before exp2 is read, so it is validated as ".".
            if (exp.charAt(i + 1) == ',') {
                exp = exp.substring(0, i + 1) + "." + exp.substring(i + 2, exp.length());
            }
            String exp1 = exp.substring(i, ++i);
            String exp2 = exp.substring(i, ++i);
            // Only exp2 is counted, so a negative running count is caught at the end of this same
            // pass.
            if (exp2.equals(")")) bracketCount--;
            if (exp2.equals("(")) bracketCount++;
            // fractionBarCount counts "⌟" within a run. Any other operator resets it, except a sign right
            // after "E", which belongs to a number. A third "⌟" in one run throws: "1⌟2⌟3⌟4" fails
            // with "5".
            if (exp2.equals("\u231f")) fractionBarCount++;
            if (TokenClassifier.isInfixOperator(exp2) && (exp2.equals("\u231f") == false) && (exp1.equals("E") == false)) {
                fractionBarCount = 0;
            }
            if (fractionBarCount > 2) throw (new Exception(Integer.toString(--i)));
            // This runs before the "E" rule below, so "E" followed by U+2212 passes as an exponent
            // sign. The splice writes "-" over exp2 without changing the length, and the tokenizer
            // later keeps that "-" inside the number.
            if (exp1.equals("E") && exp2.equals("\u2212")) {
                exp = exp.substring(0, --i) + "-" + exp.substring(++i, exp.length());
                exp2 = "-";
            }
            // An infix operator must be followed by the start of a value, or by "+" or "-" as a
            // sign.
            if (TokenClassifier.isInfixOperator(exp1) && !(TokenClassifier.isNumberChar(exp2) || TokenClassifier.isInputToken(exp2) || exp2.equals("(") || TokenClassifier.isOperandToken(exp2) || exp2.equals("+") || exp2.equals("-"))) {
                //Syntax Error (Number part)
                throw (new Exception(Integer.toString(--i)));
            }
            // A number character may be followed by more of the number, "E", an operator, a
            // bracket, ";", an operand or an input token.
            if (TokenClassifier.isNumberChar(exp1) && !(TokenClassifier.isInputToken(exp2) || TokenClassifier.isNumberChar(exp2) || exp2.equals(";") || TokenClassifier.isInfixOperator(exp2) || TokenClassifier.isPostfixOperator(exp2) || TokenClassifier.isParenthesis(exp2) || TokenClassifier.isOperandToken(exp2) || exp2.equals("E"))) {
                //Syntax Error (Numerical part)
                throw (new Exception(Integer.toString(--i)));
            }
            // "E" needs a number character or a sign after it, and "." is not accepted there.
            if (exp1.equals("E") && (exp2.equals(".") || !(TokenClassifier.isNumberChar(exp2) || exp2.equals("+") || exp2.equals("-")))) {
                //Syntax Error (Exponent defective)
                throw (new Exception(Integer.toString(--i)));
            }
            // After ";" comes the next argument, which may open with any of the three sign
            // characters.
            if (exp1.equals(";") && !(TokenClassifier.isNumberChar(exp2) || TokenClassifier.isInputToken(exp2) || exp2.equals("(") || TokenClassifier.isOperandToken(exp2) || exp2.equals("+") || exp2.equals("-") || exp2.equals("\u2212"))) {
                //Error of defect semicolon (omitted behind semicolon)
                throw (new Exception(Integer.toString(--i)));
            }
            if (TokenClassifier.isInputToken(exp1) && !(exp2.equals("("))) {
                //Syntax Error (number of omission after input index)
                throw (new Exception(Integer.toString(--i)));
            }
            // A postfix operator may precede a unit-conversion key. A unit key in the exp1
            // position is governed by the next rule instead.
            if (TokenClassifier.isPostfixOperator(exp1) && !(TokenClassifier.isUnitConversionKey(exp1) || TokenClassifier.isUnitConversionKey(exp2) || TokenClassifier.isInputToken(exp2) || TokenClassifier.isInfixOperator(exp2) || TokenClassifier.isParenthesis(exp2) || exp2.equals(";") || TokenClassifier.isOperandToken(exp2) || TokenClassifier.isNumberChar(exp2))) {
                //Syntax Error (Postfix Operator - Character Before Omission)
                throw (new Exception(Integer.toString(--i)));
            }
            if (TokenClassifier.isUnitConversionKey(exp1) && !(TokenClassifier.isPostfixOperator(exp2) || TokenClassifier.isInputToken(exp2) || TokenClassifier.isInfixOperator(exp2) || TokenClassifier.isParenthesis(exp2) || exp2.equals(";") || TokenClassifier.isOperandToken(exp2) || TokenClassifier.isNumberChar(exp2))) {
                //Syntax Error (Function - Character Before Omission)
                throw (new Exception(Integer.toString(--i)));
            }
            // An opening bracket must start a value, so "()" fails here.
            if (exp1.equals("(") && !(exp2.equals("-") || exp2.equals("+") || exp2.equals("\u2212") || TokenClassifier.isNumberChar(exp2) || TokenClassifier.isInputToken(exp2) || exp2.equals("(") || TokenClassifier.isOperandToken(exp2))) {
                //Syntax Error (Character 1st before omission)
                throw (new Exception(Integer.toString(--i)));
            }
            // A closing bracket may be followed by anything that can follow a value, including
            // another bracket.
            if (exp1.equals(")") && !(TokenClassifier.isInputToken(exp2) || TokenClassifier.isInfixOperator(exp2) || TokenClassifier.isPostfixOperator(exp2) || TokenClassifier.isParenthesis(exp2) || exp2.equals(";") || TokenClassifier.isNumberChar(exp2) || TokenClassifier.isOperandToken(exp2))) {
                //Syntax Error (Character 1st before omission)
                throw (new Exception(Integer.toString(--i)));
            }
            // Operands may sit directly next to numbers and other operands. The multiplication
            // between them is added later, during token rewriting.
            if (TokenClassifier.isOperandToken(exp1) && !(TokenClassifier.isInputToken(exp2) || TokenClassifier.isNumberChar(exp2) || TokenClassifier.isOperandToken(exp2) || TokenClassifier.isInfixOperator(exp2) || TokenClassifier.isPostfixOperator(exp2) || TokenClassifier.isParenthesis(exp2) || exp2.equals(";"))) {
                //Syntax Error (Character 1st before omission)
                throw (new Exception(Integer.toString(--i)));
            }
            // Steps back so the next pair starts at this pass's exp2.
            i--;
            // Checked on every pass, so a ")" without an earlier "(" fails as soon as it is
            // counted.
            if (bracketCount < 0) throw new Exception("unopenedbracket");
            //Checks opening brack
        }
        // Unclosed brackets can only be detected once the whole text has been scanned.
        if (bracketCount > 0) throw new Exception("unclosedbracket");
        //Checks the closing bracket
        // The pair loop never reads the last character as exp1, so an input token there, which
        // lacks its "(", is reported at its own index.
        if (exp.length() > 0 && TokenClassifier.isInputToken(exp.substring(exp.length() - 1))) throw (new Exception(Integer.toString(exp.length() - 1)));
        // Second scan: any ";" outside a multi-argument function's brackets fails with its own
        // index. At a multi-argument key, the text between its brackets goes to checkSeparators
        // and the scan resumes after the matching ")".
        for (int i = 0; i < exp.length(); i++) {
            if (exp.charAt(i) == ';') {
                //a separator outside a function's arguments
                throw (new Exception(Integer.toString(i)));
            }
            try {
                // startIndex skips the key and the "(" after it, and depth starts at 1 for that
                // "(". The bracket count above has already balanced the text, so a matching ")"
                // exists.
                if (TokenClassifier.isMultiArgumentFunctionKey(exp.substring(i, i + 1))) {
                    //Function Checking
                    int startIndex = i + 2;
                    int endIndex = startIndex;
                    int depth = 1;
                    while (true) {
                        if (exp.charAt(endIndex) == '(') {
                            depth++;
                        }
                        if (exp.charAt(endIndex) == ')') {
                            depth--;
                        }
                        if (depth == 0) {
                            checkSeparators(exp.substring(startIndex, endIndex));
                            // Resuming after the matching ")" keeps that function's separators
                            // away from the top-level ";" check.
                            i = endIndex;
                            break;
                        }
                        endIndex++;
                    }
                }
            } catch (Exception err) {
                // checkSeparators counts from the start of the argument text, so the key position
                // plus 2 converts its index into an index in exp. Example, for a multi-argument
                // key K and K(1;(2;3)): the inner ";" is at 4 within "1;(2;3)" and is reported as
                // 0 + 2 + 4 = 6.
                throw new Exception(Integer.toString(i + 2 + Integer.parseInt(err.getMessage())));
            }
        }
        //Tokenizer loop
        int doubleLength = 0;
        // Scans from the end, so that the stack filled by push ends with the first token on top.
        // doubleLength counts the characters of the number being built to the right of i. Example:
        // 12+3 pushes "3", then "+", then "12", leaving "12" on top.
        for (int i = exp.length() - 1; i > -1; ) {
            if (TokenClassifier.isInfixOperator(exp.substring(i, i + 1)) || TokenClassifier.isPostfixOperator(exp.substring(i, i + 1)) || TokenClassifier.isOperandToken(exp.substring(i, i + 1)) || TokenClassifier.isInputToken(exp.substring(i, i + 1)) || exp.charAt(i) == '(' || exp.charAt(i) == ')' || exp.charAt(i) == ';') {
                String operatorString = Character.toString(exp.charAt(i));
                // "/" is accepted as another spelling of "÷".
                if (operatorString.equals("/") == true) {
                    operatorString = "\u00f7";
                }
                // A sign right after "E" belongs to an exponent such as 1E-5, so it extends the
                // number instead of ending it. continue skips the shared i-- because i was already
                // decremented here.
                if ((exp.charAt(i) == '+' || exp.charAt(i) == '-') && (i > 0 && exp.charAt(i - 1) == 'E')) {
                    doubleLength++;
                    i--;
                    //E handling
                    continue;
                }
                if (doubleLength == 0) {
                    token.push(operatorString);
                    //returns the operator as the next token
                } else {
                    // The number occupies i+1 to i+doubleLength and is pushed before the operator
                    // at i, so the operator ends up above it. An unparsable number is reported at
                    // the index just past its last character.
                    token.push(exp.substring(i + 1, i + doubleLength + 1));
                    //returns number
                    if (!TokenClassifier.isParsableDouble(exp.substring(i + 1, i + doubleLength + 1)))
                        throw new Exception(Integer.toString(i + doubleLength + 1));
                    token.push(operatorString);
                    //returns the operator as the next token
                }
                doubleLength = 0;
            } else {
                // A number that reaches the start of the text has no operator before it, so it is
                // closed here. Its error index, doubleLength, is again the position just past its
                // end.
                doubleLength++;
                if (i == 0) {
                    token.push(exp.substring(i, i + doubleLength));
                    if (!TokenClassifier.isParsableDouble(exp.substring(i, i + doubleLength))) {
                        throw new Exception(Integer.toString(doubleLength));
                    }
                }
            }
            i--;
        }
        // Rewriting pass: tokens are read in pairs, eltNow and eltNext, and copied to polish.
        // Signs become multiplications and implicit multiplication is inserted. polish ends with
        // the last token on top.
        StringStack polish = new StringStack();
        String eltNow = token.pop();
        // A leading "+" becomes "1" followed by "*", so +5 evaluates as 1*5.
        if (eltNow.equals("+")) {
            token.push("*");
            eltNow = "1";
        }

        for (; ; ) {
            String eltNext = token.pop();
            if (eltNext == null) {
                // The last token is copied with no rewriting except U+2212 to "-".
                polish.push(eltNow.equals("\u2212") ? "-" : eltNow);
                break;
            }
            // An ASCII "-" is negation. It becomes the number "-1" followed by "*", which then
            // binds tighter than every infix operator. Example: -2 becomes "-1", "*", "2", that is
            // −1×2.
            if (eltNow.equals("-")) {
                polish.push("-1");
                eltNow = "*";
            }

            // A "+" that does not follow a value is a sign. It is replaced by "1" with a queued
            // "*", as for a leading "+". Example: 2×+3 becomes 2 × 1 * 3.
            if (!(TokenClassifier.isParsableDouble(eltNow) || TokenClassifier.isOperandToken(eltNow) || eltNow.equals(")") || TokenClassifier.isPostfixOperator(eltNow)) && eltNext.equals("+")) {
                token.push("*");
                eltNext = "1";
            }
            // U+2212 becomes the binary "-" that evaluate subtracts with. This runs after the
            // negation check, so it is not turned into "-1 *".
            if (eltNow.equals("\u2212")) {
                eltNow = "-";
            }
            // When a degree or minute mark is followed by a number that itself carries a minute or
            // second mark, as in 30°15’, no multiplication is inserted, and applyPostfix joins the
            // two parts. eltFuture is only a peek and is pushed back.
            boolean angleSuffixFollows = false;
            if ((eltNow.equals("\u00b0") || eltNow.equals("\u2019")) && TokenClassifier.isParsableDouble(eltNext)) {
                String eltFuture = token.pop();
                if (eltFuture != null) {
                    angleSuffixFollows = eltFuture.equals("\u2019") || eltFuture.equals("\u201d");
                    token.push(eltFuture);
                }
            }
            //implicit multiplication between adjacent operands
            if (MainActivity.implicitMultiply) {
                // A value-ending token (a number, operand, postfix key or ")") followed by a
                // value-starting token ("(", a number, operand, input token or negation "-") gets
                // "$" between them. eltNext is pushed back so it is still read next.
                if ((TokenClassifier.isParsableDouble(eltNow) || TokenClassifier.isOperandToken(eltNow) || TokenClassifier.isPostfixOperator(eltNow) || eltNow.equals(")")) && !angleSuffixFollows) {
                    if (TokenClassifier.isParsableDouble(eltNext) || TokenClassifier.isInputToken(eltNext) || eltNext.equals("(") || TokenClassifier.isOperandToken(eltNext) || eltNext.equals("-")) {
                        token.push(eltNext);
                        eltNext = "$";
                    }
                }
            } else {
                // With implicit multiplication off, the same gap gets "×" instead, which binds at
                // the level of written multiplication and division.
                if ((TokenClassifier.isParsableDouble(eltNow) || TokenClassifier.isOperandToken(eltNow) || TokenClassifier.isPostfixOperator(eltNow) || eltNow.equals(")")) && !angleSuffixFollows) {
                    if (TokenClassifier.isParsableDouble(eltNext) || TokenClassifier.isInputToken(eltNext) || eltNext.equals("(") || TokenClassifier.isOperandToken(eltNext) || eltNext.equals("-")) {
                        token.push(eltNext);
                        eltNext = "\u00d7";
                    }
                }
            }
            polish.push(eltNow);
            eltNow = eltNext;
        }
        // Reversing polish into token puts the first token on top, which is the order evaluate
        // pops in.
        while (true) {
            String element = polish.pop();
            if (element == null) break;
            token.push(element);
        }

        return token;
    }

    /**
     * Applies postfix key x to op2, which the caller has already popped, and pushes the result
     * onto value. The minute and second keys also consume the value beneath op2.
     */
    private static void applyPostfix(String x, ObjectStack value, Expression op2) {
        // The conversion works on op2.doubleValue(), so its result is built from a double.
        if( TokenClassifier.isUnitConversionKey(x) )
        {
            //unit conversion
            value.push(Expression.fromDouble(UnitConverter.convert(x, op2.doubleValue())));
        }
        // One key gives 1/op2 and another gives 1/op2², both through division of
        // IntegerExpression.one.
        if( x.equals("\ue8aa") )
        {
            value.push(IntegerExpression.one.divide(op2));
        }
        if( x.equals("\ue924") )
        {
            value.push(IntegerExpression.one.divide(op2.times(op2)));
        }
        // Squaring uses times rather than power. The cube and the higher superscripts call power
        // with a fixed exponent from 3 to 9.
        if( x.equals("\u00b2") )
        {
            value.push(op2.times(op2));
        }
        if( x.equals("!") )
        {
            value.push(op2.factorial());
        }
        // Percent divides by 100, so 50% is 50/100.
        if( x.equals("%") )
        {
            value.push(op2.divide(Expression.fromLong(100)));
        }
        if( x.equals("\u00b3") )
        {
            value.push(op2.power(Expression.fromLong(3)));
        }
        if( x.equals("\u2074") )
        {
            value.push(op2.power(Expression.fromLong(4)));
        }
        if( x.equals("\u2075") )
        {
            value.push(op2.power(Expression.fromLong(5)));
        }
        if( x.equals("\u2076") )
        {
            value.push(op2.power(Expression.fromLong(6)));
        }
        if( x.equals("\u2077") )
        {
            value.push(op2.power(Expression.fromLong(7)));
        }
        if( x.equals("\u2078") )
        {
            value.push(op2.power(Expression.fromLong(8)));
        }
        if( x.equals("\u2079") )
        {
            value.push(op2.power(Expression.fromLong(9)));
        }
        // Angle marks convert op2 from the unit tied to each key, through Expression's
        // fromDegrees, fromRadians or fromGrads.
        if( x.equals("\u00b0") )
        {
            value.push(op2.fromDegrees());
        }
        if( x.equals("\ue8e1") )
        {
            value.push(op2.fromRadians());
        }
        if( x.equals("\ue8e0") )
        {
            value.push(op2.fromGrads());
        }
        // This key uses two values: op2, already popped by the caller, and the value beneath it.
        // If that pop throws, zero is used as the left value. The term goes to add when the left
        // value is zero or positive and to subtract when it is negative.
        if( x.equals("\u2019") )
        {
            op2 = op2.fromMinutes();
            Expression op1 = IntegerExpression.zero;
            try 
            {
                op1 = value.pop();
            } 
            catch( Exception ignored ) 
            {
            }
            // Example: 30°15’ pushes 30° first, then adds 15’ to it. For a negative degree part
            // such as −30°15’, the minutes are subtracted, so the magnitude grows to 30° plus 15’.
            if( !op1.isNegative() )
            {
                value.push(op1.add(op2));
            }
            else
            {
                value.push(op1.subtract(op2));
            }
        }
        // Same pairing as "’", but the term is op2.fromSeconds() and the value beneath is op0.
        if( x.equals("\u201d") )
        {
            Expression op1 = op2.fromSeconds();
            Expression op0 = IntegerExpression.zero;
            try 
            {
                op0 = value.pop();
            } 
            catch( Exception ignored ) 
            {
            }
            if( !op0.isNegative() )
            {
                value.push(op0.add(op1));
            }
            else
            {
                value.push(op0.subtract(op1));
            }
        }
    }

    /**
     * Checks the text between one multi-argument function's brackets. A ";" inside any other
     * bracket fails, and a nested multi-argument function is checked recursively and then skipped.
     * Thrown indices count from the start of the text given here.
     */
    private static void checkSeparators(String exp) throws Exception
    {
        int parenthesesCount = 0;
        for(int i = 0; i < exp.length(); i++)
        {
            if(exp.charAt(i) == '(')
            {
                parenthesesCount++;
            }
            if(exp.charAt(i) == ')')
            {
                parenthesesCount--;
            }
            if(exp.charAt(i) == ';' && parenthesesCount > 0)
            {
                // The count is above zero only inside a bracket that is not a multi-argument
                // function's, because those are skipped whole.
                throw (new Exception(Integer.toString(i)));
            }
            try
            {
                if(TokenClassifier.isMultiArgumentFunctionKey(exp.substring(i, i + 1)))
                {
                    //Function Checking
                    int startIndex = i + 2;
                    int endIndex = startIndex;
                    int depth = 1;
                    for(;;)
                    {
                        if(exp.charAt(endIndex) == '(')
                        {
                            depth++;
                        }
                        if(exp.charAt(endIndex) == ')')
                        {
                            depth--;
                        }
                        if(depth == 0)
                        {
                            checkSeparators(exp.substring(startIndex, endIndex));
                            i = endIndex;
                            break;
                        }
                        endIndex++;
                    }
                }
            }
            catch(Exception err)
            {
                // Adds this level's argument offset, the key position plus 2, to the index from
                // the recursive call, so offsets build up across nesting levels until the
                // top-level caller adds its own.
                throw new Exception(Integer.toString((i += 2) + Integer.parseInt(err.getMessage())));
            }
        }
    }

}
