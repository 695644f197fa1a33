// Stand-in for the platform's change log: the kinds of change to a design object.
package com.torneno.ix.changelog;

public enum ChangeType {
    upsert, delete
}
