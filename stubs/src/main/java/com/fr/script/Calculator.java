/*
 * Stand-in for the maker's formula calculator (com.fr.script.Calculator), for simple formulas only
 * (a leading "=" is optional): text in quotes, numbers, variables and functions of the pushed name
 * spaces (the last pushed is asked first), joined with "+" (numbers add, anything else is joined as text)
 * and grouped with parentheses. A variable that no name space knows is Primitive.NULL; a formula it
 * cannot read or a function it does not know throws.
 */
package com.fr.script;

import com.fr.stable.Primitive;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.NameSpace;

import java.util.ArrayList;
import java.util.List;

public class Calculator implements CalculatorProvider {

    private final List<NameSpace> nameSpaces = new ArrayList<NameSpace>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    @Override
    public void pushNameSpace(NameSpace nameSpace) {
        nameSpaces.add(0, nameSpace);
    }

    /**
     * The value of the formula; null for an empty one.
     */
    @Override
    public Object evalValue(String formula) throws Exception {
        String text = formula == null ? "" : formula.trim();
        if (text.startsWith("=")) {
            text = text.substring(1).trim();
        }
        if (text.isEmpty()) {
            return null;
        }
        Parser parser = new Parser(text);
        Object value = parser.sum();
        if (parser.peek() != 0) {
            throw new IllegalArgumentException("Unexpected '" + parser.peek() + "' in formula " + formula);
        }
        return value;
    }

    private Object variable(String name) {
        for (NameSpace nameSpace : nameSpaces) {
            Object value = nameSpace.getVariable(name, this);
            if (value != null) {
                return value;
            }
        }
        return Primitive.NULL;
    }

    private Object call(String name, List<Object> args) {
        for (NameSpace nameSpace : nameSpaces) {
            Function function = nameSpace.getMethod(name, this);
            if (function != null) {
                return function.run(args.toArray());
            }
        }
        throw new IllegalArgumentException("Unknown function " + name);
    }

    private static Object plus(Object left, Object right) {
        if (left instanceof Primitive || right instanceof Primitive) {
            return Primitive.ERROR;
        }
        if (left instanceof Integer && right instanceof Integer) {
            return (Integer) left + (Integer) right;
        }
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).doubleValue() + ((Number) right).doubleValue();
        }
        return String.valueOf(left) + right;
    }

    private class Parser {

        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        char peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        void expect(char c) {
            if (peek() != c) {
                throw new IllegalArgumentException("'" + c + "' expected at " + pos + " in formula " + text);
            }
            pos++;
        }

        Object sum() {
            Object value = operand();
            // Only '+' joins operands here, unlike the maker's formula language, which also has
            // operators such as '-', '*' and '/'. In this stub, "1-2" reads 1, stops at '-', and
            // evalValue then throws "Unexpected '-'". A Primitive operand, such as an unknown
            // variable's NULL, makes the sum Primitive.ERROR.
            while (peek() == '+') {
                pos++;
                value = plus(value, operand());
            }
            return value;
        }

        Object operand() {
            char c = peek();
            if (c == '(') {
                pos++;
                Object value = sum();
                expect(')');
                return value;
            }
            if (c == '"' || c == '\'') {
                int end = text.indexOf(c, pos + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("Unclosed text in formula " + text);
                }
                String value = text.substring(pos + 1, end);
                pos = end + 1;
                return value;
            }
            int start = pos;
            if (Character.isDigit(c)) {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                String number = text.substring(start, pos);
                return number.contains(".") ? (Object) Double.valueOf(number) : (Object) Integer.valueOf(number);
            }
            while (pos < text.length() && (text.charAt(pos) == '$' || text.charAt(pos) == '_'
                    || Character.isLetterOrDigit(text.charAt(pos)))) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException((c == 0 ? "Unexpected end" : "Unexpected '" + c + "'") + " in formula " + text);
            }
            String name = text.substring(start, pos);
            if (peek() != '(') {
                return variable(name);
            }
            pos++;
            List<Object> args = new ArrayList<Object>();
            if (peek() != ')') {
                args.add(sum());
                while (peek() == ',') {
                    pos++;
                    args.add(sum());
                }
            }
            expect(')');
            return call(name, args);
        }
    }
}
