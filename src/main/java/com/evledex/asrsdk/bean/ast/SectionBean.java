/*
 * Holds one section of a recognised transcript as an entry of a multi-type list adapter.
 * getItemType returns the type field, so setType with TYPE_HEADER or TYPE_ITEM picks the row kind,
 * and type starts at 0, an item. The data come as a plain set (word list, content, keypoints,
 * person names, caches, inserted and deleted ranges) beside a filter twin of each, plus the
 * original word list and left and right neighbour words. Most lists and maps are final but handed
 * out live by their getters, so callers edit them in place and every holder of the bean sees it.
 * Constructors chain from none to sixteen to eighteen arguments, and only the last assigns fields.
 */
package com.evledex.asrsdk.bean.ast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.evledex.asrsdk.bean.PersonNameEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;


public final class SectionBean implements MultiItemEntity {
   public static final Companion Companion;
   /**
    * Values for type as read by getItemType; type starts at 0, so a new bean counts as TYPE_ITEM
    * until setType(TYPE_HEADER) is called.
    */
   public static final int TYPE_HEADER = 1;
   public static final int TYPE_ITEM = 0;
   private String commitTime;
   /**
    * Integer-keyed map kept sorted by key and safe for concurrent use without outside locking;
    * like indexCaches it comes from the constructor and is never replaced, so its contents are
    * only what callers put in through the getter.
    */
   private final ConcurrentSkipListMap<Integer, Integer> filterIndexCaches;
   private final List<ResultVoice.ResultDtoListBean> wordList;
   /**
    * Lazy holder behind getKeyPositions; LazyKt.lazy uses its synchronized mode by default, so
    * threads racing on the first access still end up with one shared list.
    */
   private final Lazy keyPositions$delegate;
   private final List<com.evledex.asrsdk.bean.PersonNameEntity> filterPersonNameList;
   private boolean flag;
   private String editUsername;
   /**
    * None of the four range lists comes from a constructor argument: the main constructor builds a
    * fresh empty list for each, so no two beans ever share them.
    */
   private final List<KeypointRange> deletedFilterRanges;
   private final List<KeypointRange> deletedRanges;
   private final ConcurrentSkipListMap<Integer, Integer> indexCaches;
   private String keyword;
   private ResultVoice.ResultDtoListBean leftWordBean;
   private ResultVoice.ResultDtoListBean rightWordBean;
   private final List<ResultVoice.ResultDtoListBean> originWordList;
   private String sectionFilterContent;
   /**
    * Fixed at construction with no setter; the no-argument constructor sets both positions to 0,
    * and nothing checks that the start is at most the stop.
    */
   private final int sectionStartPlayPosition;
   private final int sectionStopPlayPosition;
   private String staffCode;
   private String rl;
   private String speakerName;
   private final List<KeypointRange> insertFilterRanges;
   /**
    * Starts at -1 in the main constructor rather than 0, so -1 tells that setIndex has not run
    * yet.
    */
   private int index;
   private final List<com.evledex.asrsdk.bean.ast.KeypointRange> keypointList;
   private final List<com.evledex.asrsdk.bean.ast.KeypointRange> filterKeypointList;
   private final List<ResultVoice.ResultDtoListBean> sectionFilterWords;
   /**
    * Long-keyed and sorted, so callers can use ordered lookups such as floorEntry or ceilingEntry;
    * playTimeFilterCaches is the matching map for the filter set.
    */
   private final ConcurrentSkipListMap<Long, String> playTimeCaches;
   private final List<com.evledex.asrsdk.bean.PersonNameEntity> personNameList;
   private final ConcurrentSkipListMap<Long, String> playTimeFilterCaches;
   private String sectionContent;
   private boolean isNormal;
   private final List<KeypointRange> insertRanges;
   private String startTime;
   private boolean isShowEdit;

   /**
    * Boxed so setRead can store null; the constructor starts this and isReject at 0, so isRead()
    * returns null only after an explicit setRead(null).
    */
   private Integer isRead;

   private Integer isReject;

   private int rejectNum;

   private int status;

   private int type;

   public final String getCommitTime() {
      return this.commitTime;
   }

   public final List<KeypointRange> getDeletedFilterRanges() {
      return this.deletedFilterRanges;
   }

   public final List<KeypointRange> getDeletedRanges() {
      return this.deletedRanges;
   }

   public final String getEditUsername() {
      return this.editUsername;
   }

   public final ConcurrentSkipListMap<Integer, Integer> getFilterIndexCaches() {
      return this.filterIndexCaches;
   }

   public final List<com.evledex.asrsdk.bean.ast.KeypointRange> getFilterKeypointList() {
      return this.filterKeypointList;
   }

   public final List<com.evledex.asrsdk.bean.PersonNameEntity> getFilterPersonNameList() {
      return this.filterPersonNameList;
   }

   public final boolean getFlag() {
      return this.flag;
   }

   public final int getIndex() {
      return this.index;
   }

   public final ConcurrentSkipListMap<Integer, Integer> getIndexCaches() {
      return this.indexCaches;
   }

   public final List<KeypointRange> getInsertFilterRanges() {
      return this.insertFilterRanges;
   }

   public final List<KeypointRange> getInsertRanges() {
      return this.insertRanges;
   }

   /**
    * Returns the same field as getType, so setType is the only way to change the view type the
    * adapter sees.
    */
   @Override
   public final int getItemType() {
      return this.type;
   }

   /**
    * Returns the same list on every call, so edits to it stay in the bean; the cast is needed
    * because the field is a raw Lazy whose getValue returns Object.
    */
   public final List<Integer> getKeyPositions() {
      return (List)this.keyPositions$delegate.getValue();
   }

   public final List<com.evledex.asrsdk.bean.ast.KeypointRange> getKeypointList() {
      return this.keypointList;
   }

   public final String getKeyword() {
      return this.keyword;
   }

   public final ResultVoice.ResultDtoListBean getLeftWordBean() {
      return this.leftWordBean;
   }

   public final List<ResultVoice.ResultDtoListBean> getOriginWordList() {
      return this.originWordList;
   }

   public final List<com.evledex.asrsdk.bean.PersonNameEntity> getPersonNameList() {
      return this.personNameList;
   }

   public final ConcurrentSkipListMap<Long, String> getPlayTimeCaches() {
      return this.playTimeCaches;
   }

   public final ConcurrentSkipListMap<Long, String> getPlayTimeFilterCaches() {
      return this.playTimeFilterCaches;
   }

   public final int getRejectNum() {
      return this.rejectNum;
   }

   public final ResultVoice.ResultDtoListBean getRightWordBean() {
      return this.rightWordBean;
   }

   public final String getRl() {
      return this.rl;
   }

   public final String getSectionContent() {
      return this.sectionContent;
   }

   public final String getSectionFilterContent() {
      return this.sectionFilterContent;
   }

   public final List<ResultVoice.ResultDtoListBean> getSectionFilterWords() {
      return this.sectionFilterWords;
   }

   public final int getSectionStartPlayPosition() {
      return this.sectionStartPlayPosition;
   }

   public final int getSectionStopPlayPosition() {
      return this.sectionStopPlayPosition;
   }

   public final String getSpeakerName() {
      return this.speakerName;
   }

   public final String getStaffCode() {
      return this.staffCode;
   }

   public final String getStartTime() {
      return this.startTime;
   }

   public final int getStatus() {
      return this.status;
   }

   public final int getType() {
      return this.type;
   }

   /**
    * Returns the stored list itself, not a copy, so adding or removing words through it changes
    * this bean and anyone else holding the same list.
    */
   public final List<ResultVoice.ResultDtoListBean> getWordList() {
      return this.wordList;
   }

   public final boolean isNormal() {
      return this.isNormal;
   }

   public final Integer isRead() {
      return this.isRead;
   }

   public final Integer isReject() {
      return this.isReject;
   }

   public final boolean isShowEdit() {
      return this.isShowEdit;
   }

   public final void setCommitTime(String commitTime) {
      this.commitTime = commitTime;
   }

   public final void setEditUsername(String editUsername) {
      this.editUsername = editUsername;
   }

   public final void setFlag(boolean flag) {
      this.flag = flag;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   public final void setLeftWordBean(ResultVoice.ResultDtoListBean leftWordBean) {
      this.leftWordBean = leftWordBean;
   }

   public final void setNormal(boolean isNormal) {
      this.isNormal = isNormal;
   }

   /**
    * Takes a boxed value, so null is accepted and later returned by isRead().
    */
   public final void setRead(Integer isRead) {
      this.isRead = isRead;
   }

   public final void setReject(Integer isReject) {
      this.isReject = isReject;
   }

   public final void setRejectNum(int rejectNum) {
      this.rejectNum = rejectNum;
   }

   public final void setRightWordBean(ResultVoice.ResultDtoListBean rightWordBean) {
      this.rightWordBean = rightWordBean;
   }

   public final void setRl(String rl) {
      this.rl = rl;
   }

   public final void setSectionContent(String sectionContent) {
      this.sectionContent = sectionContent;
   }

   public final void setSectionFilterContent(String sectionFilterContent) {
      this.sectionFilterContent = sectionFilterContent;
   }

   public final void setShowEdit(boolean isShowEdit) {
      this.isShowEdit = isShowEdit;
   }

   public final void setSpeakerName(String speakerName) {
      this.speakerName = speakerName;
   }

   public final void setStaffCode(String staffCode) {
      this.staffCode = staffCode;
   }

   public final void setStartTime(String startTime) {
      this.startTime = startTime;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setType(int type) {
      this.type = type;
   }

   static {
      // Creates the single Companion instance when the class loads; the null
      // DefaultConstructorMarker only selects the public constructor, which forwards to the
      // private one.
      Companion = new SectionBean.Companion((DefaultConstructorMarker)null);
   }

   /**
    * Supplies empty defaults for everything: empty strings, new empty lists and maps, two fresh
    * ResultDtoListBean objects for the left and right words, and 0 for both play positions. It
    * calls the eighteen-argument form directly, so the keypoint lists are new and empty too.
    */
   public SectionBean() {
      this("", "", new ArrayList<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>(), new ConcurrentSkipListMap<>(), "", new ArrayList<>(), new ResultVoice.ResultDtoListBean(), new ResultVoice.ResultDtoListBean(), new ArrayList<>(), 0, 0, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
   }

   /**
    * Same as the eighteen-argument form, with new empty keypointList and filterKeypointList.
    */
   public SectionBean(String sectionContent, String startTime, List<ResultVoice.ResultDtoListBean> wordList, ConcurrentSkipListMap<Long, String> playTimeCaches, ConcurrentSkipListMap<Long, String> playTimeFilterCaches, ConcurrentSkipListMap<Integer, Integer> indexCaches, ConcurrentSkipListMap<Integer, Integer> filterIndexCaches, String sectionFilterContent, List<ResultVoice.ResultDtoListBean> sectionFilterWords, ResultVoice.ResultDtoListBean leftWordBean, ResultVoice.ResultDtoListBean rightWordBean, List<ResultVoice.ResultDtoListBean> originWordList, int sectionStartPlayPosition, int sectionStopPlayPosition, List<com.evledex.asrsdk.bean.PersonNameEntity> filterPersonNameList, List<com.evledex.asrsdk.bean.PersonNameEntity> personNameList) {
      this(sectionContent, startTime, wordList, playTimeCaches, playTimeFilterCaches, indexCaches, filterIndexCaches, sectionFilterContent, sectionFilterWords, leftWordBean, rightWordBean, originWordList, sectionStartPlayPosition, sectionStopPlayPosition, filterPersonNameList, personNameList, new ArrayList<>(), new ArrayList<>());
   }

   /**
    * Stores each argument reference as given, with no copy and no null check, so a list or map
    * passed in stays shared with the caller, and a null argument makes the matching getter return
    * null. The fields below always get fixed starting values whatever was passed.
    */
   public SectionBean(String sectionContent, String startTime, List<ResultVoice.ResultDtoListBean> wordList, ConcurrentSkipListMap<Long, String> playTimeCaches, ConcurrentSkipListMap<Long, String> playTimeFilterCaches, ConcurrentSkipListMap<Integer, Integer> indexCaches, ConcurrentSkipListMap<Integer, Integer> filterIndexCaches, String sectionFilterContent, List<ResultVoice.ResultDtoListBean> sectionFilterWords, ResultVoice.ResultDtoListBean leftWordBean, ResultVoice.ResultDtoListBean rightWordBean, List<ResultVoice.ResultDtoListBean> originWordList, int sectionStartPlayPosition, int sectionStopPlayPosition, List<com.evledex.asrsdk.bean.PersonNameEntity> filterPersonNameList, List<com.evledex.asrsdk.bean.PersonNameEntity> personNameList, List<KeypointRange> keypointList, List<KeypointRange> filterKeypointList) {
      this.sectionContent = sectionContent;
      this.startTime = startTime;
      this.wordList = wordList;
      this.playTimeCaches = playTimeCaches;
      this.playTimeFilterCaches = playTimeFilterCaches;
      this.indexCaches = indexCaches;
      this.filterIndexCaches = filterIndexCaches;
      this.sectionFilterContent = sectionFilterContent;
      this.sectionFilterWords = sectionFilterWords;
      this.leftWordBean = leftWordBean;
      this.rightWordBean = rightWordBean;
      this.originWordList = originWordList;
      this.sectionStartPlayPosition = sectionStartPlayPosition;
      this.sectionStopPlayPosition = sectionStopPlayPosition;
      this.filterPersonNameList = filterPersonNameList;
      this.personNameList = personNameList;
      this.keypointList = keypointList;
      this.filterKeypointList = filterKeypointList;
      // the key position list is created on first access
      this.keyPositions$delegate = LazyKt.lazy(() -> new ArrayList<Integer>());
      this.index = -1;
      // Editing starts enabled for every new bean.
      this.isShowEdit = true;
      // The chained assignment boxes 0 once and stores that same Integer in both fields.
      this.isReject = this.isRead = 0;
      // Empty strings rather than null, so these three can be read without null checks until a
      // setter stores null.
      this.staffCode = "";
      this.rl = "";
      this.speakerName = "";
      this.deletedRanges = new ArrayList<>();
      this.deletedFilterRanges = new ArrayList<>();
      this.insertRanges = new ArrayList<>();
      this.insertFilterRanges = new ArrayList<>();
   }

   /**
    * Has no members of its own; it exists as the type of the static Companion field, and its
    * public constructor takes a marker only to tell it apart from the private no-argument one.
    */
   public static final class Companion {
      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      private Companion() {
      }
   }
}
