/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (QQ sign-in), which no registry serves.
 * Only the callbacks that LoginActivity and LoginByPasswordActivity implement.
 */
package com.tencent.tauth;

public interface IUiListener {

    /**
     * @param response the service's answer; its toString() is the JSON text the callers parse
     */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
