/*
 * Keeps the app's activities in registration order, with the last entry treated as the top, and
 * separately tracks fragments. The exit and back methods finish activities and drop them from the
 * list together. closeActivity, by contrast, finishes matching activities but leaves their entries
 * in place. The lazily built singleton and its lists use no locking.
 */
package com.welrorel.baseui.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class WindowMgr {
    /**
     * Order of addActivity calls; getLastActivity and the back2Activity methods treat the end as
     * the most recent.
     */
    private List<Activity> activityList;
    private List<Fragment> fragmentList;
    private static WindowMgr mgr = null;
    private Class<?> mainActivity;

    private WindowMgr() {
        activityList = new ArrayList<>();
        fragmentList = new ArrayList<>();
    }

    public static WindowMgr getMgr() {
        if (mgr == null)
            mgr = new WindowMgr();

        return mgr;
    }

    public boolean addActivity(Activity activity) {
        // contains uses equals, so adding the same activity twice returns false and leaves the
        // order unchanged.
        if (activityList.contains(activity))
            return false;
        activityList.add(activity);
        return true;
    }

    public boolean rmActivity(Activity activity) {
        return activityList.remove(activity);
    }

    public void exitAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void exitActivityWithout(Activity without) {
        // index advances only past the kept activity; a removal shifts the next one into the same
        // slot. For example, [A,B,C] keeping B: A removed, leaving [B,C]; B skipped; C removed,
        // leaving [B].
        int index = 0;
        while (activityList.size() >= index + 1) {
            Activity a = activityList.get(index);
            if (a == without) {
                ++index;
                continue;
            }
            activityList.remove(index);
            a.finish();
        }
    }

    public void exitActivityWithout(Class<?> clazz) {
        int index = 0;
        while (activityList.size() >= index + 1) {
            Activity a = activityList.get(index);
            // Exact class match, so every instance of clazz is kept but subclasses are finished.
            if (a.getClass() == clazz) {
                ++index;
                continue;
            }
            activityList.remove(index);
            a.finish();
        }
    }

    public void back2Activity(Activity activity) {
        // Walks down from the top, finishing and removing each activity until the target is
        // reached; if it is absent, the whole list is finished and emptied.
        for (int i = activityList.size(); i > 0; --i) {
            Activity a = activityList.get(i - 1);
            if (a == activity)
                break;

            activityList.remove(i - 1);
            a.finish();
        }
    }

    public void back2Activity(Class<?> clazz) {
        for (int i = activityList.size(); i > 0; --i) {
            Activity a = activityList.get(i - 1);
            if (a.getClass() == clazz)
                break;

            activityList.remove(i - 1);
            a.finish();
        }
    }

    public void closeActivity(Class<?> activity) {
        if (activityList == null || activityList.isEmpty())
            return;

        // Iterates a snapshot; matching activities are finished, but their entries stay in
        // activityList.
        List<Activity> temps = new ArrayList<>();
        temps.addAll(activityList);

        for (Activity temp : temps) {
            if (temp.getClass() == activity) {
                temp.finish();
            }
        }
    }

    public Activity getLastActivity() {
        if (activityList == null || activityList.isEmpty())
            return null;
        return activityList.get(activityList.size() - 1);
    }

    public void setMainActivity(Class<?> a) {
        mainActivity = a;
    }

    public void back2Main() {
        // Does nothing until setMainActivity has been called.
        if (mainActivity != null)
            back2Activity(mainActivity);
    }

    public boolean addFragment(Fragment fragment) {
        if (fragmentList.contains(fragment))
            return false;
        fragmentList.add(fragment);
        return true;
    }

    public boolean rmFragment(Fragment fragment) {
        return fragmentList.remove(fragment);
    }

    public boolean hasFragment(Class<?> fragment) {
        for (Fragment f : fragmentList) {
            if (f == null)
                continue;
            if (f.getClass() == fragment)
                return true;
        }
        return false;
    }

    public boolean hasFragment(Fragment fragment) {
        for (Fragment f : fragmentList) {
            if (f == null)
                continue;
            if (f == fragment)
                return true;
        }
        return false;
    }

    public boolean hasSubFragment(Class<?> fragment) {
        for (Fragment f : fragmentList) {
            if (f == null)
                continue;
            // Matches the given class and any subclass, unlike hasFragment(Class), which needs an
            // exact class.
            if (fragment.isAssignableFrom(f.getClass()))
                return true;
        }
        return false;
    }
}
