package com.evrovan.credit.task;

/**
 * Key of the daily task selection cache: one user on one day (day index).
 */
class TaskCacheKey {
    private final String userId;
    private final int day;

    TaskCacheKey(String userId, int day) {
        this.userId = userId;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TaskCacheKey)) {
            return false;
        }
        TaskCacheKey other = (TaskCacheKey) o;
        return day == other.day && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode() {
        return 31 * (userId == null ? 0 : userId.hashCode()) + day;
    }
}
