/*
 * Supplies the fragment_pick page. The layout is inflated only while mRoot is null, so later
 * onCreateView calls return the same kept view instead of building a new one.
 */
package com.lorrato.app.module.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;

public class PickFragment extends BaseFragment {


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (mRoot == null) {
      mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_pick, container, false);
    }
    return mRoot;
  }
}
