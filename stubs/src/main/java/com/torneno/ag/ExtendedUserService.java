// Stand-in for the platform's extended user service: usernames and profiles from the user directory, by user uuid.
package com.torneno.ag;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class ExtendedUserService {
    private final DaoContext daoContext;

    public ExtendedUserService(DaoContext daoContext) {
        this.daoContext = daoContext;
    }

    private Map<String, String> getUsernames(String... uuids) {
        return daoContext.getSessionFactory().getCurrentSession()
            .createQuery("select u.uuid, u.username from User u where u.uuid in (:uuids)", Object[].class)
            .setParameterList("uuids", Arrays.asList(uuids)).getResultStream()
            .collect(Collectors.toMap(row -> (String) row[0], row -> (String) row[1]));
    }

    public String getUsernameByUuid(String uuid) {
        return getUsernames(uuid).get(uuid);
    }

    /** One result a uuid, in order: code 1 and the profile for a user found, code 0 and no profile otherwise. */
    public ResultList getUsersListFromUuidsSafe(String[] uuids) {
        Map<String, String> usernames = uuids.length == 0 ? Map.of() : getUsernames(uuids);
        Integer[] codes = Arrays.stream(uuids).map(uuid -> usernames.containsKey(uuid) ? 1 : 0).toArray(Integer[]::new);
        Object[] profiles = Arrays.stream(uuids).map(uuid -> usernames.containsKey(uuid) ? new UserProfile(usernames.get(uuid)) : null).toArray();
        return new ResultList(codes, profiles);
    }
}
