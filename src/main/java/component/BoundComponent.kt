package component

/** A view that holds its bound views. */
interface BoundComponent {
    val binding: Any
}
