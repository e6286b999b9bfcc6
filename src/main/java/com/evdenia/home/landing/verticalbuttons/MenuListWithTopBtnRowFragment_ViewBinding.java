/*
 * Binds the fragment's two panel views from its inflated root and releases them on unbind.
 */
package com.evdenia.home.landing.verticalbuttons;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.evdenia.boxingwallpapershdimagesf.R;

/**
 * Holds its fragment until unbind nulls the reference, so a repeated unbind is detected and
 * throws.
 */
public class MenuListWithTopBtnRowFragment_ViewBinding implements Unbinder {
  private MenuListWithTopBtnRowFragment target;

  public MenuListWithTopBtnRowFragment_ViewBinding(MenuListWithTopBtnRowFragment target,
      View source) {
    this.target = target;

    // Both panels must exist in the inflated fragment layout. This runs from ButterKnife.bind in
    // onCreateView.
    target.mainPanelButtons = Utils.findRequiredViewAsType(source, R.id.mainPanelButtons, "field 'mainPanelButtons'", TableLayout.class);
    target.mainPanelMenus = Utils.findRequiredViewAsType(source, R.id.mainPanelMenus, "field 'mainPanelMenus'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuListWithTopBtnRowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two panels are cleared; the fragment's other fields are left untouched.
    target.mainPanelButtons = null;
    target.mainPanelMenus = null;
  }
}
