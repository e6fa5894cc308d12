// Stand-in for afinal's AjaxCallBack (afinal is served by no registry): the callbacks that FinalHttp delivers.
package net.tsz.afinal.http;

/**
 * Result callbacks of a FinalHttp request, delivered on the main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
