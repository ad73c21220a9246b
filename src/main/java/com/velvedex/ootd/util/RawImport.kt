/*
 * Pairs an imported file's path with its guessed clothing category.
 */
package com.velvedex.ootd.util

import com.velvedex.ootd.model.Category

data class RawImport(val originalPath: String, val guessedCategory: Category)
