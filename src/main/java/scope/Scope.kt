package scope

/** The scope a component's work runs in. */
interface Scope
