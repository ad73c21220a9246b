// Plain stand-in for ML Kit's image labelling (not served by any registry here), only what util/ImageProcessor
// calls. Labelling needs a trained model that nothing here can run, so it finds no labels and the app keeps its
// own default category.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

class ImageLabel(val text: String, val confidence: Float)

object ImageLabeling {
    @JvmStatic
    fun getClient(options: ImageLabelerOptions): ImageLabeler = ImageLabeler()
}

class ImageLabeler internal constructor() : AutoCloseable {
    fun process(image: InputImage): Task<List<ImageLabel>> = Tasks.forResult(emptyList())

    override fun close() = Unit
}
