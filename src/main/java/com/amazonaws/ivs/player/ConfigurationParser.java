/*
 * Copies JSON values into an object's public fields that carry the Json annotation, and copies
 * such fields back out to JSON, using reflection. updateConfigurationFromJson walks those fields
 * and, by field type, hands each one to handleArray, handlePrimitive or handleComposite. These
 * recurse through createConfigurationFromJson and updateConfigurationFromJson for nested objects.
 * createJsonFromConfiguration walks the same fields in the other direction and recurses into
 * nested objects and object arrays. A field's JSON key is the annotation value, or the field name
 * when that value is empty. Both directions store the getFields() result of each class they visit
 * in the static classToFieldMap.
 */
package com.amazonaws.ivs.player;

import com.amazonaws.ivs.player.json.Json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class for serializing Json to Configuration class
 */
class ConfigurationParser {

    /**
     * Maps a class to its public fields; it is static, so both directions share it across all
     * calls.
     */
    static HashMap<Class,Field[]> classToFieldMap = new HashMap<Class,Field[]>();

    /**
     * Helper function for ergonomic reflection
     */
    private static Object GetFieldValue(Field field, Object classObject) throws JSONException {
        try {
            // Turns IllegalAccessException into JSONException, so reflective access failures reach
            // callers as the exception type the entry points declare.
            return field.get(classObject);
        } catch (IllegalAccessException e) {
            throw new JSONException("Couldn't get " + field.getName() + " value");
        }
    }

    /**
     * Helper function for ergonomic reflection
     */
    private static <T> void SetFieldValue(Field field, T value, Object classObject) throws JSONException {
        try {
            // Field.set unboxes the value for primitive fields, which is how the boxed Integer,
            // Long, Double and Boolean values from handlePrimitive fill int, long, double and
            // boolean fields.
            field.set(classObject, value);
        } catch (IllegalAccessException e) {
            throw new JSONException("Couldn't set " + field.getName() + " with value " + value);
        }
    }

    /**
     * Ensure all members of a JSONArray are of type t, integers being accepted for numeric types
     */
    private static <T> boolean checkJsonArrayType(JSONArray json, Class<T> t) throws JSONException {
        // An empty array passes. When t is Long or Double, Integer elements also pass, so [1, 2L]
        // is accepted for Long but rejected for Integer.
        for (int i = 0; i < json.length(); i++) {
            boolean mayBeInteger = json.get(i) instanceof Integer;
            boolean isNumber = t.isInstance(0L) || t.isInstance(0.0);

            // A single mismatched element fails the whole array, and handleArray then stores an
            // empty array.
            if (!(t.isInstance(json.get(i)) || (mayBeInteger && isNumber))) {
                return false;
            }
        }

       return true;
    }

    /**
     * Creates a new instance of type t, and injects data from json
     */
    static <T> T createConfigurationFromJson(JSONObject json, Class<T> t) throws JSONException {
        T outConfig;
        try {
            // This needs an accessible no-argument constructor; without one the method returns
            // null instead of throwing, and callers store that null in the field or array slot.
            outConfig = t.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }

        // The new instance starts from its constructor defaults, and optional fields that the JSON
        // lacks keep them.
        updateConfigurationFromJson(json, outConfig);

        return outConfig;
    }

    /**
     * Creates a json object containing data from a particular instance of type T
     */
    static <T> JSONObject createJsonFromConfiguration(T instance) throws JSONException {
        JSONObject json = new JSONObject();
        Field[] fields;

        if (classToFieldMap.containsValue(instance.getClass())) {
            fields = classToFieldMap.get(instance.getClass());
        } else {
            fields = instance.getClass().getFields();
            classToFieldMap.put(instance.getClass(), fields);
        }

        for (Field field : fields) {
            String key = field.getName();
            Json jsonKeyAnnotation = field.getAnnotation(Json.class);
            // Fields without the annotation are ignored here, and also when reading JSON.
            if (jsonKeyAnnotation == null) {
                continue;
            }

            String annotationString = jsonKeyAnnotation.value();
            if (!annotationString.isEmpty()) {
                key = annotationString;
            }

            boolean isRequired = jsonKeyAnnotation.required();
            boolean isNull = (GetFieldValue(field, instance) == null);


            // An optional field holding null is left out of the JSON entirely rather than written
            // as null, while a required field holding null stops the whole conversion.
            if (!isRequired && isNull) {
                continue;
            }

            if (isRequired && isNull) {
                throw new JSONException("Field " + field.getName() + " marked required, but was null");
            }

            if (field.getType().isArray()) {
                Class component_t = field.getType().getComponentType();
                // Object arrays are converted element by element; a null element makes
                // Objects.requireNonNull throw NullPointerException rather than JSONException.
                if (!isBasicType(component_t)) {
                    Object[] arrayObject = (Object[]) GetFieldValue(field, instance);
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < Objects.requireNonNull(arrayObject).length; i++) {
                        jsonArray.put(createJsonFromConfiguration(Objects.requireNonNull(component_t.cast(arrayObject[i]))));
                    }

                    json.put(key, jsonArray);
                    continue;
                }

                Object value = GetFieldValue(field, instance);
                // Arrays of primitives, boxed primitives or strings are handed to the JSONArray
                // array constructor, which builds the JSON array from the elements.
                JSONArray jsonArray = new JSONArray(value);
                json.put(key, jsonArray);
                continue;
            }

            Class<?> fieldClass = field.getType();
            // Basic values are stored as they are; any other type becomes a nested JSON object by
            // recursion, so it contributes only its own annotated public fields.
            Object fieldValue = isBasicType(fieldClass) ? GetFieldValue(field, instance) : createJsonFromConfiguration(GetFieldValue(field, instance));
            json.put(key, fieldValue);
        }

        return json;
    }

    /**
     * Function for populating Arrays from json
     */
    private static <T> void handleArray(Field field, String key, JSONObject json, T outConfig) throws JSONException {
        Class<?> t = field.getType();
        Class<?> component_t = t.getComponentType();
        Object value;

        // A value that is not a JSON array, JSON null included, leaves the field as an empty array
        // instead of failing; each branch below does the same when any element has the wrong type.
        if (!(json.get(key) instanceof JSONArray)) {
            SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
            return;
        }

        JSONArray jsonArray = json.getJSONArray(key);
        // Each branch accepts both the primitive and the boxed array class; Array.set unboxes into
        // int[] and stores Integer objects into Integer[].
        if (t == int[].class || t == Integer[].class) {
            if (!checkJsonArrayType(jsonArray, Integer.class)) {
                SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
                return;
            }

            value = Array.newInstance(component_t, jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Array.set(value, i, jsonArray.getInt(i));
            }

            SetFieldValue(field, value, outConfig);
            return;
        }

        // Integer elements pass the check here and getLong widens them, so [1, 2] becomes {1L,
        // 2L}.
        if (t == long[].class || t == Long[].class) {
            if (!checkJsonArrayType(jsonArray, Long.class)) {
                SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
                return;
            }

            value = Array.newInstance(component_t, jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Array.set(value, i, jsonArray.getLong(i));
            }

            SetFieldValue(field, value, outConfig);
            return;
        }

        // Integers widen in the same way here, so [1, 2.5] becomes {1.0, 2.5}.
        if (t == double[].class || t == Double[].class) {
            if (!checkJsonArrayType(jsonArray, Double.class)) {
                SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
                return;
            }

            value = Array.newInstance(component_t, jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Array.set(value, i, jsonArray.getDouble(i));
            }

            SetFieldValue(field, value, outConfig);
            return;
        }

        if (t == boolean[].class || t == Boolean[].class) {
            if (!checkJsonArrayType(jsonArray, Boolean.class)) {
                SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
                return;
            }

            value = Array.newInstance(component_t, jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Array.set(value, i, jsonArray.getBoolean(i));
            }

            SetFieldValue(field, value, outConfig);
            return;
        }

        // A JSON null element is not a String, so a single null empties the whole array.
        if (t == String[].class) {
            if (!checkJsonArrayType(jsonArray, String.class)) {
                SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
                return;
            }

            value = Array.newInstance(component_t, jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Array.set(value, i, jsonArray.getString(i));
            }

            SetFieldValue(field, value, outConfig);
            return;
        }

        // If we have an array of composite types
        if (!checkJsonArrayType(jsonArray, JSONObject.class)) {
            SetFieldValue(field, Array.newInstance(component_t, 0), outConfig);
            return;
        }

        // Each element becomes a new instance through createConfigurationFromJson, so an element
        // class without an accessible no-argument constructor leaves null in its slot.
        value = Array.newInstance(component_t, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object element = createConfigurationFromJson(jsonArray.getJSONObject(i), component_t);
            Array.set(value, i, element);
        }

        SetFieldValue(field, value, outConfig);
    }

    /**
     * Function for populating composite types from json
     */
    private static <T> void handleComposite(Field field, String key, Class<?> t, JSONObject json, T outConfig) throws JSONException {
        // getJSONObject throws when the value is not a JSON object, so unlike arrays, a mistyped
        // composite fails the whole update.
        JSONObject jsonElement = json.getJSONObject(key);
        Object value = GetFieldValue(field, outConfig);

        // An existing instance is updated in place and keeps the fields the JSON lacks; only a
        // null field gets a fresh instance, and that instance may itself be null.
        if (value == null) {
            value = createConfigurationFromJson(jsonElement, t);
        } else {
            updateConfigurationFromJson(jsonElement, value);
        }

        SetFieldValue(field, value, outConfig);
    }

    /**
     * Function for populating basic types from json to member variables
     */
    private static <T> void handlePrimitive(Field field, String key, Class<?> t, JSONObject json, T outConfig) throws JSONException {
        Object value = json.get(key);

        // int takes only Integer; a value held as Long or Double, such as 1.5, throws instead of
        // being narrowed.
        if (t == int.class || t == Integer.class) {
            if (!(value instanceof Integer)) {
                throw new JSONException("Found json element {" + key + "} expected type integer, found " + value.getClass().getName());
            }

            SetFieldValue(field, (Integer)value, outConfig);
            return;
        }

        if (t == long.class || t == Long.class) {
            if (value instanceof Long) {
                SetFieldValue(field, (Long)value, outConfig);
                return;
            }

            // An Integer widens to long, so {"n": 5} fills a long field with 5L.
            if (value instanceof Integer) {
                SetFieldValue(field, ((Integer)value).longValue(), outConfig);
                return;
            }

            throw new JSONException("Found json element {" + key + "} expected type Long, found " + value.getClass().getName());
        }

        if (t == double.class || t == Double.class) {
            if (value instanceof Double) {
                SetFieldValue(field, (Double)value, outConfig);
                return;
            }

            // An Integer widens to double, so 2 becomes 2.0; a Long value is not accepted and
            // falls through to the throw.
            if (value instanceof Integer) {
                SetFieldValue(field, ((Integer)value).doubleValue(), outConfig);
                return;
            }

            throw new JSONException("Found json element {" + key + "} expected type Double, found " + value.getClass().getName());
        }

        if (t == boolean.class || t == Boolean.class) {
            if (!(value instanceof Boolean)) {
                throw new JSONException("Found json element {" + key + "} expected type Boolean, found " + value.getClass().getName());
            }

            SetFieldValue(field, (Boolean)value, outConfig);
            return;
        }

        if (t == String.class) {
            if (!(value instanceof String)) {
                throw new JSONException("Found json element {" + key + "} expected type String, found " + value.getClass().getName());
            }

            SetFieldValue(field, (String)value, outConfig);
            return;
        }

        // isBasicType accepts every primitive, so char, byte, short and float fields end up here.
        throw new JSONException("Unhandled primitive case for json");
    }

    // Can be primitive, 'boxed' primitive or String
    private static <T> boolean isBasicType(Class<T> t) {
        // This is wider than what handlePrimitive can set: any primitive passes, but only int,
        // long, double, boolean, their boxes and String are converted.
        return t.isPrimitive() || t == String.class ||
                t == Integer.class || t == Long.class ||
                t == Double.class || t == Boolean.class;
    }

    /**
     * Higher order control function for populating generic Json structures
     */
    static <T> void updateConfigurationFromJson(JSONObject json, T outConfig) throws JSONException {
        Field[] fields;

        if (classToFieldMap.containsValue(outConfig.getClass())) {
            fields = classToFieldMap.get(outConfig.getClass());
        } else {
            fields = outConfig.getClass().getFields();
            classToFieldMap.put(outConfig.getClass(), fields);
        }

        // Class.getFields returns fields in no set order, so when a later field throws, which
        // fields were already written is not defined and the object is left partly updated.
        for (Field field : fields) {
            Json jsonKeyAnnotation = field.getAnnotation(Json.class);
            if (jsonKeyAnnotation == null) {
                continue;
            }

            String key = jsonKeyAnnotation.value();
            if (key.isEmpty()) {
                key = field.getName();
            }

            boolean isRequired = jsonKeyAnnotation.required();
            // An optional field absent from the JSON is skipped and keeps its current value, while
            // a required absent field throws.
            if (isRequired || json.has(key)) {
                if (isRequired && !json.has(key)) {
                    throw new JSONException("Field " + field.getName() + " marked required, but was not found in json");
                }

                // Arrays are tested first, so String[] goes to handleArray even though String is
                // basic; any type that is neither array nor basic is treated as a nested object.
                if (field.getType().isArray()) {
                    handleArray(field, key, json, outConfig);
                } else if (isBasicType(field.getType())) {
                    handlePrimitive(field, key, field.getType(), json, outConfig);
                } else {
                    handleComposite(field, key, field.getType(), json, outConfig);
                }
            }
        }
    }

    /**
     * Declares writing to JSON and updating in place from JSON, the same two directions that
     * createJsonFromConfiguration and updateConfigurationFromJson provide through reflection; both
     * methods may throw JSONException.
     */
    interface Encodable {
        JSONObject toJson() throws JSONException;
        void updateWithJson(JSONObject json) throws JSONException;
    }
}
