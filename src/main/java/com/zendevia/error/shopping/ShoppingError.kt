/*
 * Sealed hierarchy of four sealed families of singleton objects. A listener can match a whole
 * family with is, or each case exhaustively with when.
 */
package com.zendevia.error.shopping

import com.zendevia.error.FwError

/** Errors of the shopping UI, handed to Shopping's OnShoppingErrorListener. */
sealed class ShoppingError : FwError {
    sealed class CtaButtonClickError : ShoppingError() {
        object InvalidState : CtaButtonClickError()
        object NullCartActionListener : CtaButtonClickError()
        object NullProductId : CtaButtonClickError()
        object NullProductUnitId : CtaButtonClickError()
        object NullProductUrl : CtaButtonClickError()
        object Timeout : CtaButtonClickError()
    }

    sealed class OpenCartError : ShoppingError() {
        object CartEmptyError : OpenCartError()
    }

    sealed class ProductCardError : ShoppingError() {
        /**
         * ProductCardError and ShowProductInfoError both have cases named NullProductId,
         * NullProductWebUrl and NullUnitId, but these are distinct types, so match on the
         * qualified name.
         */
        object NullProductId : ProductCardError()
        object NullProductWebUrl : ProductCardError()
        object NullUnitId : ProductCardError()
    }

    sealed class ShowProductInfoError : ShoppingError() {
        object FailedToLaunchUrl : ShowProductInfoError()
        object NullProductId : ShowProductInfoError()
        object NullProductWebUrl : ShowProductInfoError()
        object NullUnitId : ShowProductInfoError()
    }
}
