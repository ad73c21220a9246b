package com.velvedex.ootd.feature.closet

// Which part of the crop box (if any) an active drag grabbed.
internal enum class Grab { NONE, TL, TR, BL, BR, MOVE }
