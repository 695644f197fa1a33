// Stand-in for the platform's package service: the packages that the host adds, by uuid.
package com.torneno.deploymentpackages.persistence.service;

import com.torneno.deploymentpackages.persistence.entities.Package;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageService {
    private final Map<String, Package> packages = new ConcurrentHashMap<>();

    public void create(Package pkg) {
        packages.put(pkg.getUuid(), pkg);
    }

    public Package getByUuid(String uuid) {
        return packages.get(uuid);
    }
}
