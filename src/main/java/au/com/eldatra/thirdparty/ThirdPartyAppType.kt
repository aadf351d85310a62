/*
 * Lists the third-party streaming apps the program can hand off to. Each constant carries a
 * category type, a source key, a drawable logo, an Android package name, an item deep-link
 * template and a live or home deep link. Callers turn a source string back into a constant through
 * getBySource. Every source differs from the others, even when case is ignored, so it picks out
 * exactly one constant. The type value, by contrast, is shared by several constants.
 */
package au.com.eldatra.thirdparty

import au.com.velriria.thirdparty.R

enum class ThirdPartyAppType {

    Netflix {
        override val type: String = "netflix"
        override val source: String = "netflix"
        override val logoResource: Int = R.drawable.netflix_wtw
        override val appPackageName: String = "com.netflix.mediaclient"
        override val scheme: String = ""
        override val liveScheme: String = ""
    },
    Stan {
        override val type: String = "stan"
        override val source: String = "stan"
        override val logoResource: Int = R.drawable.stan_wtw
        override val appPackageName: String = "au.com.stan.and"
        override val scheme: String = ""
        override val liveScheme: String = ""
    },
    Amazon {
        override val type: String = "amazon"
        override val source: String = "amazon"
        override val logoResource: Int = R.drawable.amazon_wtw
        override val appPackageName: String = "com.amazon.avod.thirdpartyclient"
        override val scheme: String = ""
        override val liveScheme: String = ""
    },
    NineCatchup {
        override val type: String = "fta-catchup"
        override val source: String = "NINE_CATCHUP"
        override val logoResource: Int = R.drawable.now_wtw
        override val appPackageName: String = "au.com.mi9.jumpin.app"
        // Unlike SevenCatchup, ABCIviewV2 and Tenna, this item scheme is a fixed URI with no
        // placeholder for an item ID.
        override val scheme: String = "ninenow://www.9now.com.au/crid/GOCO01_1_1?referrer=freeviewapp"
        override val liveScheme: String = "ninenow://www.9now.com.au/?referrer=freeviewapp"
    },
    SevenCatchup {
        override val type: String = "fta-catchup"
        override val source: String = "SEVEN_CATCHUP_V2"
        override val logoResource: Int = R.drawable.plus_wtw
        override val appPackageName: String = "com.swm.live"
        // The placeholder here is %1, while ABCIviewV2 and Tenna use $1, so any code that puts an
        // ID into a scheme must handle both tokens.
        override val scheme: String = "seven://Episode/%1"
        override val liveScheme: String = "seven://home"
    },
    SBSCatchupV2 {
        override val type: String = "fta-catchup"
        override val source: String = "SBS_CATCHUP_V2"
        override val logoResource: Int = R.drawable.on_demand_wtw
        override val appPackageName: String = "com.sbs.ondemand.android"
        override val scheme: String = ""
        override val liveScheme: String = ""
    },
    ABCIviewV2 {
        override val type: String = "fta-catchup"
        override val source: String = "ABC_IVIEW_V2"
        override val logoResource: Int = R.drawable.iview_wtw
        override val appPackageName: String = "au.net.abc.iview"
        override val scheme: String = "iview://programs/episode/$1"
        override val liveScheme: String = "iview://home"
    },
    TenCatchup {
        override val type: String = "fta-catchup"
        override val source: String = "TEN_CATCHUP"
        override val logoResource: Int = R.drawable.optus_sport_wtw
        override val appPackageName: String = "com.mophx.ten"
        override val scheme: String = ""
        override val liveScheme: String = ""

    },
    Tenna {
        override val type: String = "tenaa"
        override val source: String = "tenaa"
        override val logoResource: Int = R.drawable.aa_wtw
        override val appPackageName: String = "au.com.tenplay"
        override val scheme: String = "tenplay://tvshowcridid?$1"
        override val liveScheme: String = "tenplay://"
    },
    Hayu {
        override val type: String = "hayu"
        override val source: String = "hayu"
        override val logoResource: Int = R.drawable.britbox_wtw
        override val appPackageName: String = "com.upst.hayu"
        override val scheme: String = ""
        override val liveScheme: String = ""
    };

    companion object {

        /**
         * Scans the constants in declaration order and compares each source ignoring case, so
         * "nine_catchup" resolves to NineCatchup. Any string that matches no source throws
         * IllegalArgumentException rather than returning null.
         */
        fun getBySource(source: String): ThirdPartyAppType {
            for (type in values()) {
                if (source.equals(type.source, true)) {
                    return type
                }
            }
            throw IllegalArgumentException("Invalid Source")
        }
    }

    /**
     * A category that is not unique: six constants share "fta-catchup", so it cannot be used to
     * look up a single constant.
     */
    abstract val type: String
    /**
     * The lookup key used by getBySource, and distinct for every constant.
     */
    abstract val source: String
    abstract val logoResource: Int
    abstract val appPackageName: String
    /**
     * Item-level deep-link template, in contrast to liveScheme, which opens the app at its home or
     * live entry point.
     */
    abstract val scheme: String
    abstract val liveScheme: String
}
