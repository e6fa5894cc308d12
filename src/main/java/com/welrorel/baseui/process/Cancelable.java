/*
 * Contract for work that can be asked to stop and queried for that request.
 */
package com.welrorel.baseui.process;

public interface Cancelable {
    void cancel();
    boolean isCancelled();
}
