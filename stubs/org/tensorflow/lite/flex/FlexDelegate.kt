/*
 * Stand-in for TensorFlow Lite's Flex delegate (see ../InterpreterApi.kt): the stand-in runtime
 * needs no TensorFlow ops beyond its own, so this only lets the classifier pass one and close it,
 * with nothing to release.
 */
package org.tensorflow.lite.flex

import org.tensorflow.lite.Delegate

class FlexDelegate : Delegate, java.io.Closeable {
    override fun close() {}
}
