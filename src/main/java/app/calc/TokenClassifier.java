/*
 * Static checks that sort single calculator tokens into groups such as digits, operands, function
 * keys, and infix and postfix operators. Other checks test whether a whole string parses as a
 * number in several bases. Tokens are compared with equals against fixed strings, mostly
 * private-use characters, so each group check expects exactly one token; a longer string such as
 * "12" matches no single-character group. Several groups are built by calling others, so a code
 * added to a small group also joins the larger groups that call it. The number checks strip
 * grouping spaces first, and isCommaLocale reads the language code held in MainActivity.
 */
package app.calc;

import java.math.BigInteger;

import fenterio.scientificcalculatorpro.MainActivity;

////////////////////////////////////////////////////////////////////
//  Class TokenClassifier helps determine token types.
////////////////////////////////////////////////////////////////////
public abstract class TokenClassifier {

    /**
     * This accepts one digit from 0 to 9, '.', ',' or an uppercase hex letter A-F, so one test
     * covers decimal and hex input. Lowercase "a" and any string of two or more characters return
     * false.
     */
    public static boolean isNumberChar(String requestString){
        return (
                requestString.equals("0") || requestString.equals("1") ||
                        requestString.equals("2") || requestString.equals("3") ||
                        requestString.equals("4") || requestString.equals("5") ||
                        requestString.equals("6") || requestString.equals("7") ||
                        requestString.equals("8") || requestString.equals("9") ||
                        requestString.equals(".") || requestString.equals(",") ||
                        requestString.equals("A") || requestString.equals("B") || requestString.equals("C")
                        || requestString.equals("D") ||
                        requestString.equals("E") || requestString.equals("F")
        );
    }

    /**
     * Unlike isNumberChar, this accepts '+' and '-' but not ',' or the letters A-D and F. 'E' is
     * the only letter, so "E" passes both tests.
     */
    public static boolean isExponentChar(String requestString) {
        return (

                requestString.equals("0") || requestString.equals("1") ||
                        requestString.equals("2") || requestString.equals("3") ||
                        requestString.equals("4") || requestString.equals("5") ||
                        requestString.equals("6") || requestString.equals("7") ||
                        requestString.equals("8") || requestString.equals("9") ||
                        requestString.equals(".") || requestString.equals("E") || requestString.equals("+") || requestString.equals("-")
        );
    }

    /**
     * This matches isNumberChar without '.' and ',', and only uppercase letters count.
     */
    public static boolean isHexDigit(String requestString){
        return (
                (requestString.equals("0") || requestString.equals("1") ||
                        requestString.equals("2") || requestString.equals("3") ||
                        requestString.equals("4") || requestString.equals("5") ||
                        requestString.equals("6") || requestString.equals("7") ||
                        requestString.equals("8") || requestString.equals("9"))
                || requestString.equals("A") || requestString.equals("B")
                || requestString.equals("C") || requestString.equals("D") ||
                        requestString.equals("E") || requestString.equals("F")
        );
    }


    /*
    The following group of methods
    allows us to check if given strings
    are valid numbers.
     */
    public static boolean isValidNumber(String requestString){
        /*
        This method checks if the
        String requestString, without its grouping spaces,
        is made of number characters and has no '.'.
        A leading '-' is accepted.
         */
        String tempString = requestString;
        // The length is read again on each pass because every removal shortens the string; i steps
        // back so the character moved into place is checked too.
        for(int i = 0; i < tempString.length(); i++){
            if(isGroupingSpace(tempString.substring(i, i + 1))){
                tempString = tempString.substring(0, i) + tempString.substring(i + 1, tempString.length());
                i--;
            }
        }
        // This test must come before the charAt(0) call below, which would throw on an empty
        // string.
        if(tempString.equals("-") || tempString.isEmpty()){
            /* A valid number does not just
            consist of '-', nor of nothing */
            return false;
        }
        // Precedence reads this as (number char and not '.') or '-'. The first character may
        // therefore be a sign, a digit, ',' or a hex letter, so "A1" and ",5" get past this point.
        if(isNumberChar(tempString.substring(0, 1)) && tempString.charAt(0) != '.'
                || tempString.charAt(0) == '-'){
            for(int i = 1; i < tempString.length(); i++){
                // After the first position '-' fails, because it is not a number character. So
                // "-5" is valid while "5-" and "--5" are not, and ',' still passes, making "1,5"
                // valid.
                if(isNumberChar(tempString.substring(i, i + 1)) && tempString.charAt(i) != '.'){
                        /* Keep walking through the String
                        checking to see if it is valid. */
                    continue;
                }
                else{
                    /* A part of the String is
                    invalid. */
                    return false;
                }
            }
            return true;
        }
        else{
            return false;
        }
    }

    public static boolean isDecimalNumber(String requestString){
        /*
        This method calls on the BigInteger
        constructor to see if
        the given requestString is a valid
        representation of a decimal
        integer.
         */
        try{
            // BigInteger takes one leading '+' or '-' and rejects empty strings, spaces and '.'.
            // So "-12" is true, while "1.0" and "1 000" are false.
            new BigInteger(requestString, 10);
        } catch (Exception decimalParseCrash) {
            return false;
        }
        return true;
    }

    public static boolean isBinaryNumber(String requestString){
        try{
            // Radix 2 admits only 0 and 1 after an optional sign, so "-101" is true and "102" is
            // false.
            new BigInteger(requestString, 2);
        } catch (Exception binaryParseCrash){
            return false;
        }
        return true;
    }

    public static boolean isOctalNumber(String requestString){
        /* Checks if the given requestString parses
        as a base 8 integer. */
        try{
            // The digits 8 and 9 fail in radix 8, so "17" is true and "18" is false.
            new BigInteger(requestString, 8);
        } catch (Exception octalParseCrash){
            return false;
        }
        return true;
    }

    public static boolean isHexNumber(String requestString){
        try{
            // Radix 16 reads 'a' to 'f' as well as 'A' to 'F', so "ff" passes here even though
            // isHexDigit("f") is false.
            new BigInteger(requestString, 16);
        } catch (Exception hexParseCrash){
            return false;
        }
        return true;
    }

    public static boolean isRealNumber(String requestString){
        /* Checks to see if the given requestString
        parses as a double once grouping spaces are
        removed and ',' is read as '.'. */
        String tempString = requestString;
        for(int i = 0; i < tempString.length(); i++){
            if(isGroupingSpace(tempString.substring(i, i +1))){
                /* Remove the grouping spaces. */
                tempString = tempString.substring(0, i) +
                        tempString.substring(i + 1, tempString.length());
                i--;
            }
        }

        // Every ',' becomes '.', so "1,5" parses as 1.5 but "1,000.5" turns into "1.000.5" and
        // fails. The swap keeps the length, so no index step-back is needed.
        for(int i = 0; i < tempString.length(); i++){
            if(tempString.charAt(i) == ','){
                /* Convert the decimal separator
                from ',' to '.'  */
                tempString = tempString.substring(0, i) + "." + tempString.substring(i + 1, tempString.length());
            }
        }
        try{
            // parseDouble also accepts forms such as "1e3", "Infinity", "NaN" and text with
            // surrounding whitespace, so these count as real numbers too.
            Double.parseDouble(tempString);
        } catch (Exception numberBreaker){
            return false;
        }
        return true;
    }

    public static boolean isInverseReciprocalTrigKey(String requestString){
        return (
                (
                        requestString.equals("\ue887")
                                || requestString.equals("\ue888")
                                || requestString.equals("\ue889")

                                || requestString.equals("\ue88d")
                                || requestString.equals("\ue88e")
                                || requestString.equals("\ue88f")
                )
        );
    }

    public static boolean isInverseTrigOrHyperbolicKey(String requestString){

        return (
                (
                        requestString.equals("\ue877")
                                || requestString.equals("\ue878")
                                || requestString.equals("\ue879")

                                || requestString.equals("\ue87d")
                                || requestString.equals("\ue87e")
                                || requestString.equals("\ue87f")
                )
        );
    }

    public static boolean isReciprocalTrigKey(String requestString){

        return (
                requestString.equals("\ue884")
                        || requestString.equals("\ue885")
                        || requestString.equals("\ue886")
                        || requestString.equals("\ue88a")
                        || requestString.equals("\ue88b")
                        || requestString.equals("\ue88c")
        );
    }

    public static boolean isTrigOrHyperbolicKey(String requestString){
        if(requestString.equals("\ue874")
                || requestString.equals("\ue875")
                || requestString.equals("\ue876")

                || requestString.equals("\ue87a")
                || requestString.equals("\ue87b")
                || requestString.equals("\ue87c")){
            return true;
        }
        return false;
    }

    /**
     * Only ASCII '(' and ')' match; a string holding both, such as "()", does not.
     */
    public static boolean isParenthesis(String requestString){
        /* Checks to see if the String
        is '(' or ')'.
         */
        if(requestString.equals("(") || requestString.equals(")")){
            return true;
        }
        return false;
    }

    /**
     * Logic operators also count as infix operators, because isInfixOperator calls this method.
     */
    public static boolean isLogicOperator(String requestString){
        return (
                        requestString.equals("\ue89a")
                        || requestString.equals("\ue89b")
                        || requestString.equals("\ue89c")
                        || requestString.equals("\ue89d")
                        || requestString.equals("\ue89e")
                        || requestString.equals("\ue89f")
        );
    }

    /**
     * These are the same five codes that ConstantTable.evaluateConstant reads from complexMemory1
     * to complexMemory5.
     */
    public static boolean isComplexMemoryKey(String keyToMatch){
            /* This method is used in
            TokenClassifier.isOperandToken.
            It checks if the keyToMatch represents a complex
            memory.  */
        return (
                        keyToMatch.equals("\ue926")
                                || keyToMatch.equals("\ue927")
                                || keyToMatch.equals("\ue928")
                                || keyToMatch.equals("\ue929")
                                || keyToMatch.equals("\ue92a")
        );
    }

    /**
     * Built partly from other classifiers, so a code added to isMultiArgumentFunctionKey, isComplexFunctionKey,
     * isLogicNotKey or the trig and hyperbolic groups becomes an input token too. U+221A is the
     * square root sign.
     */
    public static boolean isInputToken(String requestString){

        return (
                isMultiArgumentFunctionKey(requestString)
                        || isComplexFunctionKey(requestString)

                        || isLogicNotKey(requestString)
                        || requestString.equals("\ue894")
                        || requestString.equals("\ue91b")

                        || isTrigOrHyperbolicKey(requestString)
                        || isReciprocalTrigKey(requestString)
                        || isInverseTrigOrHyperbolicKey(requestString)
                        || isInverseReciprocalTrigKey(requestString)

                        || requestString.equals("\ue880")
                        || requestString.equals("\ue881")
                        || requestString.equals("\u221a")
                        || requestString.equals("\ue883")

                        || requestString.equals("\ue8ab")
                        || requestString.equals("\ue8ac")
                        || requestString.equals("\ue8ad")
                        || requestString.equals("\ue8ae")
                        || requestString.equals("\ue8af")
                        || requestString.equals("\ue8b0")
                        || requestString.equals("\ue8b1")
                        || requestString.equals("\ue8b2")
                        || requestString.equals("\ue8b3")
                        || requestString.equals("\ue8b4")
                        || requestString.equals("\ue8b5")
                        || requestString.equals("\ue8b6")
                        || requestString.equals("\ue8b7")
                        || requestString.equals("\ue8b8")
                        || requestString.equals("\ue8b9")
        );
    }

    /**
     * These four codes become input tokens through isInputToken, and none of them is matched by
     * isMultiArgumentFunctionKey.
     */
    public static boolean isComplexFunctionKey(String requestString){

        return (
                requestString.equals("\ue8a5")
                        || requestString.equals("\ue8a6")
                        || requestString.equals("\ue91e")

                        || requestString.equals("\ue91f")
        );
    }

    /**
     * isValidNumber and isRealNumber delete every match of these three codes before checking, so a
     * grouping space never by itself makes those checks fail.
     */
    public static boolean isGroupingSpace(String requestString){
        /* Used to check if the requestString is a
        grouping separator such as the Unicode
        THIN SPACE.  */
        if(requestString.equals("\u2009")
                || requestString.equals("\ue921")
                || requestString.equals("\ue922")){
            return true;
        }
        return false;
    }

    /**
     * Includes every statistics function key, among them the lowercase "n".
     */
    public static boolean isMultiArgumentFunctionKey(String requestString){

        return (
                isStatisticsFunctionKey(requestString)
                        || requestString.equals("\ue891")
                        || requestString.equals("\ue892")
                        || requestString.equals("\ue893")
                        || requestString.equals("\ue895")
                        || requestString.equals("\ue896")
                        || requestString.equals("\ue899")
                        || requestString.equals("\ue897")
                        || requestString.equals("\ue898")
                        || requestString.equals("\ue908")
                        || requestString.equals("\ue909")
                        || requestString.equals("\ue90a")
                        || requestString.equals("\ue916")
                        || requestString.equals("\ue917")
                        || requestString.equals("\ue905")
                        || requestString.equals("\ue906")
        );
    }

    public static boolean isConstantToken(String requestString){


        return (
                requestString.equals("\ue890")
                        || requestString.equals("\ue8ba")
                        || requestString.equals("\ue8bb")
                        || requestString.equals("\ue8bc")
                        || requestString.equals("\ue8bd")
                        || requestString.equals("\ue8be")
        );
    }

    /**
     * Base markers are classed as postfix operators through isPostfixOperator.
     */
    public static boolean isBaseMarker(String requestString){

        return (
                        requestString.equals("\ue8e2")
                                || requestString.equals("\ue8e5")
                                || requestString.equals("\ue8e3")
                                || requestString.equals("\ue8e4")
        );
    }

    public static boolean isOperandToken(String requestString){


        return (
                isConstantToken(requestString)
                        || isLogicMemoryKey(requestString)
                        || isComplexMemoryKey(requestString)
                        || requestString.equals("\u221e")
                        || requestString.equals("\ue91c")
                        || requestString.equals("e")
                        || requestString.equals("\u03c0")

                        || requestString.equals("\ue882")
                        || requestString.equals("\ue8c5")
                        || requestString.equals("\ue8c6")
                        || requestString.equals("\ue8c7")
                        || requestString.equals("\ue8c8")
                        || requestString.equals("\ue8c9")
                        || requestString.equals("\ue8ca")
                        || requestString.equals("\ue8cb")
                        || requestString.equals("\ue8cc")
                        || requestString.equals("\ue8cd")
                        || requestString.equals("\ue8ce")
                        || requestString.equals("\ue8cf")
                        || requestString.equals("\ue8d0")
                        || requestString.equals("\ue8d1")
                        || requestString.equals("\ue8d2")
                        || requestString.equals("\ue8d3")
                        || requestString.equals("\ue8d4")
                        || requestString.equals("\ue8d5")
                        || requestString.equals("\ue8d6")
                        || requestString.equals("\ue8d7")
                        || requestString.equals("\ue8d8")
                        || requestString.equals("\ue8d9")
                        || requestString.equals("\ue8da")
                        || requestString.equals("\ue8db")
                        || requestString.equals("\ue8dc")
                        || requestString.equals("\ue8dd")
                        || requestString.equals("\ue8de")
                        || requestString.equals("\ue8ba")
                        || requestString.equals("\ue8bb")
                        || requestString.equals("\ue8bc")
                        || requestString.equals("\ue8bd")
                        || requestString.equals("\ue8be")
                        || requestString.equals("\ue8a7")
        );
    }

    /**
     * The lowercase "n" counts here, and through isMultiArgumentFunctionKey also as a function token.
     */
    public static boolean isStatisticsFunctionKey(String requestString){
        // Matching is case-sensitive, so "N" is not a statistics key while "n" is.
        return (
                        requestString.equals("\ue8bf")
                                || requestString.equals("\ue8c0")
                                || requestString.equals("\ue8c1")
                                || requestString.equals("\ue8c2")
                                || requestString.equals("\ue8c3")

                                || requestString.equals("n")
        );
    }

    /**
     * Includes unit conversion keys and base markers, '!', '%', the superscript digits two to nine, the
     * degree sign, and the right single and double quotation marks U+2019 and U+201D.
     */
    public static boolean isPostfixOperator(String requestString){


        return (
                isUnitConversionKey(requestString)
                        || isBaseMarker(requestString)
                        || requestString.equals("!")
                        || requestString.equals("\u00b2")
                        || requestString.equals("%")
                        || requestString.equals("\u00b3")
                        || requestString.equals("\u2074")
                        || requestString.equals("\u2075")
                        || requestString.equals("\u2076")
                        || requestString.equals("\u2077")
                        || requestString.equals("\u2078")
                        || requestString.equals("\u2079")
                        || requestString.equals("\u00b0")
                        || requestString.equals("\u2019")
                        || requestString.equals("\u201d")
                        || requestString.equals("\ue8e0")
                        || requestString.equals("\ue8e1")
                        || requestString.equals("\ue8aa")
                        || requestString.equals("\ue924")
        );
    }

    /**
     * Both ASCII '-' and U+2212 MINUS SIGN count, as do '*' and U+00D7, and '/' and U+00F7. '-' is
     * also accepted by isExponentChar and as a leading sign by isValidNumber, so this test alone
     * does not tell a sign from a subtraction. Uppercase "P" is infix here.
     */
    public static boolean isInfixOperator(String requestString){
        /* Checks if requestString is a logic operator or another
        operator that stands between two operands. */

        return (
                isLogicOperator(requestString)
                        || requestString.equals("/")
                        || requestString.equals("-")
                        || requestString.equals("+")
                        || requestString.equals("\u00d7")
                        || requestString.equals("\u00f7")
                        || requestString.equals("*")
                        || requestString.equals("^")
                        || requestString.equals("\u2212")
                        || requestString.equals("\u231f")
                        || requestString.equals("P")
                        || requestString.equals("\ue8a1")
                        || requestString.equals("$")
                        || requestString.equals("\u2220")
        );
    }

    /**
     * For these five codes, ConstantTable.evaluateConstant returns the stored logicMemory1 to
     * logicMemory5 strings without conversion.
     */
    public static boolean isLogicMemoryKey(String requestString){

        return (
                requestString.equals("\ue941")
                        || requestString.equals("\ue942")
                        || requestString.equals("\ue943")
                        || requestString.equals("\ue944")
                        || requestString.equals("\ue945")
        );
    }

    public static boolean isUnitConversionKey(String requestString){

        return (
                        requestString.equals("\ue967")
                                || requestString.equals("\ue968")
                                || requestString.equals("\ue969")
                                || requestString.equals("\ue96a")
                                || requestString.equals("\ue96b")
                                || requestString.equals("\ue96c")
                                || requestString.equals("\ue96d")
                                || requestString.equals("\ue96e")
                                || requestString.equals("\ue96f")
                                || requestString.equals("\ue970")
                                || requestString.equals("\ue971")
                                || requestString.equals("\ue972")
                                || requestString.equals("\ue973")
                                || requestString.equals("\ue974")
                                || requestString.equals("\ue975")
                                || requestString.equals("\ue976")
                                || requestString.equals("\ue977")
                                || requestString.equals("\ue978")
                                || requestString.equals("\ue979")
                                || requestString.equals("\ue97a")
                                || requestString.equals("\ue97b")
                                || requestString.equals("\ue97c")
                                || requestString.equals("\ue97d")
                                || requestString.equals("\ue97e")
                                || requestString.equals("\ue97f")
                                || requestString.equals("\ue980")
                                || requestString.equals("\ue981")
                                || requestString.equals("\ue982")
                                || requestString.equals("\ue983")
                                || requestString.equals("\ue984")
                                || requestString.equals("\ue985")
                                || requestString.equals("\ue986")
                                || requestString.equals("\ue987")
                                || requestString.equals("\ue988")
                                || requestString.equals("\ue989")
                                || requestString.equals("\ue98a")
                                || requestString.equals("\ue98b")
                                || requestString.equals("\ue98c")
                                || requestString.equals("\ue98d")
                                || requestString.equals("\ue98e")
                                || requestString.equals("\ue98f")
                                || requestString.equals("\ue990")
                                || requestString.equals("\ue991")
                                || requestString.equals("\ue992")
                                || requestString.equals("\ue993")
                                || requestString.equals("\ue994")
        );
    }

    /**
     * isInputToken uses this check, so this single code counts as an input token.
     */
    public static boolean isLogicNotKey(String requestString){
        /* Checks if the given String
        * is the logic NOT key. */
        if(requestString.equals("\ue8a0")){
            return true;
        }
        return false;
    }

    /**
     * Both ISO 639-2 forms for French (fra, fre) and German (deu, ger) are listed. Two-letter
     * codes such as "es" and any unlisted language return false.
     */
    public static boolean isCommaLocale(){
            /* Checks the current language code
            against a fixed list of languages.  */
        return (
                MainActivity.languageCode.equals("spa")
                        || MainActivity.languageCode.equals("por")
                        || MainActivity.languageCode.equals("fra")
                        || MainActivity.languageCode.equals("fre")
                        || MainActivity.languageCode.equals("ita")
                        || MainActivity.languageCode.equals("deu")
                        || MainActivity.languageCode.equals("ger")
                        || MainActivity.languageCode.equals("rus")
        );
    }
    /**
     * Unlike isRealNumber, this neither strips grouping spaces nor turns ',' into '.', so "1,5" is
     * false here but true there.
     */
    public static boolean isParsableDouble(String requestString){
            /*
            Checks whether the given String can be
            parsed into a double using the method
            Double.parseDouble(String).  */
        try{
            Double.parseDouble(requestString);
        } catch(Exception parseError){
            return false;
        }
        return true;
    }

}
