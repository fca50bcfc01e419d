/*
 * Stand-in for TensorFlow Lite's Delegate type (see InterpreterApi.kt): the stand-in runtime
 * takes delegates but runs every model itself.
 */
package org.tensorflow.lite

interface Delegate
