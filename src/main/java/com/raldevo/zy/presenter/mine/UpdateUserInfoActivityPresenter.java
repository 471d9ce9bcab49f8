/*
 * Hosts a back stack of user-info editing fragments. init wraps the passed UserInfo into the first
 * fragment under TAG_1. topStackName retitles the toolbar whenever the top tag changes. The change
 * methods find the TAG_1 fragment by tag and forward edited values to it. changeFinish marks the
 * result as RESULT_OK for the launching fragment.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.presenter.base.BackStackActivityPresenter;
import com.raldevo.zy.view.mine.UpdateUserInfoDelegate;

/**
 * Description: 完善用户信息Activity，嵌套多个Fragment
 */
public class UpdateUserInfoActivityPresenter extends BackStackActivityPresenter<UpdateUserInfoDelegate> {
    /**
     * Back-stack tags: TAG_1 is the fragment the change methods look up by tag, and each tag maps
     * to a toolbar title in topStackName.
     */
    public static final String TAG_1 = "TAG_1";
    public static final String TAG_2 = "TAG_2";
    public static final String TAG_3 = "TAG_3";
    public static final String TAG_4 = "TAG_4";
    public static final String TAG_5 = "TAG_5";

    /**
     * Starting from the fragment rather than its activity sends the result back to that fragment's
     * onActivityResult.
     */
    public static void startThis(Fragment from, UserInfo data, int requestCode) {
        Activity activity = from.getActivity();
        Intent intent = new Intent(activity, UpdateUserInfoActivityPresenter.class);
        intent.putExtra("data", data);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<UpdateUserInfoDelegate> getDelegateClass() {
        return UpdateUserInfoDelegate.class;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fl_container;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            UserInfo data = getIntent().getParcelableExtra("data");
            // Without a UserInfo extra no fragment is added, so the container stays empty.
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                UserInfoFragmentPresenter fragment = new UserInfoFragmentPresenter();
                fragment.setArguments(bundle);
                changeFragment(fragment, TAG_1, getString(R.string.mine_tips_14));
            }
        }
    }

    /**
     * fragment变化，title跟着变化
     */
    @Override
    public void topStackName(String topTag) {
        // An unrecognised tag matches no case, so the toolbar keeps its current title.
        switch (topTag) {
            case TAG_1:
                setToolbarTitle(R.string.mine_tips_14);
                break;
            case TAG_2:
                setToolbarTitle(R.string.mine_tips_24);
                break;
            case TAG_3:
                // TAG_3 to TAG_5 share one format string and differ only in the inserted label.
                setToolbarTitle(String.format(getString(R.string.mine_tips_141), getString(R.string.mine_tips_68)));
                break;
            case TAG_4:
                setToolbarTitle(String.format(getString(R.string.mine_tips_141), getString(R.string.mine_tips_138)));
                break;
            case TAG_5:
                setToolbarTitle(String.format(getString(R.string.mine_tips_141), getString(R.string.mine_tips_139)));
                break;
        }
    }

    // 修改昵称，把数据传递到用户信息Fragment中修改显示
    public void changeNickName(String nickName) {
        // If no fragment carries TAG_1, the instanceof check fails on null and the value is
        // dropped silently.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_1);
        if (fragment instanceof UserInfoFragmentPresenter) {
            ((UserInfoFragmentPresenter) fragment).setNickName(nickName);
        }
    }

    // 修改邮箱，把数据传递到用户信息Fragment中修改显示
    public void changeEmail(String email) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_1);
        if (fragment instanceof UserInfoFragmentPresenter) {
            ((UserInfoFragmentPresenter) fragment).setEmail(email);
        }
    }

    // 修改账户，把数据传递到用户信息Fragment中修改显示
    public void changeAccount(String account, int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_1);
        if (fragment instanceof UserInfoFragmentPresenter) {
            ((UserInfoFragmentPresenter) fragment).setAccount(account, position);
        }
    }

    // 用户信息修改完成
    public void changeFinish() {
        // Only sets the result; the activity stays open until the user leaves it.
        setResult(RESULT_OK);
    }


}
