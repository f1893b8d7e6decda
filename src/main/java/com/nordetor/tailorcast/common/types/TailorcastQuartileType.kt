/*
 * Four quartile markers. Each constant overrides the abstract getValue to return its own number,
 * so QUARTILE25 gives 25 and QUARTILE100 gives 100.
 */
package com.nordetor.tailorcast.common.types

enum class TailorcastQuartileType {
    QUARTILE25 {
        override fun getValue(): Long {
            return 25
        }
    }, QUARTILE50 {
        override fun getValue(): Long {
            return 50
        }
    }, QUARTILE75 {
        override fun getValue(): Long {
            return 75
        }
    }, QUARTILE100 {
        override fun getValue(): Long {
            return 100
        }
    };

    abstract fun getValue(): Long
}
