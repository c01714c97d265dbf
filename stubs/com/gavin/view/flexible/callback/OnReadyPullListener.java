/*
 * Stand-in for the FlexibleLayout library's com.gavin.view.flexible.callback.OnReadyPullListener,
 * which no registry serves: asked whether the header may be pulled now.
 */
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {

    boolean isReady();
}
