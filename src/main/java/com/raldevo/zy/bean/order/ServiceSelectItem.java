/*
 * One value-added service the user picked on the order screen. Its tick state, quantity and typed
 * text stay here until the list is serialized. There are no SerializedName annotations, so the
 * JSON keys are exactly these field names.
 */
package com.raldevo.zy.bean.order;

/**
 * A chosen value-added service. The list is sent to the server as JSON.
 */
public class ServiceSelectItem {
    /**
     * The service id as the server gave it.
     */
    private String id;
    /**
     * Input type of the service: "2" or "3" text, "4" a quantity.
     */
    private String type;
    /**
     * Kept as the server's string. No total is computed here.
     */
    private String price;
    /**
     * Quantity; starts at 1.
     */
    private int num = 1;
    /**
     * Text typed for a text service.
     */
    private String input;
    /**
     * What is sent for the service: the text or the quantity.
     */
    private String value;
    /**
     * Whether the user ticked the service; it starts false. The field is not transient, so Gson
     * writes it into the JSON with the others.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
