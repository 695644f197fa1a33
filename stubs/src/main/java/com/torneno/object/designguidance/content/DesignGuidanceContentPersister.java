// Stand-in for the platform's design guidance content: the system folders whose documents are not design objects.
package com.torneno.object.designguidance.content;

import com.torneno.security.authz.SystemContent;
import com.google.common.collect.ImmutableSet;

public final class DesignGuidanceContentPersister {
    public static final ImmutableSet<SystemContent> FOLDERS_WHOSE_CHILDREN_TO_IGNORE = ImmutableSet.of(SystemContent.SYSTEM_FOLDER_DESIGN_GUIDANCE);

    private DesignGuidanceContentPersister() {}
}
