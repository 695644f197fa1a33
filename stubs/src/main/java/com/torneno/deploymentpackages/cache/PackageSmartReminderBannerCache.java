// Stand-in for the platform's package reminder cache: when each user last reviewed each package.
package com.torneno.deploymentpackages.cache;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;

public class PackageSmartReminderBannerCache {
    private final Table<String, String, Long> lastReviews = Tables.synchronizedTable(HashBasedTable.create());

    public void put(String userUuid, String packageUuid, Long lastReviewedTs) {
        lastReviews.put(userUuid, packageUuid, lastReviewedTs);
    }

    public Long get(String userUuid, String packageUuid) {
        return lastReviews.get(userUuid, packageUuid);
    }
}
