/*
 * Lets a Retrofit body parameter of type Uri be sent as a multipart form whose single part streams
 * the content behind the Uri.
 */
package api

import android.content.ContentResolver
import android.net.Uri
import java.io.FileNotFoundException
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Sends a [Uri] request body as multipart/form-data with one part "file", read through the
 * [ContentResolver] while the request is written. Must be added before the JSON converter.
 */
class UriBodyConverterFactory(private val resolver: ContentResolver) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Returning null tells Retrofit to try the next factory. That is why this factory must
        // come before a JSON converter that would take any type.
        if (type != Uri::class.java) return null
        return Converter<Uri, RequestBody> { uri ->
            val content = object : RequestBody() {
                // Falls back to application/octet-stream when the resolver knows no type.
                override fun contentType(): MediaType? =
                    (resolver.getType(uri) ?: "application/octet-stream").toMediaTypeOrNull()

                override fun writeTo(sink: BufferedSink) {
                    // The stream is opened only when the body is written, and again on every
                    // write; use closes it afterwards.
                    val input = resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
                    input.source().use { sink.writeAll(it) }
                }
            }
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", uri.lastPathSegment ?: "file", content)
                .build()
        }
    }
}
