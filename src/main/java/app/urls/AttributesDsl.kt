/*
 * Fills an ApplicationsInfo builder with kind, source, start and end times, and a map of custom
 * attributes that maps String keys to StringValue values. MessageDsl.setGauges takes the built
 * message.
 */
package app.urls

import com.google.protobuf.kotlin.DslMap
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode

typealias AttributesMap = DslMap<String, StringValue, AttributesDsl.CustomAttributesProxy>

class AttributesDsl private constructor(
        private val builder: ApplicationsInfo.Builder
) {
    companion object {
        fun create(builder: ApplicationsInfo.Builder): AttributesDsl = AttributesDsl(builder)
    }

    fun build(): ApplicationsInfo {
        return builder.build()
    }
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    class CustomAttributesProxy private constructor() : DslProxy()

    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    fun getCustomAttributes(): AttributesMap {
        return AttributesMap(builder.customAttributesMap)
    }
    // This can be called only inside an AttributesDsl scope. It adds every entry of map to the
    // builder, and a key that is already present takes the new value.
    fun AttributesMap.putAllCustomAttributes(map: Map<String, StringValue>) {
        builder.putAllCustomAttributes(map)
    }
    fun setKind(value: String) {
        builder.kind = value
    }
    fun setSource(value: String) {
        builder.source = value
    }
    fun setStartTime(startTime: Long) {
        builder.startTime = startTime
    }
    fun setEndTime(endTime: Long) {
        builder.endTime = endTime
    }
}
