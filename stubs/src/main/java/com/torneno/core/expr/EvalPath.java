// Stand-in for the expression engine's evaluation path (where in an expression a call stands; nothing here).
package com.torneno.core.expr;

public class EvalPath {}
