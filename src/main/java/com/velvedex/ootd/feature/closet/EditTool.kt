/*
 * Lists the two editing modes, erase and crop, as an enum.
 */
package com.velvedex.ootd.feature.closet

internal enum class EditTool { ERASE, CROP }
