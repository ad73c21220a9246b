/*
 * Content-type function that ignores its input and always returns null.
 */
package com.velvedex.ootd.feature.closet

internal class ClosetItemsNullContentType : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {

                                return null

    }

}
