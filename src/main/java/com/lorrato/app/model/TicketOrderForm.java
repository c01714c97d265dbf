/*
 * Getters only, with no setters; each item is one labelled field of the traveller information
 * form.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 出行人信息模板中的一项：name为显示的名称，fieldName为提交时的键，enabled为是否需要填写
 */
public class TicketOrderForm implements Serializable {

    private String name;
    private String fieldName;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
