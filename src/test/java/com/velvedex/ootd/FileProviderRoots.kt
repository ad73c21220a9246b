package com.velvedex.ootd

import androidx.core.content.FileProvider

/**
 * FileProvider keeps the roots that it read in a static cache, while Robolectric gives each test
 * new app folders: tests that hand out files forget the roots of the test before them first.
 */
fun forgetFileProviderRoots() = FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
