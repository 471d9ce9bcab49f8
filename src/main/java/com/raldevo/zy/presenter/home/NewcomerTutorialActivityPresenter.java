/*
 * Shows the newcomer tutorial screen, binding NewcomerTutorialDelegate as its view and
 * R.string.home_hint_6 as its title, with no logic of its own.
 */
package com.raldevo.zy.presenter.home;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.NewcomerTutorialDelegate;

public class NewcomerTutorialActivityPresenter extends ActivityPresenter<NewcomerTutorialDelegate> {
    @Override
    protected Class<NewcomerTutorialDelegate> getDelegateClass() {
        return NewcomerTutorialDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.home_hint_6;
    }
}
