package com.zenterix.sdk.models.options

import com.zenterix.R
import com.zenterix.sdk.Zenterix

class STFloatingChipConfiguration {

    /**
     * Both fields hold dimension resource ids, not pixel sizes, so they must be resolved through
     * resources before use.
     */
    enum class Size(var value: Int, val padding: Int) {
        Small(R.dimen.st_chip_size_small, R.dimen.st_chip_size_small_padding),
        Medium(R.dimen.st_chip_size_normal, R.dimen.st_chip_size_normal_padding),
        Big(R.dimen.st_chip_size_big, R.dimen.st_chip_size_big_padding);
    }

    enum class Position {
        BottomRight, BottomLeft;
    }

    var animate = true
    var size: Size = Size.Medium
    var position: Position = Position.BottomRight
    /**
     * Margins are resolved to pixels when the object is built, so Zenterix.instance must already
     * exist at that point.
     */
    var verticalMargin = Zenterix.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.st_size_16)
    var horizontalMargin = Zenterix.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.st_size_16)
}
