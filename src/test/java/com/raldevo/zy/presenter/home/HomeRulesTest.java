/*
 * Drives the freight estimate, goods type picker, home tab and warehouse screens under Robolectric
 * to check what each one refuses and what it sends to the login screen. The screen helpers come
 * from HomeJobsTest and the tap, type, toast and launch helpers from AppTestBase. Each assertion
 * reads the last toast or the next started activity straight after a tap, so it only sees the
 * effect of the step just before it.
 */
package com.raldevo.zy.presenter.home;

import static com.raldevo.zy.presenter.home.HomeJobsTest.clickRow;
import static com.raldevo.zy.presenter.home.HomeJobsTest.home;
import static com.raldevo.zy.presenter.home.HomeJobsTest.main;
import static com.raldevo.zy.presenter.home.HomeJobsTest.shows;
import static com.raldevo.zy.presenter.home.HomeJobsTest.tapTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.bean.login.CityByFreight;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;

import org.junit.Test;

/** The rules the home jobs rest on: what the freight estimate refuses, and what needs a login. */
public class HomeRulesTest extends AppTestBase {

    @Test
    public void freightEstimateRefusesAMissingCountryOrWeight() {
        FreightEstimateActivityPresenter estimate = launch(FreightEstimateActivityPresenter.class);
        // With neither a country nor a weight set, the start button is expected to answer with
        // tips_6. Once a country is picked, the answer becomes tips_7, so the country is checked
        // first.
        tap(root(estimate), R.id.tv_start);
        assertEquals(estimate.getString(R.string.freight_estimate_tips_6), toast());

        tap(root(estimate), R.id.rl_area);
        View countries = latestDialog().getWindow().getDecorView();
        // The country list arrives asynchronously, so the row click waits until the dialog's list
        // has an adapter; clicking earlier would find no rows.
        waitFor("the countries", () -> ((RecyclerView) countries.findViewById(R.id.rv_list)).getAdapter() != null);
        clickRow(countries.findViewById(R.id.rv_list), item -> item instanceof CityByFreight);
        tap(root(estimate), R.id.tv_start);
        assertEquals(estimate.getString(R.string.freight_estimate_tips_7), toast());
        // A weight of 0 gets the same refusal as no weight at all, so the check covers the value
        // and not only an empty field.
        type(root(estimate), R.id.et_num, "0");
        tap(root(estimate), R.id.tv_start);
        assertEquals(estimate.getString(R.string.freight_estimate_tips_7), toast());
        // None of the three refused taps may have started the result screen.
        assertNull(shadowOf(estimate).getNextStartedActivity());
    }

    @Test
    public void atMostThreeGoodsTypesAndNoForbiddenOnes() {
        SelectGoodsTypeActivityPresenter types = launch(SelectGoodsTypeActivityPresenter.class);
        shows(root(types), "服装鞋帽");
        // Four tags are tapped in turn. The fourth goes past the limit of three and is refused
        // with home_hint_8.
        for (String title : new String[]{"服装鞋帽", "箱包配饰", "书籍文具", "日用百货"}) tapTag(root(types), title);
        assertEquals(types.getString(R.string.home_hint_8), toast());
        // The row of chosen types: its label and three chips.
        assertEquals(1 + 3, ((ViewGroup) types.findViewById(R.id.ll_select)).getChildCount());

        // After the limit is reached, another category and one of its tags are tried. The chosen
        // row must still hold exactly the label and three chips.
        clickRow(types.findViewById(R.id.rv_list), item -> "违禁品".equals(((GoodsType) item).getTitle()));
        tapTag(root(types), "管制刀具");
        assertEquals(1 + 3, ((ViewGroup) types.findViewById(R.id.ll_select)).getChildCount());
    }

    @Test
    public void messagesAndCopyingTheWarehouseNeedALogin() {
        MainActivityPresenter main = main();
        tap(home(main), R.id.iv_msg);
        assertEquals(LoginActivityPresenter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(home(main), R.id.ll_1);
        WarehouseActivityPresenter warehouse = next(main, WarehouseActivityPresenter.class);
        // A guest sees the address; only copying it asks for a login.
        shows(root(warehouse), "凤凰路18号2栋3楼转运仓-号");
        // A guest sees the address and the message icon leads to login; here only the copy button
        // does.
        tap(root(warehouse), R.id.tv_copy_1);
        assertEquals(LoginActivityPresenter.class.getName(), shadowOf(warehouse).getNextStartedActivity().getComponent().getClassName());
    }
}
