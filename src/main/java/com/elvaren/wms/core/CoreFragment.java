package com.elvaren.wms.core;

import androidx.fragment.app.Fragment;

/**
 * Base fragment for the app, the counterpart of CoreActivity. Subclasses override initSystem and
 * call super.initSystem(); like CoreActivity.initSystem it does nothing here.
 */
public class CoreFragment extends Fragment {

    public void initSystem() {

    }
}
