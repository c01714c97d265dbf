package com.lorrato.app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Map;

/**
 * Stores what is typed in a row's input into the row's map under one key, on every change, so a
 * confirm check always sees the text still being typed.
 */
class MapTextWatcher implements TextWatcher {

    private Map<String, String> map;
    private String key;

    MapTextWatcher(Map<String, String> map, String key) {
        this.map = map;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        map.put(key, s.toString());
    }
}
