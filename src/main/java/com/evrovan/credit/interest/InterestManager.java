/*
 * Process-wide singleton that fronts one InterestRepository. It forwards list lookups, loads and
 * cache clearing, and it keeps the current gender in memory, apart from the stored gender that
 * saveGender writes and loadGender reads.
 */
package com.evrovan.credit.interest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 兴趣管理，指兴趣信息资源
 */
public class InterestManager {
    private static InterestManager INSTANCE = new InterestManager();
    @Gender
    private String gender = "unset"; // 此时设定好的用户性别
    private InterestRepository repository = new InterestRepository();

    private InterestManager() {
    }

    public static InterestManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询兴趣
     * 直接返回缓存中的兴趣列表信息
     * @param gender 对应的性别
     */
    @Nullable
    public ArrayList<Interest> getInterests(@Gender String gender) {
        // Never fetches; null until a load has filled the cache.
        return repository.getInterests(gender);
    }

    /**
     * 加载兴趣数据
     */
    void loadInterests(Context context, @NonNull InterestLoadCallback callback, @Gender String gender) {
        repository.loadInterests(context, callback, gender);
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        repository.clearCache();
    }

    void setGender(@Gender String gender) {
        this.gender = gender;
    }

    @Gender
    public String getGender() {
        return gender;
    }

    public void saveGender() {
        repository.saveGender(gender);
    }

    @Gender
    public String loadGender() {
        return repository.loadGender();
    }
}
