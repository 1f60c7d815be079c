/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

/** A feature that runs as an experiment. */
interface Experimental {
  Experiments.Experiment getDescription();
}
