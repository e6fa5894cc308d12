/*
 * Tracks live Activities in the order they were added, so the end of the list acts as the top of a
 * back stack. Activities join through addActivity and leave through rmActivity. The exit and back
 * methods finish each Activity they drop and remove it from the list.
 */
package com.welrorel.mbfvag.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class WindowMgr {

    private List<Activity> activityList = new ArrayList<>();
    private  static WindowMgr mgr;
    private WindowMgr(){
    }

    /**
     * The single manager is created on the first call.
     */
    public static WindowMgr getMgr(){
        if(mgr == null) {
            mgr = new WindowMgr();
        }
        return mgr;
    }

    /**
     * 添加Activity 到容器中
     */
    public boolean addActivity(Activity activity)  {
        // A duplicate is refused with false, so each Activity appears at most once.
        if (activityList.contains(activity)) {
            return false;
        } else {
            activityList.add(activity);
            return true;
        }
    }

    public boolean rmActivity(Activity activity) {
        return activityList.remove(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exitAllActivity()  {
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity =activityList.get(i);
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * 退出指定activity之外的activity（最后入栈的保留）
     */
    public void exitActivityWithout(Activity not_act) {
        int i = 0;
        // The bound size - 1 means the last entry is never examined and always stays. A kept match
        // advances i. Any other entry is removed at i, and the next one slides into that slot.
        // Example: with A, B, C and not_act B, A is finished and the list ends as B, C.
        while (i < activityList.size() - 1) {
            Activity act = activityList.get(i);
            if (act == not_act) {
                i++;
            } else {
                activityList.remove(i);
                act.finish();
            }
        }
    }

    /**
     * 退出指定activity之外的activity（最后入栈的保留）
     */
    public void exitActivityWithout(Class<?> notCloseClass) {
        int i = 0;
        // Same walk as the overload above, but it matches by exact runtime class instead of
        // identity.
        while (i < activityList.size() - 1) {
            Activity act=activityList.get(i);
            if (act.getClass() == notCloseClass) {
                i++;
            } else {
                activityList.remove(i);
                act.finish();
            }
        }
    }

    /**
     * 退回至指定的activity
     */
    public void back2Activity(Activity activity) {
        int size = activityList.size();
        // Removes and finishes from the end until the given Activity is on top. If it is absent,
        // every entry is finished and the list ends empty.
        while (size > 0){
            Activity currenActivity = activityList.get(size - 1);
            if (currenActivity == activity){
                break;
            }else {
                activityList.remove(size - 1);
                size --;
                currenActivity.finish();
            }
        }
    }

    /**
     * 退回至指定的activity
     */
    public void back2Activity(Class<?> cls) {
        int size = activityList.size();
        while (size > 0){
            Activity currenActivity = activityList.get(size - 1);
            if (currenActivity.getClass() == cls){
                break;
            }else {
                activityList.remove(size - 1);
                size --;
                currenActivity.finish();
            }
        }
    }
    /**
     * 获取最后入栈的activity
     */
    public Activity getLastActivity(){
		// Null when the list is empty.
		if(activityList!=null && !activityList.isEmpty()){
			return activityList.get(activityList.size()-1);
		}
		return null;
    }

}
