// A stand-in for the host platform: a formula that does not parse.
package kd.bos.formula.excel;

public class FormulaException extends RuntimeException {

    public FormulaException(String message) {
        super(message);
    }
}
