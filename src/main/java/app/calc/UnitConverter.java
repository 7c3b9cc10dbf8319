package app.calc;

/**
 * Converts a value by the rule chosen with a one-character unit code; codes are compared exactly,
 * with no trimming or case folding.
 */
public abstract class UnitConverter {

    /**
     * An unknown code returns value unchanged, and a null unit throws NullPointerException at the
     * first equals. The tests are not chained with else, but the codes are distinct, so at most
     * one branch changes value even though later tests see the updated value.
     */
    public static double convert(String unit, double value) {

        // Each pair multiplies by one factor and divides by the same factor, so forth and back
        // returns the input up to double rounding; e.g. 12 inch gives 0.3048 m and back gives 12.
        if (unit.equals("\uE967")) // inch to m
            value = value * 0.0254;
        if (unit.equals("\uE968")) // m to inch
            value = value / 0.0254;

        if (unit.equals("\uE969")) // feet to m
            value = value * 0.3048;
        if (unit.equals("\uE96A")) // m to feet
            value = value / 0.3048;

        if (unit.equals("\uE96B")) // yard to m
            value = value * 0.9144;
        if (unit.equals("\uE96C")) // m to yard
            value = value / 0.9144;

        if (unit.equals("\uE96D")) // mile to m
            value = value * 1609.344;
        if (unit.equals("\uE96E")) // m to mile
            value = value / 1609.344;

        if (unit.equals("\uE96F")) // nautical mile to m
            value = value * 1852;
        if (unit.equals("\uE970")) // m to nautical mile
            value = value / 1852;

        if (unit.equals("\uE971")) // astronomical unit to m
            value = value * 1.496E11;
        if (unit.equals("\uE972")) // m to astronomical unit
            value = value / 1.496E11;

        if (unit.equals("\uE973")) // parsec to m
            value = value * 3.086E16;
        if (unit.equals("\uE974")) // m to parsec
            value = value / 3.086E16;

        if (unit.equals("\uE975")) // acre to m(2)
            value = value * 4046.86;
        if (unit.equals("\uE976")) // m(2) to acre
            value = value / 4046.86;

        if (unit.equals("\uE977")) // imperial gallon to litres
            value = value * 4.54609;
        if (unit.equals("\uE978")) // litres to imperial gallon
            value = value / 4.54609;

        if (unit.equals("\uE979")) // US gallon to litres
            value = value * 3.785411784;
        if (unit.equals("\uE97A")) // litres to US gallon
            value = value / 3.785411784;

        if (unit.equals("\uE97B")) // tonne to kg
            value = value * 1000;
        if (unit.equals("\uE97C")) // kg to tonne
            value = value / 1000;

        if (unit.equals("\uE97D")) // mph to m/s
            value = value * 0.44704;
        if (unit.equals("\uE97E")) // m/s to mph
            value = value / 0.44704;

        if (unit.equals("\uE97F")) // kmh to m/s
            value = value * 0.277778;
        if (unit.equals("\uE980")) // m/s to kmh
            value = value / 0.277778;

        if (unit.equals("\uE981")) // oz to kg
            value = value * 0.0283495;
        if (unit.equals("\uE982")) // kg to oz
            value = value / 0.0283495;

        if (unit.equals("\uE983")) // lb to kilo
            value = value * 0.453592;
        if (unit.equals("\uE984")) // kilo to lb
            value = value / 0.453592;

        if (unit.equals("\uE985")) // mmHg to Pascal
            value = value * 133.322387415;
        if (unit.equals("\uE986")) // Pascal to mmHg
            value = value / 133.322387415;

        if (unit.equals("\uE987")) // psi to Pascal
            value = value * 6894.76;
        if (unit.equals("\uE988")) // Pascal to psi
            value = value / 6894.76;

        if (unit.equals("\uE989")) // atm to Pascal
            value = value * 101325.0;
        if (unit.equals("\uE98A")) // Pascal to atm
            value = value / 101325.0;

        if (unit.equals("\uE98B")) // eV to Joule
            value = value * 1.60218e-19;
        if (unit.equals("\uE98C")) // Joule to eV
            value = value / 1.60218e-19;

        if (unit.equals("\uE98D")) // cal to joule
            value = value * 4.184;
        if (unit.equals("\uE98E")) // joule to cal
            value = value / 4.184;

        if (unit.equals("\uE98F")) // HP to watt
            value = value * 745.7;
        if (unit.equals("\uE990")) // watt to HP
            value = value / 745.7;

        // Temperature is shifted as well as scaled, so it can't use the single-factor pattern.
        // value is a double, so 5/9 is not integer division: 212 F gives 180*5/9 = 100 C.
        if (unit.equals("\uE991")) // F° to C°
            value = (value - 32) * 5/9;
        // Inverse of the rule above: 100 C gives 100*9/5 + 32 = 212 F.
        if (unit.equals("\uE992")) // C° to F°
            value = value * 9/5 + 32;

        // Pure offset: 0 K gives -273.15 C, and the reverse adds it back.
        if (unit.equals("\uE993")) // Kelvin to Celsius
            value = value - 273.15;
        if (unit.equals("\uE994")) // Celsius to Kelvin
            value = value + 273.15;

        return value;
    }
}
