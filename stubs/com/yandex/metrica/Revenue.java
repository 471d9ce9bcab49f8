// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica): one revenue record.
package com.yandex.metrica;

import java.util.Currency;

public final class Revenue {

    public final double price;
    public final Currency currency;
    public final String productID;
    public final int quantity;
    public final String payload;

    private Revenue(Builder builder) {
        price = builder.price;
        currency = builder.currency;
        productID = builder.productID;
        quantity = builder.quantity;
        payload = builder.payload;
    }

    public static Builder newBuilder(double price, Currency currency) {
        return new Builder(price, currency);
    }

    public static final class Builder {
        private final double price;
        private final Currency currency;
        private String productID;
        private int quantity;
        private String payload;

        private Builder(double price, Currency currency) {
            this.price = price;
            this.currency = currency;
        }

        public Builder withProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public Builder withQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Revenue build() {
            return new Revenue(this);
        }
    }
}
