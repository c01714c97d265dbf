/*
 * Serializable pair of a key and its list of selection entries.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class SelectionItem implements Serializable {
    public String key;

    public List<SelectionListItem> value;
}
