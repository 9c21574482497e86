// A stand-in for the host platform: the formula engine: checks an expression's syntax and names its variables.
package kd.bos.formula;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.formula.excel.FormulaException;

public class FormulaEngine {

    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:(\\d+(?:\\.\\d+)?)|('[^']*'|\"[^\"]*\")|([A-Za-z_][\\w.]*)|(<>|<=|>=|[-+*/=<>(),]))");

    /** The variable names of an expression, dotted names whole; throws FormulaException on a syntax error. */
    public static String[] extractVariables(String expression) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(expression);
        int at = 0;
        while (at < expression.length() && matcher.find(at) && matcher.start() == at) {
            tokens.add(matcher.group().trim());
            at = matcher.end();
        }
        if (!expression.substring(at).trim().isEmpty()) {
            throw new FormulaException("unexpected text at " + at + ": " + expression.substring(at).trim());
        }
        Set<String> variables = new LinkedHashSet<>();
        int end = expression(tokens, 0, variables);
        if (end < tokens.size()) {
            throw new FormulaException("unexpected '" + tokens.get(end) + "'");
        }
        return variables.toArray(new String[0]);
    }

    private static boolean isOperator(String token) {
        return token.matches("<>|<=|>=|[-+*/=<>]") || "and".equalsIgnoreCase(token) || "or".equalsIgnoreCase(token);
    }

    private static int expression(List<String> tokens, int at, Set<String> variables) {
        at = operand(tokens, at, variables);
        while (at < tokens.size() && isOperator(tokens.get(at))) {
            if (at + 1 >= tokens.size()) {
                throw new FormulaException("operator '" + tokens.get(at) + "' without an operand");
            }
            at = operand(tokens, at + 1, variables);
        }
        return at;
    }

    private static int operand(List<String> tokens, int at, Set<String> variables) {
        if (at >= tokens.size()) {
            throw new FormulaException("an operand is missing at the end");
        }
        String token = tokens.get(at);
        if ("-".equals(token) || "+".equals(token) || "not".equalsIgnoreCase(token)) {
            return operand(tokens, at + 1, variables);
        }
        if ("(".equals(token)) {
            return close(tokens, expression(tokens, at + 1, variables));
        }
        if (token.matches("[A-Za-z_][\\w.]*") && !isOperator(token)) {
            if (at + 1 < tokens.size() && "(".equals(tokens.get(at + 1))) {
                at += 2;
                if (at < tokens.size() && ")".equals(tokens.get(at))) {
                    return at + 1;
                }
                at = expression(tokens, at, variables);
                while (at < tokens.size() && ",".equals(tokens.get(at))) {
                    at = expression(tokens, at + 1, variables);
                }
                return close(tokens, at);
            }
            variables.add(token);
            return at + 1;
        }
        if (token.matches("\\d.*|['\"].*")) {
            return at + 1;
        }
        throw new FormulaException("operator '" + token + "' without an operand");
    }

    private static int close(List<String> tokens, int at) {
        if (at >= tokens.size() || !")".equals(tokens.get(at))) {
            throw new FormulaException("a ')' is missing");
        }
        return at + 1;
    }
}
