package com.raldevo.zy.bean;

/**
 * EventBus event: a payment's final state is known, so order lists and details reload.
 */
public class PaySucceedByRefresh {
}
