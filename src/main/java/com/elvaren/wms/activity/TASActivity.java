package com.elvaren.wms.activity;

import com.elvaren.wms.core.CoreActivity;

// Take-away suggestive entry screen: a placeholder so DashActivity compiles; its real screen comes in a later issue.
public class TASActivity extends CoreActivity {
}
