/*
 * Groups paragraph entities under a speaker for an expandable list, with item type and level both
 * fixed at 0. The group's children are its sectionList, and getTimes formats the span from the
 * first child's start position to the last child's stop position.
 */
package com.evledex.asrsdk.bean.ast

import unnamed.AsrUtils
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SplitSectionBean(
    var username: String = "",
    var wordCount: String = "",
    val sectionList: MutableList<ParagraphEntity> = mutableListOf(),
) : AbstractExpandableItem<ParagraphEntity>(), MultiItemEntity {

    var isShowSections = false

    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }

    // Duration between the last section's stop and the first section's start
    fun getTimes(): String {
        // Needs a non-empty sectionList; for example, start 1000 and stop 5000 format a difference
        // of 4000.
        return AsrUtils.formatDurationChinese(
            sectionList[sectionList.size - 1].sectionStopPlayPosition - sectionList[0].sectionStartPlayPosition
        )
    }
    /**
     * Returns the backing list itself, so any edit to sectionList changes the children.
     */
    override fun getSubItems(): MutableList<ParagraphEntity> {
        return sectionList
    }

    var startIndex = 0
    var stopIndex = 0

    var smapUid: String? = ""
    var staffCode: String? = ""
    var deptName: String? = ""

}
