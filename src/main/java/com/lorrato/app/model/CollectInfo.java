/*
 * Read-only holder of one flag that tells whether the item is collected.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 商品是否已被当前用户收藏
 */
public class CollectInfo implements Serializable {

    private boolean collected;

    public boolean isCollected() {
        return collected;
    }
}
