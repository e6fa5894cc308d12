/*
 * Lets a fragment inside a FragmentParent remove itself and optionally make an empty parent remove
 * itself too.
 */
package com.welrorel.baseui.fragment;

public abstract class ChildFragment extends BaseFragment {

    public FragmentParent getParent(){
        // Throws ClassCastException if the parent fragment is not a FragmentParent.
        return (FragmentParent) getParentFragment();
    }

    public void removeSelf(){
        removeSelf(true);
    }

    public void removeSelf(boolean removeSelfOnParentEmptyly){
        FragmentParent parent = getParent();
        parent.removeFragment(this);
        if(removeSelfOnParentEmptyly){
            parent.removeSelfOnEmpty();
        }
    }
}
