/*
 * Declares a single no-argument callback, onRefresh, for implementers.
 */
package com.allerel.userview;

public interface ActionListener
{
    void onRefresh();
}
