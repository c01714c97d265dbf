/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.UiError (QQ sign-in), which no registry serves.
 * Only the member the callers read.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
}
