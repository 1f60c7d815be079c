package component

/** A part of the app with a lifecycle of its own. */
interface Component
