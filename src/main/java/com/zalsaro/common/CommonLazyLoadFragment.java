package com.zalsaro.common;

import android.os.Bundle;
import android.view.View;

/**
 * Calls lazyLoad whenever it is shown or hidden and once its view is created, so that a subclass
 * can load when both hold.
 */
public abstract class CommonLazyLoadFragment extends CommonFragment {

    protected boolean isViewPrepared;
    protected boolean isFirstLoad = true;
    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    protected abstract void lazyLoad();
}
