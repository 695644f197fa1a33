/*
 * Maps one user's recent application activity to a row with a generated id, a unique user uuid and
 * a LOB of JSON text. The setter wraps the list in ApplicationActivitiesWithVersion before
 * serializing it with the shared Gson. The getter parses and returns that wrapper itself, so
 * callers reach the list through getActivities().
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
 * UserApplicationActivity holds a User's recent activity on Applications, newest first, one per Application.
 * The activities are stored as JSON of ApplicationActivitiesWithVersion.
 */
@Entity
@Table(name = "qa_user_app_activity")
public class UserApplicationActivity {
    /**
     * Nothing in this class trims to this cap. The persistence test expects the stored list never
     * to exceed it, so the list must already be cut when it reaches setRecentActivityAsObject.
     */
    public static final int MAX_REMEMBERED_ACTIVITIES = 10;
    private static final Gson GSON = new Gson();

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String userUuid;

    @Lob
    private String recentActivity;

    public Long getId() {
        return id;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setRecentActivityAsObject(ArrayList<ApplicationActivity> recentActivity) {
        this.recentActivity = GSON.toJson(new ApplicationActivitiesWithVersion(recentActivity));
    }

    public ApplicationActivitiesWithVersion getRecentActivityAsObject() {
        return GSON.fromJson(recentActivity, ApplicationActivitiesWithVersion.class);
    }
}
