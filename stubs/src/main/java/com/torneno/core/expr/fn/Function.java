// Stand-in for the expression engine's function: what the engine calls, and the check of the number of arguments.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
    private String[] keywords = new String[0];

    public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException;

    protected void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    protected void check(Value[] args, int min, int max) {
        if (args.length < min || args.length > max) {
            throw new ScriptException(getClass().getSimpleName() + " takes " + min + " to " + max + " arguments ("
                + String.join(", ", keywords) + "), not " + args.length);
        }
    }
}
