/*
 * Public-field holder of a single image address to preview.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 预览的图片
 */
public class PreImageItem implements Serializable {

    public String url;
}
