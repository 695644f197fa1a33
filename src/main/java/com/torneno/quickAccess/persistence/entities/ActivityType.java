package com.torneno.quickAccess.persistence.entities;

/**
 * ActivityType represents a user interaction with an Application.
 * Possible values include VIEW and EDIT.
 */
public enum ActivityType {
    /**
     * Java serialization writes these constants by name, so renaming one stops older serialized
     * activities from being read.
     */
    EDIT, VIEW
}
