package com.raldevo.zy.bean.event.order;

/**
 * EventBus event: an order review was submitted.
 */
public class SubmitReviewsSucceed {
}
