package data

/** Where a component keeps its data. */
interface Repository
