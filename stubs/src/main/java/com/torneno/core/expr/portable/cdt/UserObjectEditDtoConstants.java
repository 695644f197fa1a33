// Stand-in for the platform's generated constants of the UserObjectEditDto data type: its name.
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

public final class UserObjectEditDtoConstants {
    public static final QName QNAME = new QName("urn:com:torneno:types:quickAccess", "UserObjectEditDto");

    private UserObjectEditDtoConstants() {}
}
