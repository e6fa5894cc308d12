/*
 * Activity base that keeps a stack of child fragments in one container: fragmentList mirrors, in
 * order, the fragments added there, and its last element is the current fragment. Adds and removes
 * update the list, commit a FragmentManager transaction at once and then reset curFragment from
 * the list tail, which calls updateCurFragmentState. The back key is first offered to the current
 * fragment, then pops it while more than one remains, and only then falls through to normal
 * activity back handling.
 */
package com.welrorel.baseui.activity;

import com.welrorel.baseui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 带有子Fragment的窗口基类
 * @param <T>
 */

public abstract class FragmentParentActivity<T extends BaseFragment> extends BaseActivity{
    private ArrayList<T> fragmentList = new ArrayList<>();
    /**
     * Set from the list tail by resetCurFragment; null when the list is empty.
     */
    private T curFragment;

    protected T getCurFragment() {
        return curFragment;
    }

    protected ArrayList<T> getFragmentList() {
        return fragmentList;
    }

    /*******************************************************************
     * 子Fragment控制函数
     *******************************************************************/
    /**
     * 显示窗口
     */
    public final void showFragment(T frg){
        // add, not replace, keeps earlier fragments in the container beneath the new one. The list
        // and curFragment are updated before the commit, and frg is taken off again if the commit
        // throws.
        if (frg != null){
            curFragment = frg;
            fragmentList.add(frg);
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(getFragmentContainerId(), frg)
                        .commitNowAllowingStateLoss();
            }catch (Exception e){
                e.printStackTrace();
                // frg was appended last, so removing the last index undoes the add;
                // resetCurFragment then picks the previous tail.
                fragmentList.remove(fragmentList.size() - 1);
            }
            resetCurFragment();
        }
    }

    /**
     * 删除某一类型的所有子窗口
     */
    public final void removeFragmentType(Class<T> fragmentClass){
        // Matches exact classes only, not subclasses; the search restarts after each removal
        // because removeFragment changes the list, which would break a running for-each loop.
        T fragment = null;
        do{
            fragment = null;
            for (T item : fragmentList){
                if (item.getClass() == fragmentClass){
                    fragment = item;
                    break;
                }
            }
            if (fragment != null){
                removeFragment(fragment);
            } else {
                break;
            }
        } while (true);
    }


    /**
     * 删除指定的子窗口
     */
    public final void removeFragment(T fragment){
        // Transactions and resetCurFragment run only when the fragment was in the list, so
        // removing an unknown fragment does nothing.
        if (fragmentList.remove(fragment)){
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss();
            resetCurFragment();
        }
    }

    /**********************************************************
     * 删除到指定的窗口
     *********************************************************/
    /**
     * 删除到指定的窗口
     * @param fragment 停止的窗口对象
     */
    public final void back2Fragment(T fragment){
        // Pops from the tail until the target is on top, comparing by identity; if the target is
        // absent, everything is removed. Example: [A, B, C] with target A removes C, then B,
        // leaving A current.
        boolean isPop = false;
        while (true){
            int last = fragmentList.size();
            if (last <= 0){
                break;
            }
            T curFragment = fragmentList.get(last - 1);
            if (curFragment == fragment){
                break;
            }
            isPop = true;
            fragmentList.remove(last - 1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(curFragment)
                    .commitNowAllowingStateLoss();
        }
        // Nothing was popped when the target was already on top, so updateCurFragmentState is not
        // called then.
        if (isPop){
            resetCurFragment();
        }
    }

    public final void back2FragmentType(Class<T> fragmentClass){
        // Same as back2Fragment, but it stops at the topmost fragment whose class equals
        // fragmentClass exactly.
        boolean isPop = false;
        while (true){
            int last = fragmentList.size();
            if (last <= 0){
                break;
            }
            T curFragment = fragmentList.get(last - 1);
            if (curFragment.getClass() == fragmentClass){
                break;
            }
            isPop = true;
            fragmentList.remove(last - 1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(curFragment)
                    .commitNowAllowingStateLoss();
        }
        if (isPop){
            resetCurFragment();
        }
    }

    /**
     * 重设当前显示的Fragment
     */
    private void resetCurFragment(){
        // The hook runs on every reset, with null once the last fragment is gone.
        if (fragmentList.isEmpty()){
            curFragment = null;
        } else {
            curFragment = fragmentList.get(fragmentList.size() - 1);
        }
        updateCurFragmentState(curFragment);
    }

    protected void updateCurFragmentState(T last){

    }

    /********************************************************
     * 删除所有的子Fragment
     *******************************************************/
    /**
     * 删除所有的子Fragment
     */
    public final void removeAllFragment(){
        // Removes from the head with one transaction per fragment; resetCurFragment then sets
        // curFragment to null and calls the hook with null.
        while (fragmentList.size() > 0){
            T frg = fragmentList.remove(0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(frg)
                    .commitNowAllowingStateLoss();
        }
        resetCurFragment();
    }

    /*************************************************************
     * 判断是否存在目标的Fragment
     *************************************************************/
    /**
     * 判断是否存在某一个类型的窗口
     */
    public final boolean hasFragmentType(Class<T> fragmentClass){
        boolean ret = false;
        for (T frg : fragmentList){
            if (frg == null) {
                continue;
            }
            if (frg.getClass() == fragmentClass){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 判断是否存在目标对象的窗口
     * @param frg 目标的窗口对象
     * @return true 表示存在
     */
    public final boolean hasFragment(T frg){
        boolean ret = false;
        for (T item : fragmentList){
            if (item == null) {
                continue;
            }
            if (item == frg){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public final boolean hasSubFragment(Class<T> fragmentClass){
        boolean ret = false;
        for (T frg : fragmentList){
            if (frg == null) {
                continue;
            }
            // Unlike hasFragmentType, this also matches subclasses of fragmentClass.
            if (fragmentClass.isAssignableFrom(frg.getClass())){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /*************************************************************
     * 处理返回键的返回
     ************************************************************/
    @Override
    public void onBackPressed() {
        boolean doBack = true;
        if (curFragment != null){
            // A fragment returns true to consume the key, and then nothing else happens.
            doBack = !curFragment.onBackPressed();
        }
        if (doBack){
            // With two or more fragments the top one is popped; with one or none the activity's
            // normal back handling runs, which can finish it.
            if (fragmentList.size() > 1){
                removeFragment(curFragment);
            } else {
                backPressed();
            }
        }
    }

    protected void backPressed(){
        super.onBackPressed();
    }

    /***********************************************************
     * 抽象函数
     **********************************************************/
    /**子窗口的显示容器*/
    @Override
    protected abstract int getFragmentContainerId();
}
