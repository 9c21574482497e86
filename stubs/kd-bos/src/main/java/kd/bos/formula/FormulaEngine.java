// A stand-in for the host platform: the formula engine.
package kd.bos.formula;

public class FormulaEngine {

    public static String[] extractVariables(String expression) {
        return new String[0];
    }
}
