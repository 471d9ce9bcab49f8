/*
 * Callback that receives the City the user selected.
 */
package com.raldevo.zy.iface;

import com.raldevo.zy.bean.login.City;

public interface OnSelectCountryListener {
  void onSelectCountry(City city);
}
