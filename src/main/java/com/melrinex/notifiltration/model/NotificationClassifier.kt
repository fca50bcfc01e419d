/*
 * Loads a TensorFlow Lite text model and its tokenizer settings from app assets, then sorts short
 * texts into the categories listed in those settings. Construction reads the JSON config first,
 * then loads the model into a direct buffer and builds an interpreter with the Flex delegate. Any
 * failure there is rethrown as an Error. classify cleans the text, maps words to ids, pads them to
 * maxLen, runs the model and pairs the outputs with categories by index. close releases the
 * interpreter and the delegate, after which classify returns null.
 */
package com.melrinex.notifiltration.model

import android.content.Context
import org.json.JSONObject
import org.tensorflow.lite.InterpreterApi
import org.tensorflow.lite.flex.FlexDelegate
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NotificationClassifier(private val context: Context) {
    private var interpreter: InterpreterApi? = null
    private var flexDelegate: FlexDelegate? = null
    private lateinit var wordIndex: Map<String, Int>
    private lateinit var categories: List<String>
    /**
     * Overwritten by max_len from the config during construction. It sizes both the id array and
     * the input buffer.
     */
    private var maxLen: Int = 250

    init {
        initializeModel()
    }

    private fun initializeModel() {
        try {
            loadTokenizerConfig()

            val modelBuffer = loadModelFile()
            // Stored in the field before the interpreter is built, so the catch block and close
            // can release it.
            val flexDelegate = FlexDelegate().also { this.flexDelegate = it }
            val options = InterpreterApi.Options()
                .setRuntime(InterpreterApi.Options.TfLiteRuntime.FROM_APPLICATION_ONLY)
                .addDelegate(flexDelegate)

            interpreter = InterpreterApi.create(modelBuffer, options)
        } catch (e: Exception) {
            // This is the field, because the local is out of scope here. It is still null if the
            // failure came before the delegate was made, for example a missing asset.
            flexDelegate?.close()
            throw Error("Failed to load TfLite model", e)
        }
    }

    private fun loadModelFile(): ByteBuffer {
        val inputStream = context.assets.open("ml/high_accuracy_email_classifier.tflite")
        val bytes = inputStream.readBytes()
        inputStream.close()

        // Rewound to position 0 after the copy so the interpreter reads the whole model.
        return ByteBuffer.allocateDirect(bytes.size)
            .order(ByteOrder.nativeOrder())
            .apply {
                put(bytes)
                rewind()
            }
    }

    private fun loadTokenizerConfig() {
        val inputStream = context.assets.open("ml/high_accuracy_tokenizer_config.json")
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        inputStream.close()

        val json = JSONObject(jsonString)

        // Load categories
        val categoriesArray = json.getJSONArray("categories")
        // Position i in this list names the model's i-th output value.
        categories = (0 until categoriesArray.length()).map { categoriesArray.getString(it) }

        // Load max_len
        maxLen = json.getInt("max_len")

        // Load word_index
        val wordIndexJson = json.getJSONObject("word_index")
        val wordIndexMap = mutableMapOf<String, Int>()
        wordIndexJson.keys().forEach { key ->
            wordIndexMap[key] = wordIndexJson.getInt(key)
        }
        wordIndex = wordIndexMap
    }

    private fun preprocessText(text: String): String {
        var cleaned = text.lowercase()

        // Replace URLs
        cleaned = Regex("https?://\\S+").replace(cleaned, "URL")
        cleaned = Regex("www\\.\\S+").replace(cleaned, "URL")
        cleaned = Regex("\\S+\\.com\\S*").replace(cleaned, "URL")

        // Replace email addresses
        cleaned = Regex("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Z|a-z]{2,}\\b").replace(cleaned, "EMAIL")

        // Replace numbers
        cleaned = Regex("\\b\\d+\\b").replace(cleaned, "NUMBER")

        // Remove punctuation and special characters
        cleaned = Regex("[^\\w\\s]").replace(cleaned, " ")

        // Normalize whitespace
        cleaned = cleaned.split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")

        return cleaned.trim()
    }

    private fun textToSequence(text: String): FloatArray {
        // Convert text to sequence using word index
        val sequence = text.split(" ").mapNotNull { word ->
            if (word.isNotEmpty()) {
                // Unknown words map to the <OOV> id, or to 1 if the config has no <OOV> entry.
                wordIndex[word] ?: wordIndex["<OOV>"] ?: 1
            } else null
        }

        // Pad or truncate to max_len
        val paddedArray = FloatArray(maxLen)
        // Longer inputs keep only their first maxLen ids, and shorter ones are zero-filled at the
        // end. For example, 3 ids with maxLen 250 fill slots 0–2 and leave 247 zeros.
        val copyLength = minOf(sequence.size, maxLen)

        for (i in 0 until copyLength) {
            paddedArray[i] = sequence[i].toFloat()
        }

        return paddedArray
    }

    fun classify(notificationText: String): ClassificationResult? {
        // Null only after close, because a failed construction throws instead.
        if (interpreter == null) return null

        try {
            // Preprocess the text
            val processedText = preprocessText(notificationText)

            // Convert to sequence
            val sequence = textToSequence(processedText)

            // Prepare input tensor
            val inputBuffer = ByteBuffer.allocateDirect(maxLen * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
            // Writes exactly maxLen floats, which fills the buffer. The rewind below lets the
            // interpreter read from position 0.
            for (value in sequence) {
                inputBuffer.putFloat(value)
            }
            inputBuffer.rewind()

            // Prepare output tensor
            val outputBuffer = ByteBuffer.allocateDirect(categories.size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())

            // Run inference
            interpreter?.run(inputBuffer, outputBuffer)

            // Read results
            outputBuffer.rewind()
            // Reads one float per category in config order, so the model's output size must equal
            // categories.size.
            val probabilities = FloatArray(categories.size) { outputBuffer.float }

            // Get prediction with the highest probability
            val maxIndex = probabilities.indices.maxByOrNull { probabilities[it] } ?: 0
            // maxByOrNull keeps the first index on ties.
            val predictedCategory = categories[maxIndex]
            val confidence = probabilities[maxIndex]

            // Create map of all probabilities
            val allProbabilities = categories.mapIndexed { index, category ->
                category to probabilities[index]
            }.toMap()

            return ClassificationResult(
                predictedCategory = predictedCategory,
                confidence = confidence,
                allProbabilities = allProbabilities
            )

        } catch (e: Exception) {
            // Any preprocessing or inference error is printed and reported as null rather than
            // thrown.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Close the interpreter and release resources
     */
    fun close() {
        interpreter?.close()
        // The interpreter does not own the delegate, so it is released here too.
        flexDelegate?.close()
        // With both fields nulled, later classify calls return null and a repeated close does
        // nothing.
        flexDelegate = null
        interpreter = null
    }
}
