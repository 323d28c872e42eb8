package json

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Date

/**
 * java.util.Date in the cloud API's form, epoch milliseconds. Reading also takes a string of
 * digits, or a date string in Gson's own format. Other types use Gson's own adapters.
 */
class CustomTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != Date::class.java) return null
        val gsonDates = gson.getDelegateAdapter(this, type) as TypeAdapter<Date>
        return object : TypeAdapter<Date>() {
            override fun write(out: JsonWriter, value: Date?) {
                if (value == null) out.nullValue() else out.value(value.time)
            }

            override fun read(reader: JsonReader): Date? = when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                JsonToken.NUMBER -> Date(reader.nextLong())
                else -> reader.nextString().let { text ->
                    text.toLongOrNull()?.let { Date(it) } ?: gsonDates.fromJsonTree(JsonPrimitive(text))
                }
            }
        } as TypeAdapter<T>
    }
}
