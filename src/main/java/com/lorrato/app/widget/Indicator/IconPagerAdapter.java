package com.lorrato.app.widget.Indicator;

/**
 * Meant to sit beside a PagerAdapter, whose getCount already meets this contract.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    // From PagerAdapter
    int getCount();
}
