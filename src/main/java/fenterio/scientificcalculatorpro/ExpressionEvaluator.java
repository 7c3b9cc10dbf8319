/*
 * Evaluates calculator expressions as integer arithmetic reduced modulo 2 to the power of
 * MainActivity.logicBits. evaluate sets that modulus. tokenize checks each pair of adjacent
 * characters, splits the text into a stack with the first token on top, and rewrites signs,
 * constants, the previous answer and implicit products. evaluateTokens then reduces that stack
 * with an operand stack and a stack of pending operators ordered by precedence, and evaluates
 * bracketed groups and function calls recursively. Numbers are read in the base chosen by a
 * following marker token or by MainActivity.logicBase, and a negative result is shifted up into
 * the range 0 to modulus-1.
 */
package fenterio.scientificcalculatorpro;

import static app.calc.TokenClassifier.isBinaryNumber;
import static app.calc.TokenClassifier.isDecimalNumber;
import static app.calc.TokenClassifier.isGroupingSpace;
import static app.calc.TokenClassifier.isHexNumber;
import static app.calc.TokenClassifier.isInputToken;
import static app.calc.TokenClassifier.isBaseMarker;
import static app.calc.TokenClassifier.isLogicOperator;
import static app.calc.TokenClassifier.isNumberChar;
import static app.calc.TokenClassifier.isOctalNumber;
import static app.calc.TokenClassifier.isOperandToken;
import static app.calc.TokenClassifier.isInfixOperator;
import static app.calc.TokenClassifier.isParenthesis;
import static app.calc.TokenClassifier.isParsableDouble;
import static app.calc.TokenClassifier.isPostfixOperator;
import static app.calc.TokenClassifier.isValidNumber;

import app.calc.ConstantTable;
import app.calc.LongStack;
import app.calc.StringStack;
import java.math.BigInteger;

/**
 * Holds only static members; modulus is shared state that evaluate must set before evaluateTokens
 * parses any number or shifts its result.
 */
public abstract class ExpressionEvaluator {

    // 2 to the power of the current word size; all results are reduced modulo this value
    private static long modulus;

    public static String evaluate(String expression, String previousAnswer) throws Exception {
        // An empty expression returns "0" at once, before the modulus is recomputed.
        if(expression.equals("")) {
            return "0";
        }
        // The modulus must be set before evaluation, because evaluateTokens reduces every parsed
        // number by it and uses it to shift a negative result; with logicBits 8 it is 256.
        modulus = 1L << MainActivity.logicBits;
        StringStack postfix = tokenize(expression, previousAnswer);
        return evaluateTokens(postfix);
    }

    // Evaluates the token stack, resolving operators against the pending operator by precedence
    public static String evaluateTokens(StringStack postfix) throws Exception {
        // output holds operand values with the most recent on top; operators holds the operators
        // still waiting for their right operand, with the tighter-binding one above a looser one
        // it was stacked over.
        LongStack output = new LongStack();
        StringStack operators = new StringStack();

        String operator = postfix.pop();

        String previous;
        boolean startsWithMinus = operator.equals("-");
        postfix.push(operator);
        if (startsWithMinus) {
            postfix.push("0");
        }
        // Each pass takes the next token and unconditionally pops the top pending operator; for
        // operand tokens that operator is restored further down.
        while (true) {
            operator = postfix.pop();
            previous = operators.pop();
            // The loop ends only when both the token stack and the pending-operator stack are
            // empty.
            if(null == operator && null == previous) {
                break;
            }
            // The tokens are exhausted, so the pending operators are applied one at a time, top
            // first, to the two topmost values; value2 is the right operand because it was pushed
            // last.
            if (null == operator) {
                long value2 = output.pop();
                long value1 = output.pop();
                if (previous.equals("*")) output.push(DistributionMath.modularMultiply(value1,value2));
                if (previous.equals("^")) {
                    // Zero to the power zero is rejected as a math error; every other power goes
                    // through modularPower.
                    if (value1 == 0 && value2 == 0) {
                        throw new Exception("matherror");
                    } else {
                        output.push(DistributionMath.modularPower(value1, value2));
                    }
                }
                // Integer division truncates toward zero before the reduction, so 7 ÷ 2 gives 3,
                // and a zero divisor is a math error.
                if (previous.equals("÷")) {
                    if (value2 == 0) {
                        throw new Exception("matherror");
                    }
                    output.push(value1 / value2 % (1L << MainActivity.logicBits));
                }
                if (previous.equals("×")) output.push(DistributionMath.modularMultiply(value1,value2));
                if (previous.equals("$")) output.push(DistributionMath.modularMultiply(value1,value2));
                if (previous.equals("+")) output.push((value1 + value2) % (1L << MainActivity.logicBits));
                // Java's % keeps the dividend's sign, so a difference can stay negative here: 3 -
                // 5 gives -2 with modulus 256, and the final return turns it into 254.
                if (previous.equals("-")) output.push((value1 - value2) % (1L << MainActivity.logicBits));
                if (previous.equals("\ue89a")) output.push(value1 & value2);
                if (previous.equals("\ue89d")) output.push(DistributionMath.bitwiseComplement(value1 & value2));
                if (previous.equals("\ue89c")) output.push(value1 ^ value2);
                if (previous.equals("\ue89f")) output.push(DistributionMath.bitwiseComplement(value1 ^ value2));
                if (previous.equals("\ue89b")) output.push(value1 | value2);
                if (previous.equals("\ue89e")) output.push(DistributionMath.bitwiseComplement(value1 | value2));
                continue;
            }
            // An infix operator meets the pending one, and the branches below encode precedence,
            // tightest first: "*", "^", "$", then "÷" and "×", then "+" and "-", then the & pair,
            // the xor pair and the | pair. If previous binds at least as tightly, it is applied
            // now and the incoming operator is pushed back onto postfix, to be compared with the
            // next pending operator. Otherwise previous is restored and the incoming operator is
            // stacked above it.
            if (isInfixOperator(operator)) {
                // With nothing pending, the operator simply waits for its right operand.
                if (previous == null) {
                    operators.push(operator);
                    continue;
                }
                // "*" binds tighter than every other operator, so only an equal "*" is reduced
                // first, which makes it left-associative.
                if (operator.equals("*")) {
                    if (previous.equals("*")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        output.push(DistributionMath.modularMultiply(value1,value2));
                        postfix.push(operator);
                    }
                    // A looser pending operator is put back beneath the new one, so the new one is
                    // applied first, either when the tokens run out or when a looser operator
                    // arrives.
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("+") || previous.equals("-") || previous.equals("^") || isLogicOperator(previous)) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // "^" reduces a pending "^" or "*", so powers associate to the left: 2^3^2 is
                // computed as (2^3)^2 = 64.
                if (operator.equals("^")) {
                    if (previous.equals("^") || previous.equals("*")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("*")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        postfix.push(operator);
                    }
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("+") || previous.equals("-") || isLogicOperator(previous)) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // "$" ranks below "^" and "*" but above "÷" and "×". With implicit multiplication,
                // 6÷2(3) therefore gives 6÷(2$3) = 1, whereas with "×" it gives (6÷2)×3 = 9.
                if (operator.equals("$")) {
                    if (previous.equals("$") || previous.equals("^") || previous.equals("*")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("*") || previous.equals("$")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        postfix.push(operator);
                    }
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("+") || previous.equals("-") || isLogicOperator(previous)) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // "÷" and "×" share a level and reduce each other from left to right, so 8÷4×2
                // gives 2×2 = 4.
                if (operator.equals("÷") || operator.equals("×")) {
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("^") || previous.equals("*")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("÷")) {
                            if (value2 == 0) {
                                throw new Exception("matherror");
                            }
                            output.push(value1 / value2 % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("×") || previous.equals("*") || previous.equals("$")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        postfix.push(operator);
                    }
                    if (previous.equals("+") || previous.equals("-") || isLogicOperator(previous)) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // "+" and "-" also reduce each other from left to right, so 10-3+2 gives 9 and not
                // 5.
                if (operator.equals("+") || operator.equals("-")) {
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("^") || previous.equals("*") || previous.equals("+") || previous.equals("-")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("÷")) {
                            if (value2 == 0) {
                                throw new Exception("matherror");
                            }
                            output.push(value1 / value2 % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("×") || previous.equals("*") || previous.equals("$")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        if (previous.equals("+")) {
                            output.push((value1 + value2) % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("-")) {
                            output.push((value1 - value2) % (1L << MainActivity.logicBits));
                        }
                        postfix.push(operator);
                    }
                    // Only the bitwise operators rank below "+" and "-", so only they are kept
                    // beneath the incoming sign.
                    if (isLogicOperator(previous)) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // The & pair (plain & and its complemented form) reduces every arithmetic operator
                // and its own pair. So 2+3&6 first adds to 5 and then gives 5&6 = 4.
                if (operator.equals("\ue89a") || operator.equals("\ue89d")) {
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("^") || previous.equals("*") || previous.equals("+")
                            || previous.equals("-") || previous.equals("\ue89a") || previous.equals("\ue89d")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("÷")) {
                            if (value2 == 0) {
                                throw new Exception("matherror");
                            }
                            output.push(value1 / value2 % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("×") || previous.equals("*") || previous.equals("$")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        if (previous.equals("+")) {
                            output.push((value1 + value2) % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("-")) {
                            output.push((value1 - value2) % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("\ue89a")) {
                            output.push(value1 & value2);
                        }
                        if (previous.equals("\ue89d")) {
                            output.push(DistributionMath.bitwiseComplement(value2 & value1));
                        }
                        postfix.push(operator);
                    }
                    if (isLogicOperator(previous) && !previous.equals("\ue89a") && !previous.equals("\ue89d")) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // The xor pair reduces every arithmetic operator, the & pair and its own pair;
                // only a pending | pair is kept beneath it.
                if (operator.equals("\ue89c") || operator.equals("\ue89f")) {
                    if (previous.equals("÷") || previous.equals("×") || previous.equals("$") || previous.equals("^") || previous.equals("*") || previous.equals("+")
                            || previous.equals("-") || previous.equals("\ue89a") || previous.equals("\ue89d")
                            || previous.equals("\ue89c") || previous.equals("\ue89f")) {
                        long value2 = output.pop();
                        long value1 = output.pop();
                        if (previous.equals("^")) {
                            if (value1 == 0 && value2 == 0) {
                                throw new Exception("matherror");
                            } else {
                                output.push(DistributionMath.modularPower(value1, value2));
                            }
                        }
                        if (previous.equals("÷")) {
                            if (value2 == 0) {
                                throw new Exception("matherror");
                            }
                            output.push(value1 / value2 % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("×") || previous.equals("*") || previous.equals("$")) {
                            output.push(DistributionMath.modularMultiply(value1,value2));
                        }
                        if (previous.equals("+")) {
                            output.push((value1 + value2) % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("-")) {
                            output.push((value1 - value2) % (1L << MainActivity.logicBits));
                        }
                        if (previous.equals("\ue89a")) {
                            output.push(value1 & value2);
                        }
                        if (previous.equals("\ue89d")) {
                            output.push(DistributionMath.bitwiseComplement(value1 & value2));
                        }
                        if (previous.equals("\ue89c")) {
                            output.push(value1 ^ value2);
                        }
                        if (previous.equals("\ue89f")) {
                            output.push(DistributionMath.bitwiseComplement(value2 ^ value1));
                        }
                        postfix.push(operator);
                    }
                    if (previous.equals("\ue89b") || previous.equals("\ue89e")) {
                        operators.push(previous);
                        operators.push(operator);
                    }
                }
                // The | pair is the loosest level, so whatever operator is pending is applied
                // first; the check below that matches previous pushes its result.
                if (operator.equals("\ue89b") || operator.equals("\ue89e")) {
                    long value2 = output.pop();
                    long value1 = output.pop();
                    if (previous.equals("^")) {
                        if (value1 == 0 && value2 == 0) {
                            throw new Exception("matherror");
                        } else {
                            output.push(DistributionMath.modularPower(value1, value2));
                        }
                    }
                    if (previous.equals("÷")) {
                        if (value2 == 0) {
                            throw new Exception("matherror");
                        }
                        output.push(value1 / value2 % (1L << MainActivity.logicBits));
                    }
                    if (previous.equals("×") || previous.equals("*") || previous.equals("$")) {
                        output.push(DistributionMath.modularMultiply(value1,value2));
                    }
                    if (previous.equals("+")) {
                        output.push((value1 + value2) % (1L << MainActivity.logicBits));
                    }
                    if (previous.equals("-")) {
                        output.push((value1 - value2) % (1L << MainActivity.logicBits));
                    }
                    if (previous.equals("\ue89a")) {
                        output.push(value1 & value2);
                    }
                    if (previous.equals("\ue89d")) {
                        output.push(DistributionMath.bitwiseComplement(value1 & value2));
                    }
                    if (previous.equals("\ue89c")) {
                        output.push(value1 ^ value2);
                    }
                    if (previous.equals("\ue89f")) {
                        output.push(DistributionMath.bitwiseComplement(value1 ^ value2));
                    }
                    if (previous.equals("\ue89b")) output.push(value1 | value2);
                    if (previous.equals("\ue89e")) output.push(DistributionMath.bitwiseComplement(value1 | value2));
                    postfix.push(operator);
                }
                // The branches above test different operator values, so only one of them acts for
                // each token.
                continue;
            }
            // The token is an operand, a bracket or a function, so the pending operator popped
            // above is put back unchanged.
            operators.push(previous);
            // Bracket depth for sub-expressions, later reused as the number base selector
            int placeholder = 1;
            // A "(" or a function token starts a group: everything up to its matching ")" is
            // collected and evaluated as a separate expression. The depth count starts at 1 in
            // both cases, because a function's own "(" is discarded first.
            if (operator.equals("(") || isInputToken(operator)) {
                StringStack innerTokens = new StringStack();
                StringStack orderedTokens = new StringStack();
                if (isInputToken(operator)) {
                    // skip the opening bracket following the function token
                    postfix.pop();
                }
                // Depth rises on "(" and falls on ")"; the closing bracket that brings it to 0 is
                // consumed but not collected. For "(2+(3))×4" the collected tokens are 2, +, (, 3
                // and ), and "×" stays on postfix.
                for (; ; ) {
                    previous = postfix.pop();
                    if (previous.equals(")")) {
                        placeholder--;
                    }
                    if (previous.equals("(")) {
                        placeholder++;
                    }
                    if (placeholder == 0) break;
                    innerTokens.push(previous);
                }
                // innerTokens has the last collected token on top, so it is reversed into
                // orderedTokens to put the first token on top again, the order evaluateTokens
                // expects.
                for (; ; ) {
                    previous = innerTokens.pop();
                    if (null == previous) break;
                    orderedTokens.push(previous);
                }
                // The recursive result is already non-negative decimal text, so it parses as a
                // long. Only the function token checked next changes it, by bitwise complement;
                // any other function token passes the value through unchanged.
                long value = Long.parseLong(evaluateTokens(orderedTokens));
                if (operator.equals("\ue8a0")) {
                    value = DistributionMath.bitwiseComplement(value);
                }
                output.push(value);
                continue;
            }
            // A number token that isValidNumber rejects is read as a double and truncated toward
            // zero, so 2.7 becomes "2".
            if (!isValidNumber(operator)) {
                operator = Long.toString((long) Double.parseDouble(operator));
            }
            // The token after the number decides the radix: a base marker is consumed and chooses
            // it, while any other token is pushed back and MainActivity.logicBase decides.
            previous = postfix.pop();
            long value;
            if (previous != null && isBaseMarker(previous)) {
                switch (previous) {
                    case "\ue8e2":
                        placeholder = 0;
                        break;
                    case "\ue8e3":
                        break;
                    case "\ue8e4":
                        placeholder = 2;
                        break;
                    case "\ue8e5":
                        placeholder = 3;
                        break;
                    default:
                        placeholder = -1;
                        break;
                }
                // Each radix first checks the digits with the matching classifier, then reads the
                // text as a BigInteger and reduces it with mod, whose result is never negative.
                // With modulus 256, decimal "300" becomes 44 and binary "100000001" becomes 1.
                switch (placeholder) {
                    case 0:
                        if (!isBinaryNumber(operator)) {
                            throw new Exception("matherror");
                        }
                        BigInteger bigValue = new BigInteger(operator, 2);
                        value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                        break;
                    case 1:
                        if (!isDecimalNumber(operator)) {
                            throw new Exception("matherror");
                        }
                        bigValue = new BigInteger(operator, 10);
                        value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                        break;
                    case 2:
                        if (!isHexNumber(operator)) {
                            throw new Exception("matherror");
                        }
                        bigValue = new BigInteger(operator, 16);
                        value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                        break;
                    case 3:
                        if (!isOctalNumber(operator)) {
                            throw new Exception("matherror");
                        }
                        bigValue = new BigInteger(operator, 8);
                        value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                        break;
                    default:
                        value = 0;
                        break;
                }
            } else {
                // Without a marker, logicBase picks the radix in a different order from the
                // markers: 0 hex, 1 decimal, 2 octal and 3 binary; any other value gives 0.
                postfix.push(previous);
                if (MainActivity.logicBase == 0) {
                    if (!isHexNumber(operator)) {
                        throw new Exception("matherror");
                    }
                    BigInteger bigValue = new BigInteger(operator, 16);
                    value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                } else if (MainActivity.logicBase == 1) {
                    if (!isDecimalNumber(operator)) {
                        throw new Exception("matherror");
                    }
                    BigInteger bigValue = new BigInteger(operator, 10);
                    value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                } else if (MainActivity.logicBase == 2) {
                    if (!isOctalNumber(operator)) {
                        throw new Exception("matherror");
                    }
                    BigInteger bigValue = new BigInteger(operator, 8);
                    value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                } else if (MainActivity.logicBase == 3) {
                    if (!isBinaryNumber(operator)) {
                        throw new Exception("matherror");
                    }
                    BigInteger bigValue = new BigInteger(operator, 2);
                    value = bigValue.mod(BigInteger.valueOf(modulus)).longValue();
                } else {
                    value = 0;
                }
            }
            output.push(value);
        }
        // The last value left is the result. A negative remainder is shifted up by one modulus, so
        // -2 with modulus 256 is returned as "254".
        long result = output.pop();
        return Long.toString(result < 0 ? result + modulus : result);
    }

    /**
     * Returns a StringStack with the first token on top, ready for evaluateTokens. On error it
     * throws an Exception whose message is either an error key or the decimal index of the
     * offending character.
     */
    public static StringStack tokenize(String expression, String previousAnswer) throws Exception {
        boolean implicitMultRequired;
        int metadataIndexStart;
        String inputToken = "";
        StringStack outputQueue;

        // Remove grouping spaces; i stays put after a removal, so the character moved into place is
        // examined too
        int i = 0;
        while (i < expression.length()) {
            if (isGroupingSpace(expression.substring(i, i + 1))) {
                expression = expression.substring(0, i) + expression.substring(i + 1, expression.length());
                continue;
            }
            i++;
        }
        outputQueue = new StringStack();

        if (expression.length() > 0) {
            if ((isPostfixOperator(expression.substring(0, 1)) || isInfixOperator(expression.substring(0, 1))) && expression.charAt(0) != '+' && expression.charAt(0) != '-' && expression.charAt(0) != '\u2212') {
                throw new Exception("0");
            }
            if (expression.charAt(0) == ')') {
                throw new Exception("unopenedbracket");
            }
            if (expression.charAt(0) == ',') expression = "." + expression.substring(1, expression.length());
        }

        int depth;
        // The pair loop counts brackets only at positions 1 onward, so a "(" at index 0 has to
        // seed the depth here.
        if (expression.charAt(0) == '(') {
            depth = 1;
        } else {
            depth = 0;
        }

        // Validate each pair of adjacent characters and track bracket depth
        i = 1;
        // Visits each adjacent pair (i-1, i) for i from 1 to length-1 and reports a broken rule at
        // i, the index of the second character. A comma at i becomes "." before the pair is read,
        // so every comma after the first character is replaced exactly once.
        while (i - 1 < expression.length() - 1) {
            if (expression.charAt(i) == ',')
                expression = expression.substring(0, i) + "." + expression.substring(i + 1, expression.length());
            inputToken = expression.substring(i - 1, i);
            String nextInputToken = expression.substring(i, i + 1);
            if (nextInputToken.equals(")")) depth--;
            if (nextInputToken.equals("(")) depth++;
            // After an infix operator only a number character, a function, "(", an operand or a
            // sign may follow, so two operators in a row are rejected unless the second is + or -.
            if ((isInfixOperator(inputToken) && !(isNumberChar(nextInputToken)) && !(isInputToken(nextInputToken)) && !(nextInputToken.equals("(")) && !(isOperandToken(nextInputToken)) && !(nextInputToken.equals("+")) && !(nextInputToken.equals("-")))) {
                throw new Exception(Integer.toString(i));
            }
            if ((isNumberChar(inputToken) && !(isInputToken(nextInputToken)) && !(isNumberChar(nextInputToken)) && !(isInfixOperator(nextInputToken)) && !(isPostfixOperator(nextInputToken)) && !(isParenthesis(nextInputToken)) && !(isOperandToken(nextInputToken)))) {
                throw new Exception(Integer.toString(i));
            }
            // A function token must be followed directly by "(".
            if ((isInputToken(inputToken)) && !(nextInputToken.equals("("))) {
                throw new Exception(Integer.toString(i));
            }
            // A postfix operator, like ")" further down, may also be followed by ";".
            if (isPostfixOperator(inputToken) && !(isInputToken(nextInputToken)) && !(isInfixOperator(nextInputToken)) && !(isParenthesis(nextInputToken)) && !(nextInputToken.equals(";")) && !(isOperandToken(nextInputToken)) && !(isNumberChar(nextInputToken))) {
                throw new Exception(Integer.toString(i));
            }
            if (inputToken.equals("(") && !(nextInputToken.equals("-")) && !(nextInputToken.equals("+")) && !(nextInputToken.equals("\u2212")) && !(isNumberChar(nextInputToken)) && !(isInputToken(nextInputToken)) && !(nextInputToken.equals("(")) && !(isOperandToken(nextInputToken))) {
                throw new Exception(Integer.toString(i));
            }
            if ((inputToken.equals(")")) && !(isInputToken(nextInputToken)) && !(isInfixOperator(nextInputToken)) && !(isPostfixOperator(nextInputToken)) && !(isParenthesis(nextInputToken)) && !(nextInputToken.equals(";")) && !(isNumberChar(nextInputToken)) && !(isOperandToken(nextInputToken))) {
                throw new Exception(Integer.toString(i));
            }
            if (isOperandToken(inputToken)) {
                if (!(isInputToken(nextInputToken)) && !(isNumberChar(nextInputToken)) && !(isOperandToken(nextInputToken)) && !(isInfixOperator(nextInputToken)) && !(isPostfixOperator(nextInputToken)) && !(isParenthesis(nextInputToken))) {
                    throw new Exception(Integer.toString(i));
                }
            }
            // Depth is checked after every pair, so a ")" that closes more than has been opened
            // fails at once, even if a later "(" would balance the count.
            if (depth < 0) {
                throw new Exception("unopenedbracket");
            }
            i++;
        }
        if (depth > 0) {
            throw new Exception("unclosedbracket");
        }
        // The pair loop never reads the last character as inputToken, so a function token there,
        // which lacks its "(", is reported at its own index.
        if (isInputToken(expression.substring(expression.length() - 1))) {
            throw new Exception(Integer.toString(expression.length() - 1));
        }

        // Scanning from right to left, metadataIndexEnd counts the characters of the current
        // number run, and metadataIndexStart becomes the end of that run. For "12+3": '3' counts
        // 1, '+' pushes "3" and then "+", '2' counts 1, and at index 0 the run "12" is pushed,
        // leaving 12 on top.
        int metadataIndexEnd = 0;
        i = expression.length() - 1;

        // Split into tokens from the end, so the first token ends up on top
        while (i > -1) {
            // Any character outside the operator, operand, function and bracket classes is treated
            // as part of a number.
            if (!(isInfixOperator(expression.substring(i, i + 1))) && !(isPostfixOperator(expression.substring(i, i + 1))) && !(isOperandToken(expression.substring(i, i + 1))) && !(isInputToken(expression.substring(i, i + 1))) && (!(expression.charAt(i) == '(')) && (!(expression.charAt(i) == ')'))) {
                // At index 0 the run includes the current character, so its last character sits at
                // i + metadataIndexEnd.
                if (i == 0) {
                    metadataIndexStart = i + metadataIndexEnd;
                    outputQueue.push(expression.substring(i, metadataIndexStart + 1));
                    if (!isValidNumber(expression.substring(i, metadataIndexStart + 1)) && !isParsableDouble(expression.substring(i, metadataIndexStart + 1))) {
                        // A run that is neither a valid number nor a parsable double is reported
                        // at the index just past its end.
                        throw new Exception(Integer.toString(metadataIndexStart + 1));
                    }
                } else {
                    metadataIndexEnd++;
                }
            } else {
                inputToken = Character.toString(expression.charAt(i));

                // "/" is stored as "÷", so the evaluator sees only one division token.
                if (inputToken.equals("/")) {
                    inputToken = "÷";
                }

                // Push the number collected so far
                if (metadataIndexEnd != 0) {
                    // The run spans from i+1 up to, but not including, i+1+metadataIndexEnd. It is
                    // pushed before the operator on its left so that it sits beneath that
                    // operator.
                    metadataIndexStart = metadataIndexEnd + i + 1;
                    outputQueue.push(expression.substring(i + 1, metadataIndexStart));
                    if (!isValidNumber(expression.substring(i + 1, metadataIndexStart)) && !isParsableDouble(expression.substring(i + 1, metadataIndexStart))) {
                        throw new Exception(Integer.toString(metadataIndexStart));
                    }
                }

                outputQueue.push(inputToken);
                // The count is reset so that the next run starts from zero.
                metadataIndexEnd = 0;
            }
            i--;
        }
        // In this second pass, tokens are popped from first to last, with aChar1 the current token
        // and aChar2 the one after it. The rewritten tokens go onto stack, which is reversed back
        // at the end.
        StringStack stack = new StringStack();
        String aChar2 = outputQueue.pop();
        // A leading "+" becomes "1" followed by "*", so "+5" is evaluated as 1 * 5.
        if (aChar2.equals("+")) {
            outputQueue.push("*");
            aChar2 = "1";
        }
        for (; ; ) {
            String aChar1 = aChar2;
            if (aChar1.equals("\ue882")) {
                if (!(isParsableDouble(previousAnswer))) {
                    throw new Exception("answernotvalidformode");
                }
                if (isDecimalNumber(previousAnswer)) {
                    aChar1 = previousAnswer;
                } else {
                    aChar1 = Long.toString((long) Double.parseDouble(previousAnswer));
                }
                outputQueue.push("\ue8e3");
            }
            // An operand token is replaced by its value from ConstantTable, truncated to a long
            // when that value is not a decimal number, and is likewise followed by the decimal
            // marker.
            if (isOperandToken(aChar1)) {
                boolean isDecimalNumber = isDecimalNumber(ConstantTable.evaluateConstant(aChar1));
                aChar1 = ConstantTable.evaluateConstant(aChar1);
                if (!isDecimalNumber) {
                    aChar1 = Long.toString((long) Double.parseDouble(aChar1));
                }
                outputQueue.push("\ue8e3");
            }
            aChar2 = outputQueue.pop();
            if (null == aChar2) {
                stack.push(!aChar1.equals("\u2212") ? aChar1 : "-");
                break;
            }
            if (aChar1.equals("-")) {
                stack.push("-1");
                aChar1 = "*";
            }
            // A "+" that follows anything other than a number, ")" or a postfix operator is a
            // sign. It is replaced by "1" with "*" queued behind it, so "2×+3" becomes 2 × 1 * 3.
            if (!(isValidNumber(aChar1)) && !(aChar1.equals(")")) && !(isPostfixOperator(aChar1)) && aChar2.equals("+")) {
                outputQueue.push("*");
                aChar2 = "1";
            }
            if (aChar1.equals("\u2212")) {
                aChar1 = "-";
            }
            // Insert an implicit multiplication between adjacent operands
            if (((isValidNumber(aChar1)) || (isPostfixOperator(aChar1)) || (aChar1.equals(")")))
                    && (((isValidNumber(aChar2)) || (isInputToken(aChar2)) || (aChar2.equals("(")) || (isOperandToken(aChar2)) || (aChar2.equals("-"))))) {
                    // The next token is put back, and "$" or "×" becomes the lookahead in its
                    // place. "$" binds tighter than "÷" and "×" in evaluateTokens, while "×"
                    // shares their level; because a following sign "-" also triggers this, "2-3"
                    // with that sign becomes 2, then "$" or "×", then -1 * 3.
                    implicitMultRequired = MainActivity.implicitMultiply;
                    outputQueue.push(aChar2);
                    if (implicitMultRequired) {
                        aChar2 = "$";
                    } else {
                        aChar2 = "×";
                    }
            }
            stack.push(aChar1);
        }
        // stack holds the rewritten tokens with the last one on top, and outputQueue is empty once
        // the loop above has ended. Moving the tokens back therefore puts the first token on top
        // again.
        while (true) {
            aChar2 = stack.pop();
            if (null == aChar2) return outputQueue;
            outputQueue.push(aChar2);
        }
    }
}
