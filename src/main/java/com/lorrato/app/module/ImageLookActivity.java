/*
 * Shows images in a preview screen built on GPreviewActivity, supplying this app's own layout for
 * that screen.
 */
package com.lorrato.app.module;

import android.os.Bundle;

import com.lorrato.app.model.PreImageItem;
import com.previewlibrary.GPreviewActivity;

import java.util.List;

/**
 * Describe: 图片预览
 */

public class ImageLookActivity extends GPreviewActivity {

    private List<PreImageItem> data;


    @Override
    public int setContentLayout() {
        // The library inflates whatever layout this returns.
        return com.lorrato.app.R.layout.activity_image_look;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
