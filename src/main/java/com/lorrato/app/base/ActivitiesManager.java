/*
 * Keeps one shared list of open activities so a flow can close them together: screens add
 * themselves, may remove themselves, and finishAllActivities finishes each one still open and then
 * empties the list.
 */
package com.lorrato.app.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录登录、注册流程中打开的页面，登录成功后一起关闭
 */
public class ActivitiesManager {

    private static ActivitiesManager mInstance;
    private List<Activity> mActivities = new ArrayList<>();

    private ActivitiesManager() {
    }

    public static ActivitiesManager getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (mInstance == null) {
            mInstance = new ActivitiesManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        // Adding an activity that is already listed does nothing, so each activity appears once.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivities() {
        // The loop runs over a copy, so a removeActivity call during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
