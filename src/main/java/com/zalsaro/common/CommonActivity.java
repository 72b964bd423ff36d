/*
 * Base activity. onCreate sets the subclass's layout, so views can be found right after
 * super.onCreate. It also manages a single loading dialog and routes the back press.
 */
package com.zalsaro.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class CommonActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void loadData(boolean clean) {
        if (loadingDialog == null) {
            // The dialog is created at most once until hideLoading clears the field. It is
            // indeterminate and the user can cancel it.
            loadingDialog = ProgressDialog.show(this, null, "加载中…", true, true);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through onBack, so a subclass overrides that method to change what back does.
        onBack();
    }

    public void onBack() {
        finish();
    }
}
