package filters

/**
 * A named colour filter; matrix is a 4×5 ColorMatrix array, or null for no filter.
 */
class ColorFilterPreset(val name: String, val matrix: FloatArray?)

/**
 * Colour filter presets by index: 0 none, 1 greyscale (Rec. 601 weights), 2 the unchanged colour
 * matrix the analyzer draws its snapshot through.
 */
object ColorFilterPresets {
    val presets: List<ColorFilterPreset> = listOf(
        ColorFilterPreset("None", null),
        ColorFilterPreset(
            "Grayscale", floatArrayOf(
                0.299f, 0.587f, 0.114f, 0f, 0f,
                0.299f, 0.587f, 0.114f, 0f, 0f,
                0.299f, 0.587f, 0.114f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
        ),
        ColorFilterPreset(
            "Color", floatArrayOf(
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
        )
    )
}
