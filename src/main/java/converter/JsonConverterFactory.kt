package converter

import com.google.gson.GsonBuilder
import json.CustomTypeAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Gson converter the profile mediators use: dates as epoch milliseconds (CustomTypeAdapterFactory).
 */
object JsonConverterFactory {
    @JvmStatic
    fun create(): GsonConverterFactory = GsonConverterFactory.create(
        GsonBuilder().registerTypeAdapterFactory(CustomTypeAdapterFactory()).create()
    )
}
