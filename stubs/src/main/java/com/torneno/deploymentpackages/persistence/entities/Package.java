// Stand-in for the platform's deployment package: its uuid and creation time.
package com.torneno.deploymentpackages.persistence.entities;

public class Package {
    private final String uuid;
    private final Long createdTs;

    public Package(String uuid, Long createdTs) {
        this.uuid = uuid;
        this.createdTs = createdTs;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getCreatedTs() {
        return createdTs;
    }
}
