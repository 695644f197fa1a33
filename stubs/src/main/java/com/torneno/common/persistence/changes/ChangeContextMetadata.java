// Stand-in for the platform's change metadata: what the change log tells its listeners beside the changes (nothing here).
package com.torneno.common.persistence.changes;

public class ChangeContextMetadata {}
