package component

/** Written for the gap (issue 21): a view that holds its bound views. */
interface BoundComponent {
    val binding: Any
}
