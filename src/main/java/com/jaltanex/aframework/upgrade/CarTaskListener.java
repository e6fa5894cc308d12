/*
 * A callback reporting a task's state change with its display name, percent and message.
 */
package com.jaltanex.aframework.upgrade;

public interface CarTaskListener
{
    void onTaskStateChanged(String task, String showName, int percent, String message);
}
