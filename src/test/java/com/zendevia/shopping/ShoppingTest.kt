/*
 * Unit tests for shopping parts that need no running SDK: layout bindings and resource names,
 * product hydration, price labels and option availability. Each test builds Product and
 * ProductUnit values by position and passes them straight to the code under test, so every
 * expected value can be traced from the arguments.
 */
package com.zendevia.shopping

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.cta.databinding.FwCtaBtnCtaBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding
import com.zendevia.shopping.databinding.FwShoppingProductCardItemBinding
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.common.product.ProductUnitOption.CATEGORY
import com.zendevia.shopping.internal.AvailabilityChecker
import com.zendevia.shopping.internal.ProductHydratorImpl
import com.zendevia.shopping.internal.buildAttributesSelection
import com.zendevia.shopping.internal.log.ShoppingLogger
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.ProductPriceLabel
import com.zendevia.shopping.internal.getPriceLabels
import com.zendevia.shopping.internal.shared.HydrationListLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ShoppingTest {
    @Test
    fun ctaKeepsItsCommittedIdsAndShoppingLayoutsBind() {
        // A themed context lets the layouts' theme attributes resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.evtelio.R.style.AppTheme)
        val cta = FwCtaBtnCtaBinding.inflate(LayoutInflater.from(context), FrameLayout(context))
        // The view id and the resource entry names are checked as fixed names, so renaming any of
        // them fails this test.
        assertEquals(com.zendevia.cta.R.id.cta, cta.cta.id)
        assertEquals("fw_cta__btn_cta", context.resources.getResourceEntryName(com.zendevia.cta.R.layout.fw_cta__btn_cta))
        assertEquals("FwCtaButtonViewStyle", context.resources.getResourceEntryName(com.zendevia.cta.R.style.FwCtaButtonViewStyle))
        val inflater = LayoutInflater.from(context)
        FwShoppingItemProductBinding.inflate(inflater, FrameLayout(context), false).keyMoment.init(true)
        FwShoppingProductCardItemBinding.inflate(inflater)
    }

    @Test
    fun hydrationRewritesOnlyKnownProductsAndUnitsAndReachesTheLoader() {
        val unit = ProductUnit("u1", "iu1", "S", Money(5.0, CurrencyCode.USD), null, "https://shop/p1", emptyList(), null)
        // The two units differ only in id: u1 is rewritten below, and u2 must come back unchanged.
        val product = Product("p1", "ip1", "Old", null, "USD", null, emptyList(), listOf(unit, unit.copy(id = "u2")), emptyList(), emptyList(), null)
        val hydrator = ProductHydratorImpl(listOf(product))
        // The block renames the product, changes u1's price, currency and availability, and marks
        // the whole product unavailable.
        hydrator.hydrate("p1") {
            name("New")
            variant("u1") { price(9.5); currency(CurrencyCode.EUR); isAvailable(false) }
            isAvailable(false)
        }
        // An id that is not in the list adds nothing, so single() below fails if an entry were
        // created for it.
        hydrator.hydrate("unknown") { name("Nobody") }
        hydrator.completeHydration()
        // The loader runs after completeHydration and returns the hydrated product list.
        val hydrated = runBlocking { HydrationListLoader(hydrator).invoke(this) }.single()
        assertEquals("New", hydrated.name)
        assertEquals(false, hydrated.isAvailable)
        // The new amount 9.5 and the new EUR currency combine into one Money value.
        assertEquals(Money(9.5, CurrencyCode.EUR), hydrated.units[0].price)
        assertEquals(false, hydrated.units[0].isAvailable)
        // u2 was never named in the block, so it equals the original unit apart from its id.
        assertEquals(unit.copy(id = "u2"), hydrated.units[1])
    }

    @Test
    fun priceLabelsShowTheOriginalPriceAndDiscountOnlyWhenHigher() {
        // Price 8 against an original price of 10 gives a discount of (10 - 8) / 10 = 20%, shown
        // as -20%.
        val unit = ProductUnit("u1", "iu1", null, Money(8.0, CurrencyCode.USD), Money(10.0, CurrencyCode.USD), null, emptyList(), null)
        fun labels(vararg units: ProductUnit) =
            Product("p", "ip", "P", null, "USD", null, emptyList(), units.toList(), emptyList(), emptyList(), null).getPriceLabels(Locale.US)
        assertEquals(ProductPriceLabel("$8.00", "$10.00", "-20%"), labels(unit))
        // An original price equal to the price gives neither an original-price label nor a
        // discount label.
        assertEquals(ProductPriceLabel("$8.00", null, null), labels(unit.copy(originalPrice = Money(8.0, CurrencyCode.USD))))
        // A product with no units gets no labels at all.
        assertEquals(ProductPriceLabel(null, null, null), labels())
    }

    @Test
    fun anOptionIsAvailableOnlyWithAnAvailableUnitMatchingTheOtherChoices() {
        // Each unit has a Size option and a Color option, and available defaults to true.
        fun unit(id: String, size: String, color: String, available: Boolean = true) = ProductUnit(
            id, "i$id", null, Money(1.0, CurrencyCode.USD), null, null,
            listOf(ProductUnitOption("Size", size, CATEGORY.OTHER), ProductUnitOption("Color", color, CATEGORY.COLOR)), null, available
        )
        // The units are S/red (available), M/red (unavailable) and M/blue (available).
        val product = Product("p", "ip", "P", null, "USD", null, emptyList(),
            listOf(unit("1", "S", "red"), unit("2", "M", "red", available = false), unit("3", "M", "blue")),
            emptyList(), emptyList(), null)
        val selection = product.buildAttributesSelection()
        // The Size values come in the order the units first show them, with the repeated M
        // dropped.
        assertEquals(listOf("S", "M"), selection.first().values)
        val state = ShoppingState(listOf(product), selection, product, null, false, null, emptyList())
        val checker = AvailabilityChecker(ShoppingLogger())
        // S is available through unit 1.
        assertEquals(true, checker.check(state, "Size", "S"))
        // M is reported unavailable even though unit 3 is an available M, because the check also
        // weighs the state's other current choice, which unit 3 does not meet.
        assertEquals(false, checker.check(state, "Size", "M"))
        // No available unit pairs blue with the state's current size.
        assertEquals(false, checker.check(state, "Color", "blue"))
        // With M chosen as the size (Size is the first attribute, the only one kept by take(1)),
        // blue matches unit 3, which is available.
        assertEquals(true, checker.check(state.copy(currentUserSelection = selection.map { it.withValue("M") }.take(1)), "Color", "blue"))
    }
}
