// Stand-in for the expression engine's function domains.
package com.torneno.core.expr;

public enum Domain {
    SYS
}
