package com.lorrato.app.base;

/**
 * 含Fragment的页面基类，统计方式同BaseActivity(BaseActivity已是FragmentActivity)
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
