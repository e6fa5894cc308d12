/*
 * Keeps a stack of child fragments in one container. showFragment adds a child to the container
 * and pushes it onto fragmentList. The remove and back2 methods drop entries, commit each removal
 * to the child FragmentManager, and reset currentFragment to the last remaining entry. A back
 * press goes to the current child first and otherwise pops it while more than one child remains,
 * and activity results are forwarded to the current child.
 */
package com.welrorel.baseui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提供一个容器
 * 容器内的子View 只显示最后一个
 * 需要注意的是 updateChildStatus2Parent 方法
 * 在子View 变化后被调用
 */
public abstract class FragmentParent<T extends BaseFragment> extends BaseFragment {

    /**
     * Ordered by push; the last element is the top child and becomes currentFragment after any
     * removal.
     */
    private List<T> fragmentList = new ArrayList<>();
    private T currentFragment;

    protected abstract int getFragmentContainerId();

    public final void removeFragment(T fragment){
        fragmentList.remove(fragment);
        FragmentManager manager = getChildFragmentManager();
        manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        int size = fragmentList.size();
        // The top of what remains becomes current; for example, in stack [A,B,C] removing B leaves
        // C current, and removing C leaves B current.
        currentFragment = size > 0 ? fragmentList.get(size-1):null;
        updateChildStatus2Parent();
    }

    protected void updateChildStatus2Parent(){

    }

    public abstract void removeSelfFromParent();

    public final void removeFragmentType(Class<T> clazz){
        Iterator<T> iterator = fragmentList.iterator();
        T fragment;
        while (iterator.hasNext()){
             fragment = iterator.next();
            // Compares exact classes, so instances of subclasses of clazz are kept.
            if(fragment.getClass() == clazz){
                iterator.remove();
                getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
        int size = fragmentList.size();
        currentFragment = size > 0 ? fragmentList.get(size-1):null;
        updateChildStatus2Parent();
    }

    public final void back2Fragment(T fragment){
        boolean anyRemoved = false;
        int size;
        // Pops from the top until fragment is on top; if fragment is not in the stack, every child
        // is removed and currentFragment becomes null.
        while (( size = fragmentList.size() ) > 0){
            T top = fragmentList.get(size-1);
            if(top == fragment){
                break;
            }else {
                anyRemoved = true;
                fragmentList.remove(size-1);
                getChildFragmentManager().beginTransaction().remove(top).commitNowAllowingStateLoss();
            }
        }
        // Resets the current child and calls the hook only when at least one child was popped.
        if(anyRemoved){
            size = fragmentList.size();
            currentFragment = size > 0 ? fragmentList.get(size-1):null;
            updateChildStatus2Parent();
        }
    }

    public final void back2FragmentType(Class <T> clazz){
        boolean anyRemoved = false;
        int size;
        while (( size = fragmentList.size() ) > 0){
            T top = fragmentList.get(size-1);
            // Exact class match, as in removeFragmentType; a subclass instance on top does not
            // stop the popping.
            if(top.getClass() == clazz){
                break;
            }else {
                anyRemoved = true;
                fragmentList.remove(size-1);
                getChildFragmentManager().beginTransaction().remove(top).commitNowAllowingStateLoss();
            }
        }
        if(anyRemoved){
            size = fragmentList.size();
            currentFragment = size > 0 ? fragmentList.get(size-1):null;
            updateChildStatus2Parent();
        }
    }

    public final void removeAllFragment(){
        // Removes every child and clears the stack, then notifies through
        // updateChildStatus2Parent.
        currentFragment = null;
        for(T fragment : fragmentList){
            getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        fragmentList.clear();
        updateChildStatus2Parent();
    }

    public final void showFragment(T fragment){
        if(fragment != null){
            FragmentManager manager = getChildFragmentManager();
            try {
                // The child is added, not replaced, so earlier children stay in the container
                // beneath it; if the commit throws, the stack and currentFragment are left
                // unchanged.
                manager.beginTransaction().add(getFragmentContainerId(),fragment).commitNowAllowingStateLoss();
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            currentFragment = fragment;
            fragmentList.add(fragment);
            updateChildStatus2Parent();
        }
    }

    public final void showFragment(T fragment,Object param){
        if(fragment != null){
            FragmentManager manager = getChildFragmentManager();
            try {
                manager.beginTransaction().add(getFragmentContainerId(),fragment).commitNowAllowingStateLoss();
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            currentFragment = fragment;
            fragmentList.add(fragment);
            updateChildStatus2Parent();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if(currentFragment != null && currentFragment.onBackPressed()){
            handled = true;
        }else {
            int size = fragmentList.size();
            // The last child is never popped by back; with one child and an unhandled press, false
            // is returned so the caller can handle it.
            if(size > 1){
                removeFragment(currentFragment);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(currentFragment != null){
            // Only the top child receives the result.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean childEmpty(){
        return fragmentList == null || fragmentList.isEmpty();
    }

    public boolean removeSelfOnEmpty(){
        boolean remove;
        if(childEmpty()){
            // Subclass hook that detaches this container from its own parent.
            removeSelfFromParent();
            remove = true;
        }else{
            remove = false;
        }
        return remove;
    }

    public T getCurrentFragment(){
        return currentFragment;
    }
}
