/*
 * Maps one application's edit history to a row with a generated id, a unique non-null application
 * uuid and a LOB column of JSON text. The list is never stored bare. setEditEventsAsObject wraps
 * it in ApplicationEditEventsWithVersion and serializes it with the shared Gson.
 * getEditEventsAsList parses that wrapper and unwraps it, so both sides must agree on the
 * wrapper's shape.
 */
package com.torneno.quickAccess.persistence.entities;

import com.google.gson.Gson;

import java.util.ArrayList;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * ApplicationEditHistory holds the recent edits of an Application, newest first, one per User.
 * The edits are stored as JSON of ApplicationEditEventsWithVersion.
 */
@Entity
@Table(name = "qa_app_edit_history")
public class ApplicationEditHistory {
    /**
     * One Gson instance serves every row, and because Gson is thread-safe it can be shared without
     * locking.
     */
    private static final Gson GSON = new Gson();

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true, nullable = false)
    private String appUuid;

    @Lob
    private String editEvents;

    public Long getId() {
        return id;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public void setEditEventsAsObject(ArrayList<ApplicationEditEvent> editEvents) {
        this.editEvents = GSON.toJson(new ApplicationEditEventsWithVersion(editEvents));
    }

    public ArrayList<ApplicationEditEvent> getEditEventsAsList() {
        // The stored text is parsed on each call, so the returned list is a new object. Changes to
        // it reach the row only when the list is passed back through setEditEventsAsObject.
        return GSON.fromJson(editEvents, ApplicationEditEventsWithVersion.class).getEditEvents();
    }
}
