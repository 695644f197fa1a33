// Stand-in for the expression engine's evaluation error.
package com.torneno.core.expr.exceptions;

public class ScriptException extends RuntimeException {
    public ScriptException(String message) {
        super(message);
    }
}
