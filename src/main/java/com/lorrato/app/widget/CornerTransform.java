package com.lorrato.app.widget;

/**
 * Rounded-corner image transform. RecommandBaseFragment only declares a field of this type and
 * never creates or uses one, so the type has no members.
 */
public class CornerTransform {
}
