/*
 * Turns a JSON recommendation response into a CatalogueResponse entity.
 * parseRecommendationResponse reads the whole stream into a string through ConverterUtils and lets
 * Moshi build the CatalogueResponseMoshi tree. It then hands that tree to
 * convertToCatalogueResponse, which calls one private mapper per section: titles, tabs, price
 * rules and series with upcoming episodes. The mappers replace missing numbers with defaults, and
 * the tab, price rule and series builders return null rather than an empty collection. The class
 * keeps no state between calls.
 */
package au.com.velriria.library.communication.request.core

import android.graphics.Color
import au.com.velriria.library.communication.commands.parameters.incoming.CatalogueResponseMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.LinkedMenuMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.PriceRuleMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.ProgramMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.SourceItemMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.TabItemMoshi
import au.com.velriria.library.communication.commands.parameters.incoming.TitleMoshi
import au.com.velriria.library.communication.entity.CatalogueResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.authenticate.LinkedTabItem
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem
import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.entity.catalogue.TabItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Program
import au.com.velriria.library.communication.entity.epg.Series
import au.com.velriria.library.communication.parser.filterSourceItem
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.LayoutView
import au.com.velriria.library.communication.type.Source
import com.squareup.moshi.Moshi
import java.io.InputStream

class EditorialRecommendationParser : ConverterUtils {

    /**
     * A new Moshi instance and adapter are built on every call. The result is null when the JSON
     * body is the literal null, while malformed JSON makes Moshi throw instead of returning null.
     */
    fun parseRecommendationResponse(inputStream: InputStream) =
        Moshi.Builder().build().adapter(CatalogueResponseMoshi::class.java).fromJson(
            convertStreamToString(inputStream)
        )?.let { convertToCatalogueResponse(it) }

    private fun convertToCatalogueResponse(response: CatalogueResponseMoshi): CatalogueResponse {
        // Only error, message and timestamp come from the payload, and a missing timestamp becomes
        // 0. The other two fields are always null.
        val meta =
            MetaResponse(
                null, response.meta?.error,
                response.meta?.message,
                response.meta?.timestamp ?: 0L, null
            )
        val titlesList = arrayListOf<TitleItem>()
        // Titles keep the payload order. A null titles array yields an empty list, not null,
        // unlike tabs and price rules.
        response.titles?.let { titleMoshiList ->
            titleMoshiList.forEach {
                titlesList.add(getTitleItem(it))
            }
        }
        val tabList = getTabItemMap(response.tabs)

        val priceRuleMap = getPriceRuleMap(response.priceRules)
        return CatalogueResponse(
            meta,
            tabList,
            titlesList,
            priceRuleMap,
            response.purchasableTitles,
            response.titlePriceVariants,
            response.packageAvailability,
            getSeriesWithNextOnEpisodes(response.seriesWithNextOnEpisodes)
        )
    }

    /**
     * Each tab keeps its key. Its title is renamed by getTitle, its layout list is reduced to one
     * LayoutView, and a missing count or limit becomes 0. No tabs at all gives null.
     */
    private fun getTabItemMap(tabs: Map<String, TabItemMoshi>?) = mutableMapOf<String, TabItem>().apply {
        tabs?.forEach { (key, value) ->
            put(
                key,
                TabItem(
                    value.title?.getTitle(),
                    value.layoutView.getLayoutView(),
                    value.itemIds,
                    value.count ?: 0,
                    value.limit ?: 0
                )
            )
        }
    }.takeIf { it.isNotEmpty() }

    private fun getTitleItem(titleMoshi: TitleMoshi): TitleItem {

        val linkedTabItem = getLinkedTabItem(titleMoshi.linkedMenu)
        val vpsMoshi = titleMoshi.virtualProgramSettings

        // The arguments are positional, so their order must match the TitleItem constructor. The
        // background colour is prefixed with FF as the alpha byte before Color.parseColor, so any
        // value other than six hex digits makes parseColor throw IllegalArgumentException.
        return TitleItem(
            titleMoshi.id,
            titleMoshi.baseId,
            titleMoshi.baseItemId,
            titleMoshi.rootParentId,
            titleMoshi.baseItemId,
            titleMoshi.number ?: 0,
            titleMoshi.packageId,
            titleMoshi.plans,
            getSourceItem(titleMoshi.sourceItemList),
            titleMoshi.title,
            titleMoshi.text,
            ContentType.toType(titleMoshi.type),
            ContentSubType.toType(titleMoshi.subType),
            titleMoshi.childrenCount,
            titleMoshi.duration,
            titleMoshi.flags,
            Color.parseColor("#FF${titleMoshi.backgroundColor.default}"),
            titleMoshi.popularContentBackColour,
            linkedTabItem,
            isRestricted(titleMoshi.deviceRestrictionString),
            titleMoshi.popularContentList
        ).apply {
            // Free children are flagged by the mere presence of the free episode map, so an empty
            // map still counts.
            setHasFreeChildren(titleMoshi.freeEpisodeMap != null)
            // The virtual program settings arrive as strings, and hasBeenSet turns each one into a
            // Boolean: null or any text other than true (in any case) becomes false.
            // allowItemResume and resetTimelineAfterExit are copied as they are and may stay null.
            skipBroadcastAlignment = vpsMoshi?.skipBroadcastAlignment.hasBeenSet()
            allowItemResume = vpsMoshi?.allowItemResume
            resetTimelineAfterExit = vpsMoshi?.resetTimelineAfterExit
            setIsThirdPartyAVC(vpsMoshi?.isThirdPartyAVC.hasBeenSet())
            setShortFormPresentation(vpsMoshi?.shortFormPresentation.hasBeenSet())
            setShortFormDetailsMobile(vpsMoshi?.shortFormDetailsMobile.hasBeenSet())
        }
    }

    /**
     * Example: "TRUE" gives true, while "yes", "1" and null give false.
     */
    private fun String?.hasBeenSet(): Boolean {
        return this?.equals("true", true) == true
    }

    /**
     * Returns true when any restriction entry is android in any case. A null list means
     * unrestricted.
     */
    private fun isRestricted(restrictedDevices: List<String>?) =
        restrictedDevices?.any { it.equals("android", ignoreCase = true) } ?: false

    /**
     * A null linked menu gives a null item. A menu without tabs gives an empty tab list, and each
     * tab's missing fullCount becomes 0.
     */
    private fun getLinkedTabItem(linkedTab: LinkedMenuMoshi?): LinkedTabItem? {
        return linkedTab?.let {
            LinkedTabItem(
                it.title,
                it.sortType,
                it.tabs?.map { menuTab ->
                    MenuTabItem(
                        menuTab.title,
                        menuTab.path,
                        LayoutView.toType(menuTab.tabLayout),
                        menuTab.sortType,
                        menuTab.fullCount ?: 0
                    )
                } ?: emptyList()
            )
        }
    }

    /**
     * Entries with no type, or whose type maps to neither Hls nor VirtualPlaylist, are dropped. If
     * nothing is left, the result is null and filterSourceItem is not called.
     */
    private fun getSourceItem(sourceItemList: List<SourceItemMoshi>?) =
        sourceItemList
            ?.mapNotNull { source ->
                source.type?.let {
                    if (Source.toType(it) in listOf(Source.Hls, Source.VirtualPlaylist)) {
                        SourceItem(
                            Source.toType(it),
                            Source.toType(source.label),
                            source.path,
                            source.id,
                            source.catalogueTabPath
                        )
                    } else {
                        null
                    }
                }
            }
            ?.takeIf { it.isNotEmpty() }
            ?.let { filterSourceItem(it) }

    /**
     * Example: a tab titled Live TV or CHANNELS is shown as Live & Catch-Up. Other titles,
     * including null, pass through unchanged.
     */
    private fun String?.getTitle() = when {
        equals("live tv", true) -> "Live & Catch-Up"
        equals("channels", true) -> "Live & Catch-Up"
        else -> this
    }

    // Uses the first recognised layout in the list
    private fun List<String>?.getLayoutView() =
        LayoutView.toType(this?.firstOrNull { LayoutView.toType(it) != LayoutView.NotDefined })

    /**
     * A missing price becomes -1.0, while a missing concurrency limit or duration becomes 0. An
     * empty or null input map gives null.
     */
    private fun getPriceRuleMap(priceRuleMapMoshi: Map<String, PriceRuleMoshi>?) = mutableMapOf<String, PriceRule>().apply {
        priceRuleMapMoshi?.forEach { (key, value) ->
            put(
                key,
                PriceRule(
                    value.id,
                    ContentType.toType(value.contentType),
                    ContentFormat.toType(value.contentFormat),
                    value.price ?: -1.0,
                    value.concurrencyLimit ?: 0,
                    value.downloadDuration ?: 0,
                    value.duration ?: 0
                )
            )
        }
    }.takeIf { it.isNotEmpty() }

    /**
     * Each map key becomes a Series id in iteration order. A null episode list gives a Series with
     * no programs, and no series at all gives null.
     */
    private fun getSeriesWithNextOnEpisodes(seriesWithNextOnEpisodes: Map<String, List<ProgramMoshi>?>?) =
        mutableListOf<Series>().apply {
            seriesWithNextOnEpisodes?.forEach { (key, value) ->
                add(
                    Series(
                        key,
                        mutableListOf<Program>().apply {
                            value?.forEach {
                                // A missing start becomes 0. Numeric ids such as synopsis, teams,
                                // match and top show are turned into strings and stay null when
                                // absent.
                                add(
                                    Program(
                                        it.programId,
                                        it.title,
                                        it.start ?: 0L,
                                        0L,
                                        it.synopsisId?.toString(),
                                        it.rating,
                                        it.warnings,
                                        it.flags,
                                        it.seriesLink,
                                        it.episodeTitle,
                                        it.channelId,
                                        it.programId,
                                        it.epgProgramId,
                                        it.team1?.toString(),
                                        it.team2?.toString(),
                                        it.matchId?.toString(),
                                        it.topShowId?.toString(),
                                        ""
                                    )
                                )
                            }
                        }
                    )
                )
            }
        }.takeIf { it.isNotEmpty() }
}
