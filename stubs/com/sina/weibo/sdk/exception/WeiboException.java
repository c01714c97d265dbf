/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (Weibo sign-in), which no
 * registry serves. The callers only read its message.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
