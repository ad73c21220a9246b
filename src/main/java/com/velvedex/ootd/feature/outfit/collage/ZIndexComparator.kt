/*
 * Orders collage elements by ascending zIndex, so sorting puts the lowest layer first; equal
 * values compare as ties.
 */
package com.velvedex.ootd.feature.outfit.collage

import com.velvedex.ootd.model.CollageElement

internal class ZIndexComparator : Comparator<CollageElement> {
    override fun compare(first: CollageElement, second: CollageElement): Int {
        return compareValues(first.zIndex, second.zIndex)
    }
}
