// Stand-in for the platform's type service, which IaType.valueOfId is handed (every type id stands for itself here).
package com.torneno.suiteapi.type;

public class TypeService {}
