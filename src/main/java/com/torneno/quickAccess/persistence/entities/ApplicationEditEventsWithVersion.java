/*
 * Holds a list of ApplicationEditEvent records with an integer version number, and uses
 * VERSION_ONE when only the list is given. Equality, hashing and the string form each combine the
 * version with the list.
 */
package com.torneno.quickAccess.persistence.entities;

import java.util.ArrayList;
import java.util.Objects;

public class ApplicationEditEventsWithVersion {
    /**
     * Default version of the data for new instances.
     */
    public static final int VERSION_ONE = 1;
    /**
     * Both constructors assign version, so this initial value is always replaced; the default
     * really comes from the one-argument constructor.
     */
    private int version = VERSION_ONE;
    private ArrayList<ApplicationEditEvent> editEvents;

    public ApplicationEditEventsWithVersion(int version, ArrayList<ApplicationEditEvent> editEvents) {
        this.version = version;
        this.editEvents = editEvents;
    }

    public ApplicationEditEventsWithVersion(ArrayList<ApplicationEditEvent> editEvents) {
        // The version comes first in this argument order, the reverse of the activities holder's
        // constructor.
        this(VERSION_ONE, editEvents);
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<ApplicationEditEvent> getEditEvents() {
        return editEvents;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setEditEvents(ArrayList<ApplicationEditEvent> editEvents) {
        this.editEvents = editEvents;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationEditEventsWithVersion that = (ApplicationEditEventsWithVersion) o;
        // Objects.equals treats two null lists as equal and otherwise compares the lists element
        // by element, in order.
        return (version == that.version && Objects.equals(editEvents, that.editEvents));
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, editEvents);
    }

    @Override
    public String toString() {
        // The list part of the text comes from the list's own toString, which prints each edit
        // event's toString.
        return "ApplicationEditEventsWithVersion{" + "version=" + version + ", editEvents=" + editEvents + "}";
    }
}
