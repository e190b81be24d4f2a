/*
 * Callbacks that report a connection's success, or its failure with an error string.
 */
package com.dorrinex.lib.afw;

public interface FrameworkConnectionListener
{
    public void onConnectionSuccess();
    public void onConnectionError(String error);
}
