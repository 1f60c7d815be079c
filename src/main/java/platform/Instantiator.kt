package platform

/** Makes the SDK's platform objects (AnimationTracker is given one). */
class Instantiator
