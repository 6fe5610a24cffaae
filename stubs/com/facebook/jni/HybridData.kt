// Stand-in for fbjni's HybridData: fbjni's own class loads fbjni's Android native library, which no
// JVM here has. Here it only marks an object that native code has set up.
package com.facebook.jni

class HybridData
