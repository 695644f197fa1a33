/*
 * Wraps a list of ApplicationActivity records with an integer version number in one Serializable
 * holder. The one-argument constructor supplies VERSION_ONE as the version. Getters and setters
 * expose both fields directly, and equals, hashCode and toString each combine the version with the
 * list.
 */
package com.torneno.quickAccess.persistence.entities;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class ApplicationActivitiesWithVersion implements Serializable {
    public static final int VERSION_ONE = 1;
    private int version = VERSION_ONE;
    private ArrayList<ApplicationActivity> activities;

    /**
     * Delegates to the two-argument constructor so that the default version is set in one place.
     */
    public ApplicationActivitiesWithVersion(ArrayList<ApplicationActivity> activities) {
        this(activities, VERSION_ONE);
    }

    public ApplicationActivitiesWithVersion(ArrayList<ApplicationActivity> activities, int version) {
        this.version = version;
        // The caller's list reference is stored as given, so later changes to that list show up in
        // this holder.
        this.activities = activities;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setActivities(ArrayList<ApplicationActivity> activities) {
        this.activities = activities;
    }

    public ArrayList<ApplicationActivity> getActivities() {
        return activities;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationActivitiesWithVersion that = (ApplicationActivitiesWithVersion) o;
        // Two holders are equal only when their versions match and their lists hold equal
        // activities in the same order; two null lists count as equal.
        return new EqualsBuilder()
                .append(version, that.version)
                .append(activities, that.activities)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal holders give equal hash codes.
        return Objects.hash(version, activities);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("version", version)
                .add("activities", activities)
                .toString();
    }
}
