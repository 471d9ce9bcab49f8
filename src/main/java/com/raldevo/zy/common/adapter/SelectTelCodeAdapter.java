/*
 * Draws a sectioned city list mixing title rows and two kinds of city rows, chosen by each item's
 * view type. The id set by setId marks the current city, which convert colours differently from
 * the rest; setId does not redraw the list by itself.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.bean.login.CityByFreight;
import com.raldevo.zy.bean.login.CityTitle;

import java.util.List;

public class SelectTelCodeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These keys must equal what each item's getItemType returns, or no layout is registered for
     * that row.
     */
    public static int TYPE_TITLE = 98;
    public static int TYPE_CONTENT = 99;
    public static int TYPE_CONTENT_FREIGHT = 100;

    private String id;

    public SelectTelCodeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_select_tel_code_title);
        addItemType(TYPE_CONTENT, R.layout.item_select_tel_code_content);
        // Freight cities reuse the plain content layout; only the text and id matching differ.
        addItemType(TYPE_CONTENT_FREIGHT, R.layout.item_select_tel_code_content);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // An unregistered view type falls through with empty text.
        String text = "";
        if (holder.getItemViewType() == TYPE_TITLE) {
            text = ((CityTitle) item).getTitle();
        } else if (holder.getItemViewType() == TYPE_CONTENT) {
            City city = (City) item;
            text = city.getCity();
            // The city id is turned into a string by concatenation so it can be compared with the
            // stored id.
            holder.setTextColor(R.id.tv_text, Color.parseColor(TextUtils.equals("" + city.getId(), id) ? "#07B48A" : "#ff303233"));
        } else if (holder.getItemViewType() == TYPE_CONTENT_FREIGHT) {
            CityByFreight city = (CityByFreight) item;
            String nameEn = city.getNameEn();
            String cityName = city.getCity();
            // Matching names show once, for example "Lyon"; otherwise the English name comes first
            // with two spaces, as "Lyon  Lyons".
            text = TextUtils.equals(nameEn, cityName) ? cityName : (nameEn + "  " + cityName);
            holder.setTextColor(R.id.tv_text, Color.parseColor(TextUtils.equals(city.getId(), id) ? "#07B48A" : "#ff303233"));
        }
        holder.setText(R.id.tv_text, text);

    }
}
