package com.norsator.component.base;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.components.model.payments.response.Action;

import callback.PaymentCallback;
import kotlinx.coroutines.flow.Flow;

public interface PaymentComponentHandler  {

    /**
     * Starts the payment for the payment method received as a parameter.
     * @param paymentMethod payment method to start the payment with
     * @param componentCallback callback for the payment
     */
    void startPayment(PaymentMethod paymentMethod,
                      PaymentCallback componentCallback);

    /**
     * Passes an action to the current component.
     * @param actionResponse action to handle
     */
    void handleAction(Action actionResponse);

    /**
     * Both state getters return a Flow. This interface leaves how they differ, and what reset
     * clears, to its implementations.
     */
    Flow getCurrentState();

    Flow getPaymentState();

    void reset();
}
