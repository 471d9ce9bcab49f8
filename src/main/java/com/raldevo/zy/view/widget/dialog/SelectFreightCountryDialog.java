/*
 * Shows a bottom popup that lists freight destinations with an alphabetical side bar and a search
 * box, and reports the tapped destination as a City. init subscribes to the request given to
 * setTask, and a good response goes to setData, which builds one flat list of title rows and
 * destination rows. It then shows that list and maps each title to its row for the side bar. A
 * search filters the loaded rows into a second adapter, and an empty search switches back to the
 * full one. All background work is kept in one CompositeDisposable that onDestroy disposes.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.login.AreaCodeByFreight;
import com.raldevo.zy.bean.login.CitiesByFreight;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.bean.login.CityByFreight;
import com.raldevo.zy.bean.login.CityTitle;
import com.raldevo.zy.common.adapter.SelectTelCodeAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ToastUtils;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.view.widget.slide.LinearTopSmoothScroller;
import com.raldevo.zy.view.widget.slide.SlideBar;
import com.lxj.xpopup.core.BottomPopupView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectFreightCountryDialog extends BottomPopupView implements SlideBar.OnTouchingLetterChangedListener, OnItemClickListener {
    /**
     * init subscribes to this request directly, so it has to be set through setTask before the
     * popup initializes.
     */
    private Flowable<BaseResponse<CitiesByFreight>> task;
    private RecyclerView rvList;
    private SlideBar slideBar;
    private SelectTelCodeAdapter allAdapter;
    private SelectTelCodeAdapter resultAdapter;
    private OnSelectCountryListener onSelectCountryCallback;
    private String selectId;
    private EditText etSearch;
    private CompositeDisposable compositeDisposable;
    private LinearSmoothScroller smoothScroller;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Maps each title to its row in the full list, with the hot-city title stored as #. It stays
     * null until loading finishes, and until then side-bar touches do nothing.
     */
    private Map<String, Integer> letterMap;

    public SelectFreightCountryDialog(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        // Disposing stops the request, the list building and any running search, so their
        // main-thread steps no longer touch the views after the popup is gone.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onTouchingLetterChanged(String v) {
        if (letterMap != null && allAdapter != null) {
            int targetPos = letterMap.get(v);
            // Positions outside the adapter's range are skipped instead of scrolled to.
            if (targetPos >= 0 && targetPos < allAdapter.getItemCount()) {
                smoothScroller.setTargetPosition(targetPos);
                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (onSelectCountryCallback != null) {
            MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
            // Title rows are ignored, and only destination rows are converted and reported. With
            // no callback set, a tap does nothing, not even dismiss.
            if (item.getItemType() == SelectTelCodeAdapter.TYPE_CONTENT_FREIGHT) {
                CityByFreight area = (CityByFreight) item;
                City city = new City();
                city.setId(Long.parseLong(area.getId()));
                String nameEn = area.getNameEn();
                String s = area.getCity();
                // When the English and local names differ they are joined with two spaces, as
                // nameEn followed by city. When they are equal, the local name alone is used.
                city.setCity(!TextUtils.equals(nameEn, s) ? nameEn + "  " + s : s);
                city.setPinyin(area.getPinyin());
                onSelectCountryCallback.onSelectCountry(city);
                dismiss();
            }
        }
    }

    public SelectFreightCountryDialog setOnSelectCountryCallback(OnSelectCountryListener onSelectCountryCallback) {
        this.onSelectCountryCallback = onSelectCountryCallback;
        return this;
    }

    public SelectFreightCountryDialog setTask(Flowable<BaseResponse<CitiesByFreight>> task) {
        this.task = task;
        return this;
    }

    public SelectFreightCountryDialog setSelectId(String selectId) {
        this.selectId = selectId;
        return this;
    }

    @Override
    protected void init() {
        super.init();
        rvList = findViewById(R.id.rv_list);
        slideBar = findViewById(R.id.slide);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any other editor action returns false and is left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 点击键盘回车
                String search = v.getText().toString().trim();
                startSearch(search);
                return true;
            }
            return false;
        });
        rvList.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getContext()));
        smoothScroller = new LinearTopSmoothScroller(getContext());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(task.compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<CitiesByFreight>>() {
                    @Override
                    public void onNext(BaseResponse<CitiesByFreight> citiesResponse) {
                        super.onNext(citiesResponse);
                        // A response that is neither successful nor has status 200 shows its text
                        // as a toast. Any other response is laid out.
                        if (!citiesResponse.isSuccess() && citiesResponse.getStatus() != 200) {
                            ToastUtils.showShortToast(SelectFreightCountryDialog.this.getContext(), citiesResponse.getText());
                        } else {
                            setData(citiesResponse.getData());
                        }
                    }
                }));
    }

    /**
     * Builds the rows in four stages that switch threads. The list is assembled on a computation
     * thread, the adapter is created on the main thread, title positions are scanned back on a
     * computation thread, and the side bar is set up on the main thread.
     */
    private void setData(CitiesByFreight data) {
        compositeDisposable.add(Flowable.fromCallable(() -> {
                    List<CityByFreight> hot = data.getHot();
                    List<CityByFreight> others = new ArrayList<>();
                    List<AreaCodeByFreight> codes = data.getOther();
                    if (codes != null && codes.size() != 0) {
                        for (AreaCodeByFreight item : codes) {
                            List<CityByFreight> lists = item.getLists();
                            if (lists != null && lists.size() != 0) {
                                others.addAll(lists);
                            }
                        }
                    }
                    List<MultiItemEntity> all = new ArrayList<>();
                    // Title rows and special groups are built only when the lettered list has
                    // entries. Otherwise the result holds at most the hot section.
                    if (others.size() != 0) {
                        // Sorting uses case-sensitive String order on the English name. letterPos
                        // then records each index where the first letter changes, so sorted names
                        // Austria, Azerbaijan, Belgium give {0: A, 2: B}.
                        Collections.sort(others, (o1, o2) -> o1.getNameEn().compareTo(o2.getNameEn()));
                        Map<Integer, String> letterPos = new LinkedHashMap<>();
                        String lastLetter = "";
                        for (int i = 0; i < others.size(); i++) {
                            CityByFreight item = others.get(i);
                            String currentLetter = item.getNameEn().substring(0, 1);
                            if (!TextUtils.equals(currentLetter, lastLetter)) {
                                letterPos.put(i, currentLetter);
                            }
                            lastLetter = currentLetter;
                        }
                        all.addAll(others);
                        // Special groups go after the lettered ones. Each is keyed at the list
                        // size before its items are added, so its title lands directly above them,
                        // and an empty group gets no title.
                        List<AreaCodeByFreight> spec = data.getSpec();
                        if (spec != null && spec.size() != 0) {
                            // If sorting by title throws, the error is printed and the groups are
                            // still appended.
                            try {
                                Collections.sort(spec, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (AreaCodeByFreight item : spec) {
                                List<CityByFreight> lists = item.getLists();
                                if (lists != null && lists.size() != 0) {
                                    letterPos.put(all.size(), item.getTitle());
                                    all.addAll(lists);
                                }
                            }
                        }
                        // Keys are visited in the ascending order they were inserted, and each
                        // title already placed shifts later positions by one, hence the offset.
                        // For {0: A, 2: B}, A goes in at 0 and B at 3, giving A, Austria,
                        // Azerbaijan, B, Belgium.
                        int addNum = 0;
                        for (Integer i : letterPos.keySet()) {
                            String letter = letterPos.get(i);
                            CityTitle middleTitle = new CityTitle(letter);
                            all.add(i + addNum, middleTitle);
                            addNum++;
                        }
                    }
                    // The hot section is put in front after every other title is placed, so its
                    // title is row 0 and its items start at row 1.
                    if (hot != null && hot.size() != 0) {
                        all.add(0, new CityTitle(getContext().getString(R.string.hot_city)));
                        all.addAll(1, hot);
                    }
                    return all;
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(all -> {
                    // The full adapter is shown as soon as the rows exist, before the side bar is
                    // ready.
                    allAdapter = new SelectTelCodeAdapter(all);
                    allAdapter.setOnItemClickListener(this);
                    allAdapter.setId(selectId);
                    rvList.setAdapter(allAdapter);
                    return all;
                })
                .observeOn(Schedulers.computation())
                .map(all -> {
                    // Positions are taken from the finished list, so they match adapter rows
                    // directly. A repeated title keeps its first place in key order but stores its
                    // last position.
                    Map<String, Integer> letterMap = new LinkedHashMap<>();
                    for (int i = 0; i < all.size(); i++) {
                        MultiItemEntity item = all.get(i);
                        if (item.getItemType() == SelectTelCodeAdapter.TYPE_TITLE) {
                            String title = ((CityTitle) item).getTitle();
                            if (title.equals(getContext().getString(R.string.hot_city))) {
                                title = "#";
                            }
                            letterMap.put(title, i);
                        }
                    }
                    return letterMap;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(letterMap -> {
                    this.letterMap = letterMap;
                    Set<String> keySet = letterMap.keySet();
                    // Side-bar entries follow the order in which titles appear in the list, with #
                    // first when a hot section exists.
                    slideBar.setArray(keySet.toArray(new CharSequence[0]));
                    slideBar.setOnTouchingLetterChangedListener(this);
                }, Throwable::printStackTrace));
    }

    private void startSearch(String search) {
        // An empty query restores the full list and the side bar only if a search had hidden them.
        // A non-empty query before the data has loaded does nothing.
        SystemUtils.hideSoftKeyboard(etSearch, getContext());
        if (TextUtils.isEmpty(search)) {
            if (slideBar.getVisibility() == View.GONE) {
                slideBar.setVisibility(View.VISIBLE);
                rvList.setAdapter(allAdapter);
            }
            return;
        }
        if (allAdapter != null) {
            compositeDisposable.add(
                    Flowable.fromCallable(() -> {
                        List<MultiItemEntity> results = new ArrayList<>();
                        // Matching is a case-sensitive substring test on the local name, pinyin
                        // and English name, and title rows never match.
                        for (MultiItemEntity entity : allAdapter.getData()) {
                            if (entity.getItemType() == SelectTelCodeAdapter.TYPE_CONTENT_FREIGHT) {
                                CityByFreight area = (CityByFreight) entity;
                                if (area.getCity().contains(search) ||
                                        area.getPinyin().contains(search) ||
                                        area.getNameEn().contains(search)) {
                                    results.add(area);
                                }
                            }
                        }
                        return results;
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(results -> {
                                // The first search creates the result adapter and hides the side
                                // bar; later ones replace its data and show it again.
                                if (resultAdapter == null) {
                                    resultAdapter = new SelectTelCodeAdapter(results);
                                    resultAdapter.setOnItemClickListener(this);
                                    resultAdapter.setId(selectId);
                                    rvList.setAdapter(resultAdapter);
                                    slideBar.setVisibility(View.GONE);
                                } else {
                                    resultAdapter.setNewInstance(results);
                                    // Later searches switch adapters only when the full list is
                                    // showing, for example after an empty query has restored it.
                                    if (rvList.getAdapter() != resultAdapter) {
                                        rvList.setAdapter(resultAdapter);
                                        slideBar.setVisibility(View.GONE);
                                    }
                                }
                            })
            );
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_tel_code;
    }
}
