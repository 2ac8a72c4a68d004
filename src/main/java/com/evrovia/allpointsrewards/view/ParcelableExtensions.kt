package com.evrovia.allpointsrewards.view

import android.os.Parcel
import android.os.Parcelable

/**
 * writeValue stores a type tag, so null round-trips. Reads must follow the same order as writes.
 */
fun Parcel. encodeDouble(d: Double?) = writeValue(d)
fun Parcel. encodeBoolean(b: Boolean?) = writeValue(b)
/**
 * A primitive class has a null class loader, which is enough for boxed types.
 */
fun Parcel. decodeDouble(): Double? = readValue(Double::class.javaPrimitiveType?.classLoader) as Double?
fun Parcel. decodeBoolean(): Boolean? = readValue(Boolean::class.javaPrimitiveType?.classLoader) as Boolean?

fun <T> Parcel.encodeValueArray(array: Array<out T?>?){
    // -1 marks a null array, which is distinct from an empty one (0).
    writeInt(array?.size ?: -1)
    array?.forEach { writeValue(it) }
}

fun <T: Parcelable>Parcel. encodeTypedArray(array: Array<out T?>?, parcelableFlags: Int = 0) {
    writeInt(array?.size ?: -1)
    array?.forEach {
        // The 1/0 flag preserves null elements, and decodeTypedArray reads the same layout.
        writeInt(if (it==null) 0 else 1)
        it?.writeToParcel(this, parcelableFlags)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T: Parcelable>Parcel. decodeTypedArray(c: Parcelable.Creator<T>): Array<T>? {
    val size = readInt()
    return when{
        size < 0 -> null
        else ->  c.newArray(size).also {
            var i = 0
            while (i < size) { it[i] = if (readInt() != 0) c.createFromParcel(this) else null; ++i }
        } as Array<T>
    }
}

/**
 * Reads what encodeValueArray wrote: -1 gives a null array, otherwise that many values.
 */
inline fun <reified T> Parcel.decodeValueArray(): Array<T?>? {
    val size = readInt()
    return if (size < 0) null else Array(size) { readValue(T::class.java.classLoader) as T? }
}

// Plain forms of the extensions above, for callers that pass the Parcel as the first argument.
// The JVM names differ because an extension compiles to the same static signature.
@JvmName("decodeDoubleOf")
fun decodeDouble(p: Parcel): Double? = p.decodeDouble()
@JvmName("decodeBooleanOf")
fun decodeBoolean(p: Parcel): Boolean? = p.decodeBoolean()
@JvmName("encodeDoubleOf")
fun encodeDouble(p: Parcel, d: Double?) = p.encodeDouble(d)
@JvmName("decodeTypedArrayOf")
fun <T: Parcelable> decodeTypedArray(p: Parcel, c: Parcelable.Creator<T>): Array<T>? = p.decodeTypedArray(c)
