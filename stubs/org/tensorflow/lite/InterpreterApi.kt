/*
 * Stand-in for the TensorFlow Lite runtime, built with the app in place of the
 * org.tensorflow:tensorflow-lite AAR. The real runtime is native Android code that cannot load on a
 * host JVM, and no served package runs a .tflite model there. It keeps only the members
 * NotificationClassifier calls, and runs the one model form the app ships in
 * src/main/assets/ml/high_accuracy_email_classifier.tflite: a bag-of-words linear model written as
 * text. Its "bias" line holds one bias per output category; every other line is a token id
 * followed by that token's weight per category. For the token ids of the input (0 is padding),
 * run adds up each token's weights and the biases, then writes the softmax of those sums to the
 * output as floats.
 */
package org.tensorflow.lite

import java.nio.ByteBuffer

interface InterpreterApi : AutoCloseable {

    fun run(input: Any, output: Any)

    override fun close()

    /**
     * Accepted for the real API's sake; the stand-in has a single runtime and no delegates.
     */
    class Options {
        fun setRuntime(runtime: TfLiteRuntime): Options = this

        fun addDelegate(delegate: Delegate): Options = this

        enum class TfLiteRuntime {
            FROM_APPLICATION_ONLY
        }
    }

    companion object {
        fun create(byteModel: ByteBuffer, options: Options): InterpreterApi =
            BagOfWordsInterpreter(byteModel)
    }
}

private class BagOfWordsInterpreter(byteModel: ByteBuffer) : InterpreterApi {
    private val bias: FloatArray
    private val weights = HashMap<Int, FloatArray>()
    private var closed = false

    init {
        val bytes = ByteArray(byteModel.remaining())
        byteModel.duplicate().get(bytes)
        var biasLine: FloatArray? = null
        for (line in String(bytes, Charsets.UTF_8).lines()) {
            val fields = line.trim().split(Regex("\\s+"))
            if (fields[0].isEmpty() || fields[0].startsWith("#")) continue
            val values = FloatArray(fields.size - 1) { fields[it + 1].toFloat() }
            if (fields[0] == "bias") biasLine = values else weights[fields[0].toInt()] = values
        }
        bias = requireNotNull(biasLine) { "Model has no bias line" }
        require(weights.values.all { it.size == bias.size }) { "Every token needs one weight per category" }
    }

    override fun run(input: Any, output: Any) {
        check(!closed) { "Interpreter is closed" }
        val tokens = input as ByteBuffer
        val probabilities = output as ByteBuffer
        require(probabilities.capacity() == bias.size * 4) { "Output must hold ${bias.size} floats" }

        val sums = bias.copyOf()
        for (index in 0 until tokens.capacity() / 4) {
            val token = tokens.getFloat(index * 4).toInt()
            if (token == 0) continue
            val tokenWeights = weights[token] ?: continue
            for (category in sums.indices) sums[category] += tokenWeights[category]
        }
        val max = sums.max()
        val exponentials = sums.map { Math.exp((it - max).toDouble()) }
        val total = exponentials.sum()
        exponentials.forEachIndexed { category, value ->
            probabilities.putFloat(category * 4, (value / total).toFloat())
        }
    }

    override fun close() {
        closed = true
    }
}
