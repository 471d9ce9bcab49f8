/*
 * Base activity that stacks fragments in one container. changeFragment hides the visible fragment,
 * adds the new one and records its tag as the back stack entry's name; onHomeAsUpClick pops
 * entries and reports the new top tag to topStackName.
 */
package com.raldevo.zy.presenter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldevo.zy.view.base.IDelegate;

/**
 * Activity that shows its fragments one over another in a back stack, each entry named by its
 * tag. Back (and the toolbar home button) pops to the previous fragment and closes the activity
 * only from the first one.
 */
public abstract class BackStackActivityPresenter<T extends IDelegate> extends ActivityPresenter<T> {

    /**
     * 放置Fragment的容器id
     */
    public abstract int getFragmentContainerId();

    /**
     * 返回后栈顶Fragment的tag，子类可据此更换标题
     */
    public void topStackName(String topTag) {
    }

    /**
     * Hides the current fragment and adds the new one above it, so the one below keeps its view
     * and state for when the user comes back. The title is shown at once.
     */
    public void changeFragment(Fragment fragment, String tag, String title) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // findFragmentById returns the fragment most recently added to the container, which is the
        // one on screen.
        Fragment current = manager.findFragmentById(getFragmentContainerId());
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(getFragmentContainerId(), fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        setToolbarTitle(title);
    }

    @Override
    protected void onHomeAsUpClick() {
        // ActivityPresenter routes back presses here too, so both pop the stack first.
        FragmentManager manager = getSupportFragmentManager();
        // The first fragment is itself entry 1, so with one entry left the activity finishes
        // rather than leaving the container empty.
        if (manager.getBackStackEntryCount() > 1) {
            // The immediate pop makes the count and the entry read on the next line already
            // reflect the pop; an asynchronous pop would report the old top's tag.
            manager.popBackStackImmediate();
            topStackName(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
        } else {
            finish();
        }
    }
}
