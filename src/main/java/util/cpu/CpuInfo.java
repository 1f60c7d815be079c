/*
 * Package-private helper returning the number of processors the Java runtime reports as available.
 */
package util.cpu;

abstract class CpuInfo {

  static int availableProcessorCount() {
    return Runtime.getRuntime().availableProcessors();
  }
}
