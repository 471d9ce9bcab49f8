/*
 * Bottom popup for picking a city, country or province, chosen by ShowType. Data comes from the
 * DataCache field for that type. If that field is empty, the supplied task is run and its result
 * is stored there. setData sorts the entries by pinyin, inserts a title row before each new
 * initial and a hot-city block on top, then builds a letter-to-position index for the side
 * SlideBar. A keyword search swaps in a filtered adapter, and an empty keyword swaps the full list
 * back. All Rx work is gathered in one CompositeDisposable that onDestroy disposes, and every
 * setter must be called before init runs.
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
import com.raldevo.zy.bean.login.AreaCode;
import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.bean.login.CityTitle;
import com.raldevo.zy.common.adapter.SelectTelCodeAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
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

/**
 * @Description: 选择国籍时弹出的弹框
 */
public class SelectCountryDialog extends BottomPopupView implements SlideBar.OnTouchingLetterChangedListener, OnItemClickListener {

    /**
     * Only subscribed when the cache for the current showType is empty; otherwise it is never
     * used.
     */
    private Flowable<BaseResponse<Cities>> task;
    private CompositeDisposable compositeDisposable;
    private RecyclerView rvList;
    private SelectTelCodeAdapter allAdapter;
    private EditText etSearch;
    private SelectTelCodeAdapter resultAdapter;
    private SlideBar slideBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until the setData pipeline finishes; it maps each title key, with "#" for the hot
     * block, to that title's position in the full list.
     */
    private Map<String, Integer> letterMap;
    private LinearSmoothScroller smoothScroller;
    private OnSelectCountryListener onSelectCountryCallback;
    /**
     * Given to both the full and the search adapters.
     */
    private String selectId;
    /**
     * Chooses which DataCache field is read and filled; defaults to phone area codes.
     */
    private ShowType showType = ShowType.TEL_CODE;

    public SelectCountryDialog(Context context) {
        super(context);
    }

    /**
     * Cancels any loading, sorting or search still in flight so none of it touches views after
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Ignored until both the index and the full adapter exist. The bounds check keeps the scroll
     * target inside the current full list.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (letterMap != null && allAdapter != null) {
            Integer position = letterMap.get(s);
            if (position >= 0 && position < allAdapter.getItemCount()) {
                smoothScroller.setTargetPosition(position);
                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
        }
    }

    /**
     * Title rows share the adapter with content rows, so only TYPE_CONTENT items are cast to City
     * and reported. Without a callback a tap does nothing and the popup stays open.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (onSelectCountryCallback != null) {
            MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
            if (item.getItemType() == SelectTelCodeAdapter.TYPE_CONTENT) {
                City city = (City) item;
                onSelectCountryCallback.onSelectCountry(city);
                dismiss();
            }
        }
    }

    public SelectCountryDialog setOnSelectCountryCallback(OnSelectCountryListener onSelectCountryCallback) {
        this.onSelectCountryCallback = onSelectCountryCallback;
        return this;
    }

    public SelectCountryDialog setTask(Flowable<BaseResponse<Cities>> task) {
        this.task = task;
        return this;
    }

    public SelectCountryDialog setSelectId(final String selectId) {
        this.selectId = selectId;
        return this;
    }

    public SelectCountryDialog setShowType(ShowType showType) {
        this.showType = showType;
        return this;
    }

    /**
     * Reads task, showType and selectId set through the builder methods, so they must be assigned
     * before the popup is shown.
     */
    @Override
    protected void init() {
        super.init();
        rvList = findViewById(R.id.rv_list);
        slideBar = findViewById(R.id.slide);
        etSearch = findViewById(R.id.et_search);
        // Only the keyboard's search action runs a search; other editor actions return false and
        // keep their default handling.
        etSearch.setOnEditorActionListener((courses, keyCode, event) -> {
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = courses.getText().toString().trim();
                startSearch(keyword);
                return true;
            }
            return false;
        });
        rvList.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getContext()));
        smoothScroller = new LinearTopSmoothScroller(getContext());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        compositeDisposable = new CompositeDisposable();
        // A load is needed only when the cache for the active showType is null; a cached value
        // goes straight to setData.
        if ((showType == ShowType.TEL_CODE && (DataCache.cities == null)) || (showType == ShowType.COUNTRY && (DataCache.counties == null))
                || (showType == ShowType.PROVINCE && (DataCache.provinces == null))) {
            if (task != null) {
                compositeDisposable.add(task.compose(RxHelper.scheduler()).subscribeWith(new DefaultSubscriber<BaseResponse<Cities>>() {
                    @Override
                    public void onNext(BaseResponse<Cities> response) {
                        super.onNext(response);
                        // The cache is filled even when the data is null, which makes the next
                        // open skip the network and show nothing.
                        if (response.isSuccess()) {
                            Cities cities = response.getData();
                            if (showType == ShowType.TEL_CODE) {
                                DataCache.cities = cities;
                            } else if (showType == ShowType.COUNTRY) {
                                DataCache.counties = cities;
                            } else if (showType == ShowType.PROVINCE) {
                                DataCache.provinces = cities;
                            }
                            if (cities != null) {
                                AreaCode areaCode = cities.getCountryLists();
                                if (areaCode != null) {
                                    List<City> cityList = areaCode.getCities();
                                    if (cityList != null) {
                                        if (showType == ShowType.TEL_CODE) {
                                            // For area codes, the saved city id is matched against
                                            // the list to fill DataCache.selectCity, stopping at
                                            // the first match.
                                            long selectCity = SharedPreferencesUtils.getSelectCity();
                                            for (City city : cityList) {
                                                if (city.getId() == selectCity) {
                                                    DataCache.selectCity = city;
                                                    break;
                                                }
                                            }
                                        }
                                        SelectCountryDialog.this.setData();
                                    }
                                }
                            }
                        } else {
                            // On an unsuccessful response only a toast is shown and the list stays
                            // empty.
                            ToastUtils.showShortToast(SelectCountryDialog.this.getContext(), response.getText());
                        }
                    }
                }));
            }
        } else {
            setData();
        }
    }

    /**
     * Runs in four hops. The list is built on the computation scheduler and the adapter is bound
     * on the main thread. The letter index is then built on computation and applied to the
     * SlideBar on the main thread.
     */
    private void setData() {
        Cities cities = showType == ShowType.TEL_CODE ? DataCache.cities : (showType == ShowType.COUNTRY ? DataCache.counties : DataCache.provinces);
        if (cities == null || cities.getCountryLists() == null) {
            return;
        }
        compositeDisposable.add(Flowable.fromCallable(() -> {
            AreaCode areaCode = cities.getCountryLists();
            List<City> topCities = areaCode.getTopCities();
            List<City> cityList = areaCode.getCities();
            List<MultiItemEntity> result = new ArrayList<>();
            //根据拼音排序城市数据【此顺序时希望显示的顺序，即从a到z】
            if (cityList != null && cityList.size() != 0) {
                // Sorting by pinyin first makes equal initials adjacent, which the title detection
                // below depends on.
                Collections.sort(cityList, (city1, city2) -> city1.getPinyin().compareTo(city2.getPinyin()));
                //检查字母有哪些
                String lastFirstPinyin = "";
                Map<Integer, String> titles = new LinkedHashMap<>();
                // A title is recorded at each index where the first pinyin character changes, e.g.
                // anhui, aomen, beijing gives {0: a, 2: b}.
                for (int i = 0; i < cityList.size(); i++) {
                    City city = cityList.get(i);
                    String firstResult = city.getPinyin().substring(0, 1);
                    if (!TextUtils.equals(firstResult, lastFirstPinyin)) {
                        titles.put(i, firstResult);
                    }
                    lastFirstPinyin = firstResult;
                }
                result.addAll(cityList);
                // Each inserted title shifts later entries by one, so key + count gives the true
                // slot. In the example, a goes to 0 and b to 2 + 1 = 3, giving [a, anhui, aomen,
                // b, beijing].
                int count = 0;
                for (Integer key : titles.keySet()) {
                    String title = titles.get(key);
                    CityTitle cityTitle = new CityTitle(title);
                    result.add(key + count, cityTitle);
                    count++;
                }
            }
            // The hot block goes in last at the front, shifting every pinyin title down by 1 +
            // topCities.size().
            if (topCities != null && topCities.size() != 0) {
                CityTitle cityTitle = new CityTitle(getContext().getString(R.string.hot_city));
                result.add(0, cityTitle);
                result.addAll(1, topCities);
            }
            return result;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).map(data -> {
            allAdapter = new SelectTelCodeAdapter(data);
            allAdapter.setOnItemClickListener(this);
            allAdapter.setId(selectId);
            rvList.setAdapter(allAdapter);
            return data;
        }).observeOn(Schedulers.computation()).map(data -> {
            //设置索引
            Map<String, Integer> tempLetterMap = new LinkedHashMap<>();
            for (int i = 0; i < data.size(); i++) {
                MultiItemEntity temp = data.get(i);
                if (temp.getItemType() == SelectTelCodeAdapter.TYPE_TITLE) {
                    CityTitle cityTitle = (CityTitle) temp;
                    String key = cityTitle.getTitle();
                    // The hot-city title is indexed under "#". The LinkedHashMap keeps list order,
                    // so "#" comes first on the SlideBar.
                    if (key.equals(getContext().getString(R.string.hot_city))) {
                        key = "#";
                    }
                    tempLetterMap.put(key, i);
                }
            }
            return tempLetterMap;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(tempLetterMap -> {
            this.letterMap = tempLetterMap;
            Set<String> strings = letterMap.keySet();
            slideBar.setArray(strings.toArray(new CharSequence[0]));
            slideBar.setOnTouchingLetterChangedListener(this);
        }, Throwable::printStackTrace));
    }

    /**
     * Searches only the items already loaded in the full adapter; before that adapter exists, a
     * non-empty keyword does nothing.
     */
    private void startSearch(String keyword) {
        SystemUtils.hideSoftKeyboard(etSearch, getContext());
        // Restores the full list only when the SlideBar is hidden, meaning a search result is on
        // screen.
        if (TextUtils.isEmpty(keyword)) {
            if (slideBar.getVisibility() == View.GONE) {
                slideBar.setVisibility(View.VISIBLE);
                rvList.setAdapter(allAdapter);
            }
        } else {
            if (allAdapter != null) {
                compositeDisposable.add(Flowable.fromCallable(() -> {
                    //搜索结果
                    List<MultiItemEntity> result = new ArrayList<>();
                    List<MultiItemEntity> from = allAdapter.getData();
                    // Title rows are skipped, and a row matches if its name or pinyin contains the
                    // keyword (case-sensitive).
                    for (MultiItemEntity one : from) {
                        if (one.getItemType() == SelectTelCodeAdapter.TYPE_CONTENT) {
                            City item = (City) one;
                            if (item.getCity().contains(keyword) || item.getPinyin().contains(keyword)) {
                                result.add(item);
                            }
                        }
                    }
                    return result;
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    // The first search creates the result adapter and hides the SlideBar, whose
                    // positions apply only to the full list.
                    if (resultAdapter == null) {
                        resultAdapter = new SelectTelCodeAdapter(result);
                        resultAdapter.setOnItemClickListener(this);
                        resultAdapter.setId(selectId);
                        rvList.setAdapter(resultAdapter);
                        slideBar.setVisibility(View.GONE);
                    } else {
                        // Later searches reuse the adapter with new data and reattach it if an
                        // empty search had switched back to the full list.
                        resultAdapter.setNewInstance(result);
                        //清空搜索后列表已切回全部数据，需要重新显示搜索结果
                        if (rvList.getAdapter() != resultAdapter) {
                            rvList.setAdapter(resultAdapter);
                            slideBar.setVisibility(View.GONE);
                        }
                    }
                }));
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_tel_code;
    }

    /**
     * Each value picks one DataCache field: cities, counties or provinces.
     */
    public enum ShowType {TEL_CODE, COUNTRY, PROVINCE}
}
