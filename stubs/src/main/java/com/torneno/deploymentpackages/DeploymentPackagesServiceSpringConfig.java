// Stand-in for the platform's deployment package configuration: the package service.
package com.torneno.deploymentpackages;

import com.torneno.deploymentpackages.persistence.service.PackageService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DeploymentPackagesServiceSpringConfig {
    @Bean
    public PackageService packageService() {
        return new PackageService();
    }
}
