package com.raldevo.zy.bean.event.order;

/**
 * EventBus event: parcels were submitted as a package.
 */
public class SubmitWaitSendOrderSucceed {
}
