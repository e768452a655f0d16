/*
 * Process-wide registry of payment listeners: callers register onPaymentCallBack instances, then
 * broadcast either a state code or a failure, which each registered listener receives
 * synchronously in registration order.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver;

import java.util.ArrayList;

public class PaymentNotify {
    /**
     * Static and public, so code can change registrations without going through the add and remove
     * methods.
     */
    public static ArrayList<onPaymentCallBack> list = new ArrayList<>();
    public static PaymentNotify _instance;

    private PaymentNotify() {
    }

    public static synchronized PaymentNotify getInstance() {
        if (_instance == null) {
            _instance = new PaymentNotify();
        }
        return _instance;
    }

    public void addObserver(onPaymentCallBack observer) {
        // contains compares with equals, so a listener is held at most once and adding it again
        // does nothing.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(onPaymentCallBack observer) {
        if (list.contains(observer)) {
            list.remove(observer);
        }
    }

    public void removeAllObserver() {
        if (list != null) {
            list.clear();
        }
    }

    public void notifyPaymentState(int state) {
        for (onPaymentCallBack o : list) {
            o.onPayment(state);
        }
    }

    public void notifyPayFail() {
        for (onPaymentCallBack o : list) {
            o.onPayFail();
        }
    }

    public interface onPaymentCallBack {
        void onPayment(int state);
        void onPayFail();
    }
}
