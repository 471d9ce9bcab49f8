// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica): a reporter for one API key.
package com.yandex.metrica;

public interface IReporter {
    void reportRevenue(Revenue revenue);
}
