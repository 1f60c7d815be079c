/*
 * Checks that FWContainerActivity starts the React Native component named by the appKey entry of
 * the map given to createIntent, passing appProps as initialProps. A JS call sink records each
 * runApplication call. The first argument of that call is the component name, and the second is a
 * map holding initialProps.
 */
package com.torbedex.bridge.reactnative.pages

import com.evtelio.MainActivity
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FWContainerActivityTest {
    @Test
    fun opensTheComponentAndPropsNamedByTheIntent() {
        val runs = mutableListOf<Array<Any?>>()
        // setJSCallSink returns the sink it replaces; the finally block puts that sink back so
        // other tests keep theirs.
        val previous = ReactContext.setJSCallSink { module, method, args -> if (method == "runApplication") runs.add(args) }
        try {
            val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Starting the host activity can record its own runApplication call. Clearing here
            // leaves only the container's call.
            runs.clear()
            val intent = FWContainerActivity.createIntent(
                host, hashMapOf("appKey" to "ProductScreen", "appProps" to hashMapOf<String, Any?>("productId" to "p1", "tags" to arrayListOf<Any>())))
            Robolectric.buildActivity(FWContainerActivity::class.java, intent).setup()
            assertEquals("ProductScreen", runs.single()[0])
            // The props arrive under the key initialProps inside the second argument.
            val props = (runs.single()[1] as ReadableMap).getMap("initialProps")!!
            assertEquals("p1", props.getString("productId"))
            // An empty list names no element type, so it is left out instead of failing the start.
            assertEquals(false, props.hasKey("tags"))
            // a map without props opens the component with none
            runs.clear()
            // A container started with only appKey must still run exactly one component, under
            // that name.
            Robolectric.buildActivity(FWContainerActivity::class.java, FWContainerActivity.createIntent(host, hashMapOf("appKey" to "Plain"))).setup()
            assertEquals("Plain", runs.single()[0])
        } finally {
            ReactContext.setJSCallSink(previous)
        }
    }
}
