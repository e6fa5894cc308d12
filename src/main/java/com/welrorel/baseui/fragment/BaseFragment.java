/*
 * Base fragment built as a lifecycle template. The constructor ensures an arguments Bundle exists.
 * onCreate registers with WindowMgr, reads arguments and calls initData, and onCreateView inflates
 * getLayoutId, binds ButterKnife and calls initView. onDestroyView and onDestroy undo these steps.
 * The class also owns broadcast receivers registered on the host activity and swaps child
 * fragments inside a container. Its back, key and command hooks default to not handled.
 */
package com.welrorel.baseui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welrorel.baseui.manager.WindowMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部不能直接使用此类作为 Fragment 需要 继承 FragmentParent 或者 ChildFragment 来实例
 * 如果需要做成一些 容器Fragment 那么 可以继承FragmentParent
 * 如果是你需要像常规的 Fragment 使用 那么去继承 ChildFragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreate, so calling registerReceiver before onCreate fails with a
     * NullPointerException on this list.
     */
    private List<BaseBroadReceiver> receiverList;
    private Unbinder unbinder;
    /**
     * Holds fragments added by changeChildFragment(fragment, false), so a later call for the same
     * fragment shows it instead of adding it again.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public BaseFragment(){
        // Creating the Bundle here means createArgument later returns the same Bundle that
        // getArguments and readArgs see.
        createArgument();
    }

    @CallSuper
    protected void initView(View view){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowMgr.getMgr().addFragment(this);
        receiverList = new ArrayList<>();
        // Arguments are parsed before initData so that initData can rely on the values read.
        readArgs();
        initData();
    }

    @CallSuper
    protected void readArguments(Bundle args) {

    }

    private void readArgs(){
        Bundle args = getArguments();
        if(args != null){
            readArguments(args);
        }
    }

    protected Object readBundle(String key){
        Bundle args = getArguments();
        Object param;
        if(args != null){
            // Yields null both when no arguments Bundle exists and when the key is absent.
            param = args.get(key);
        }else{
            param = null;
        }
        return param;
    }
    protected Bundle createArgument(){
        Bundle arg = getArguments();
        if(arg == null){
            arg = new Bundle();
            setArguments(arg);
        }
        return arg;
    }

    @CallSuper
    protected void initData() {

    }

    @CallSuper
    protected void releaseData(){

    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first, while getActivity still reaches the activity they were
        // registered on.
        unregisterReceiver();
        super.onDestroy();
        releaseData();
        WindowMgr.getMgr().rmFragment(this);
    }

    protected void registerReceiver(String ...actions){
        // Each call registers its own receiver for all the given actions, so registering the same
        // action twice delivers each matching broadcast to onBroadReceive twice.
        if(actions != null && actions.length > 0){
            IntentFilter filter = new IntentFilter();
            for(String action:actions){
                filter.addAction(action);
            }
            BaseBroadReceiver receiver = new BaseBroadReceiver();
            getActivity().registerReceiver(receiver,filter);
            receiverList.add(receiver);
        }
    }

    private class BaseBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadReceive(intent);
        }
    }

    protected void onBroadReceive(Intent intent) {

    }

    private void unregisterReceiver() {
        for(BaseBroadReceiver receiver : receiverList){
            // Any failure, such as a receiver that is no longer registered, is swallowed so the
            // remaining receivers are still processed and the list is still cleared.
            try {
                getActivity().unregisterReceiver(receiver);
            }catch (Exception e){

            }
        }
        receiverList.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container,false);
        // The Unbinder is kept so that onDestroyView can release the bound view references.
        unbinder = ButterKnife.bind(this,view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseView();
        if(unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    @CallSuper
    protected void releaseView() {

    }

    protected abstract int getLayoutId();

    public String getTitle(){
        return null;
    }

    public boolean onBackPressed(){
        return false;
    }

    protected void changeChildFragment(Fragment fragment){
        int containerId = getChildFragmentContainerId();
        // With the default container id of 0, both overloads do nothing until a subclass returns a
        // real container id.
        if(containerId > 0 && fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId,fragment);
            // Runs the transaction synchronously and does not throw if the state has already been
            // saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    protected void changeChildFragment(Fragment fragment, boolean remove){
        int containerId = getChildFragmentContainerId();
        if(containerId > 0 && fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // With remove true, the fragment replaces everything in the container; with false,
            // earlier fragments stay in place and are not hidden here.
            if(remove){
                ft.replace(containerId,fragment);
            }else{
                if(fragmentList.contains(fragment)){
                    ft.show(fragment);
                }else{
                    fragmentList.add(fragment);
                    ft.add(containerId,fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
        }
    }

    /*  更换子控件 */
    protected int getChildFragmentContainerId(){
        return 0;
    }

    public Object onCommand(int cmd, Object... args){
        return null;
    }

    protected void hideInputMethod(View v){
        // Needs an attached context; getContext is used directly.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    protected void showInputMethod(View v){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 重写此方法和 onkeyUp 需要注意 如果重写 onkeyUp 则不要处理onkeyDowm的down事件
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    /**
     * 如不有需要 也可以重写此处做键盘监听
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
