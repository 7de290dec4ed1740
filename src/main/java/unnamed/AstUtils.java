/*
 * Static helpers for a speech transcription feature. They copy imported or recorded audio into
 * cache and base directories, measure an audio file's loudness in 10-byte blocks, and turn
 * recognition segments into plain text, timed paragraphs or comma-separated request parameter
 * strings. saveRecordCache stores one cached recording as three repository records. The remaining
 * methods read and write per-voice or per-word flags in PreferenceStore, each under a key prefix
 * plus an id. The three parameter builders rely on getFormatTemplate: when debugMode is on they
 * use a ten-field template and leave out the business type; otherwise they use eleven fields with
 * the business type first.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.AstStrResult;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.BusinessType;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.LinkNativeRecordEntity;
import com.evledex.asrsdk.bean.ast.ParagraphEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class AstUtils {

    /**
     * Shared, mutable list built with double-brace initialization, which creates an anonymous
     * ArrayList subclass. It holds the ASCII and full-width forms of the question and exclamation
     * marks, plus both the full-width and ASCII full stop.
     */
    public static List<String> punctuationMarks = new ArrayList<String>() {{
        add("?");
        add("？");
        add("！");
        add("。");
        add("!");
        add(".");
    }};


    /**
     * Copies baseDir/temp/<voiceId>.wave to baseDir/<voiceId>.wave. The id is used exactly as
     * passed, so the importers, which pass a full file name such as "a.mp3", look for
     * "temp/a.mp3.wave". An existing target file is never overwritten.
     */
    public static void copyWaveFile(String voiceId) {
        final String srcPath = StoragePaths.getBaseDir() + File.separator + "temp" + File.separator + voiceId + ".wave";
        final String targetPath = StoragePaths.getBaseDir() + File.separator + voiceId + ".wave";

        final File srcFile = new File(srcPath);
        final File targetFile = new File(targetPath);

        // mkdir creates only this one directory level, so the base directory's own parents must
        // already exist for the copy to have somewhere to go.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdir();
        }

        if (!targetFile.isFile()) {
            FileUtils2.copyFile(srcFile, targetFile);
        }

    }

    /**
     * Reads the whole file, with no header skipped, and cuts its bytes into consecutive 10-byte
     * blocks. Each block yields one energy value. For example, a 25-byte file gives blocks of 10,
     * 10 and 5 bytes and so three values; the result's max is the largest of them. An empty path
     * or a missing file gives a max of 0 and an empty list.
     */
    public static VolumeResult analyzeVolume(String filePath) {
        if (TextUtils.isEmpty(filePath)) return new VolumeResult(0f, new ArrayList<Float>());

        final File audioFile = new File(filePath);
        if (!audioFile.exists()) return new VolumeResult(0f, new ArrayList<Float>());

        List<Float> valList = new ArrayList<>();
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(audioFile));
            int size = 1024;
            byte[] buffer = new byte[size];
            // small buffer
            List<byte[]> smallBuffers = new ArrayList<>();
            int len;
            // The read buffer is reused on every pass, so each chunk is copied out. len bounds the
            // copy because the last read may return fewer than 1024 bytes.
            while (-1 != (len = is.read(buffer, 0, size))) {
                smallBuffers.add(Arrays.copyOfRange(buffer, 0, len));
            }

            final List<Byte> targetDataArray = new ArrayList<>();
            for (int i = 0; i < smallBuffers.size(); ++i) {
                final byte[] b = smallBuffers.get(i);
                for (byte aB : b) {
                    targetDataArray.add(aB);
                    // targetDataArray carries over between chunks, so a block can span the end of
                    // one 1024-byte chunk and the start of the next.
                    if (targetDataArray.size() >= 10) {
                        valList.add(AudioEnergyCalculator.calculateEnergy(targetDataArray));
                        targetDataArray.clear();
                    }
                }
            }
            // Leftover bytes, fewer than 10, still produce one final energy value.
            if (!targetDataArray.isEmpty()) {
                valList.add(AudioEnergyCalculator.calculateEnergy(targetDataArray));
            }
            final float max = valList.isEmpty() ? 0f : Collections.max(valList);
            return new VolumeResult(max, valList);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        // Reached only after an exception. It returns whatever energy values were gathered before
        // the failure, together with their maximum.
        final float max = valList.isEmpty() ? 0f : Collections.max(valList);
        return new VolumeResult(max, valList);
    }


    /**
     * 根据识别结果构造文本
     */
    public static AstStrResult buildResultText(List<ResultVoice.ResultDtoListBean> resultDtoListBeans) {
        // Every segment's content goes into result; noPunctuation skips segments whose wp is "s".
        // A "g" segment adds a newline to both texts after its own content. Example: "你好"(n),
        // "，"(s), "世界"(g) gives result "你好，世界\n" and noPunctuation "你好世界\n". If an exception
        // occurs, including on a null list, the text built so far is returned.
        final StringBuilder result = new StringBuilder();
        final StringBuilder noPunctuation = new StringBuilder();
        try {
            for (int j = 0; j < resultDtoListBeans.size(); j++) {
                final ResultVoice.ResultDtoListBean resultDtoListBean = resultDtoListBeans.get(j);
                final String content = resultDtoListBean.getContent();
                result.append(content);
                // 转写文件标点符号
                if (!"s".equals(resultDtoListBean.getWp())) {
                    noPunctuation.append(content);
                }

                if ("g".equals(resultDtoListBean.getWp())) {
                    result.append("\n");
                    noPunctuation.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AstStrResult(result.toString(), noPunctuation.toString(), new ArrayList<>());
    }

    /**
     * 实时转写参数格式
     */
    public static String buildRealtimeParams(String voiceId, String appFileID, String uploadEndTime, String voiceStartTime) {
        // Non-debug output has eleven fields: type, user, voiceId, empty, empty, appFileID,
        // uploadEndTime, empty, "Android", now, voiceStartTime. Debug output is the same without
        // the leading type.
        final String nowTime = TimeFormatter.formatMillis(System.currentTimeMillis());
        final String userId = AsrUtils.getCurrentUserToken();
        if (EnvironmentConfig.getInstance().debugMode) {
            // Reached only when debugMode is true, where the template has ten placeholders,
            // matching the ten arguments.
            return String.format(getFormatTemplate(),
                    userId, voiceId, "", "", appFileID,
                    uploadEndTime, "", "Android", nowTime, voiceStartTime);
        }
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                BusinessType.REALTIME.getValue(), userId, voiceId, "", "", appFileID,
                uploadEndTime, "", "Android", nowTime, voiceStartTime);
    }

    /**
     * 快速转写参数格式
     */
    public static String buildVoiceQuickParams(String voiceId, String lanStatus, String appFileID, String uploadStartTime, String uploadEndTime, String voiceStartTime) {
        // Same field layout as the realtime builder, but lanStatus, uploadStartTime and
        // voiceStartTime fill the slots that are empty there, and the final field is empty.
        final String nowTime = TimeFormatter.formatMillis(System.currentTimeMillis());
        final String userId = AsrUtils.getCurrentUserToken();
        if (EnvironmentConfig.getInstance().debugMode) {
            return String.format(getFormatTemplate(),
                    userId, voiceId, lanStatus, appFileID, uploadStartTime,
                    uploadEndTime, voiceStartTime, "Android", nowTime, "");
        }
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                BusinessType.VOICE_QUICK.getValue(), userId, voiceId, lanStatus, appFileID, uploadStartTime,
                uploadEndTime, voiceStartTime, "Android", nowTime, "");
    }

    /**
     * 实时转写参数格式
     */
    public static String buildRealtimeParamsWithExtra(String recordedFilePath, String url, String appId, String appFileID
            , String destNumber, String voiceStartTime, String extraInfo) {
        // Reuses the realtime business type and the eleven-slot layout. The file path, url, appId,
        // destination number and extra info occupy the positions that the other builders use for
        // ids and times.
        final String nowTime = TimeFormatter.formatMillis(System.currentTimeMillis());
        final String userId = AsrUtils.getCurrentUserToken();
        if (EnvironmentConfig.getInstance().debugMode) {
            // 删除第一个参数
            return String.format(getFormatTemplate(),
                    userId, recordedFilePath, url, appId, appFileID,
                    destNumber, voiceStartTime, "Android", nowTime, extraInfo);
        }
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                BusinessType.REALTIME.getValue(), userId, recordedFilePath, url, appId, appFileID,
                destNumber, voiceStartTime, "Android", nowTime, extraInfo);
    }


    /**
     * Performs three saves in separate try blocks, so a failure in one is only logged and the
     * others still run. Both the voice record and the convert record take their id from voiceId
     * and their user from the current user token.
     */
    public static void saveRecordCache(AudioRecordCache cache) {
        try {
            final ResultVoice resultVoice = new ResultVoice();
            resultVoice.setId(cache.getVoiceId());
            resultVoice.setUserId(
                    AsrUtils.getCurrentUserToken()
            );
            resultVoice.setVoiceName(cache.getVoiceName());
            resultVoice.setAppFileID(cache.getAppFileId());
            // ResultVoice stores the duration as a string, while ConvertRecordEntity below takes
            // the number directly.
            resultVoice.setVoiceTime(cache.getVoiceTime() + "");
            // Upload times are held in the cache as epoch milliseconds and become formatted
            // date-time strings here.
            resultVoice.setUploadStartTime(DateFormats.formatDateTime(new Date(cache.getUploadStartTime())));
            resultVoice.setUploadEndTime(DateFormats.formatDateTime(new Date(cache.getUploadEndTime())));
            resultVoice.setLanStatus(cache.getLanStatus());
            resultVoice.setFileSize(cache.getFileSize());
            resultVoice.setPersonNameList(cache.getPersonNameList());
            resultVoice.setFilterPersonNameList(cache.getFilterPersonNameList());
            resultVoice.setCreateTime(cache.getCreateTime());
            resultVoice.setResultDtoList(cache.getResultDtoList());
            resultVoice.setRlVos(cache.getRlVos());
            RecordRepository.saveVoice(resultVoice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final ConvertRecordEntity convertRecordEntity = new ConvertRecordEntity();
            convertRecordEntity.setId(cache.getVoiceId());
            convertRecordEntity.setUserId(
                    AsrUtils.getCurrentUserToken()
            );
            convertRecordEntity.setVoiceName(cache.getVoiceName());
            convertRecordEntity.setAppFileID(cache.getAppFileId());
            convertRecordEntity.setVoiceTime(cache.getVoiceTime());
            convertRecordEntity.setUploadStartTime(DateFormats.formatDateTime(new Date(cache.getUploadStartTime())));
            convertRecordEntity.setUploadEndTime(DateFormats.formatDateTime(new Date(cache.getUploadEndTime())));
            // The convert record needs lanStatus as an int, so the cached string is passed through
            // parseLeadingInt.
            convertRecordEntity.setLanStatus(AsrUtils.parseLeadingInt(cache.getLanStatus()));
            convertRecordEntity.setFileSize(cache.getFileSize());
            convertRecordEntity.setCreateTime(cache.getCreateTime());
            convertRecordEntity.setFileType(cache.getFileType());
            convertRecordEntity.setType(cache.getType());
            // Type 0 maps to recordType 1 and voiceStatus 1; any other type maps to recordType 2
            // and voiceStatus 0.
            if (cache.getType() == 0) {
                convertRecordEntity.setRecordType(1);
                convertRecordEntity.setVoiceStatus(1);
            } else {
                convertRecordEntity.setRecordType(2);
                convertRecordEntity.setVoiceStatus(0);
            }
            RecordRepository.saveConvertRecord(convertRecordEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 存储ID对应关系
        try {
            // The id link is stored only when both voiceId and appFileId are non-empty.
            if (!TextUtils.isEmpty(cache.getVoiceId())
                    && !TextUtils.isEmpty(cache.getAppFileId())) {
                final LinkNativeRecordEntity linkNativeRecordEntity = new LinkNativeRecordEntity();
                linkNativeRecordEntity.setId(cache.getVoiceId());
                linkNativeRecordEntity.setAppFileID(cache.getAppFileId());
                RecordRepository.saveLinkNativeRecord(linkNativeRecordEntity);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fills only those lists that are null or empty, so lists already present are kept.
     * resultDtoList and list both receive the one cached list read under appFileID.
     * checkResultList comes from the key appFileID + "_second", or is a new empty list when
     * appFileID is null or empty.
     */
    public static void fillResultFromCache(ResultVoice resultVoice) {
        final VoiceResultCache instance = VoiceResultCache.Companion.getInstance();
        List<ResultVoice.ResultDtoListBean> cacheData = instance.readList(resultVoice.getAppFileID());
        if (resultVoice.getResultDtoList() == null || resultVoice.getResultDtoList().isEmpty()) {
            resultVoice.setResultDtoList(cacheData);
            String log = "resultDtoList 来自文本缓存 " + resultVoice.getResultDtoList().size();
        }
        if (resultVoice.getList() == null || resultVoice.getList().isEmpty()) {
            resultVoice.setList(cacheData);
            String log = "list 来自文本缓存 " + resultVoice.getList().size();
        }

        if (resultVoice.getCheckResultList() == null || resultVoice.getCheckResultList().isEmpty()) {
            final VoiceResultCache secondInstance = VoiceResultCache.Companion.getInstance();
            final String appFileID = resultVoice.getAppFileID();
            resultVoice.setCheckResultList(appFileID == null || appFileID.length() == 0
                    ? new ArrayList<>()
                    : secondInstance.readList(appFileID + "_second"));
            String log = "checkResultList 来自文本缓存 " + resultVoice.getCheckResultList().size();
        }
    }

    /**
     * Directory and file name are concatenated without a separator, so getCacheDir must end with
     * one. The mp3 and any sibling .wav with the same base name are copied into the cache unless a
     * copy already exists there. After a 500 ms pause, copyWaveFile runs with the full mp3 name.
     * Any exception is only printed.
     */
    public static void importMp3File(File file) {
        try {
            // 第一步
            final String destPath = StoragePaths.getCacheDir() + file.getName();
            File destcFile = new File(destPath);
            if (!destcFile.isFile()) {
                FileUtils2.copyFile(file, destcFile);
            }

            // String.replace swaps every ".mp3" occurrence in the name, not only the extension.
            File wavFile = new File(file.getParent(), file.getName().replace(".mp3", ".wav"));
            if (wavFile.exists()) {
                final String wavDestPath = StoragePaths.getCacheDir() + wavFile.getName();
                File wavDestFile = new File(wavDestPath);
                if (!wavDestFile.isFile()) {
                    FileUtils2.copyFile(wavFile, wavDestFile);
                }
            }
            //复制录音的临时文件
            Thread.sleep(500);
            copyWaveFile(file.getName());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 writes the AST_AI_ORDER_ key; every other type writes AST_AI_NOTE_. In both cases the
     * stored value is 0L.
     */
    public static void saveAiRecordFlag(String voiceId, int type) {
        if (type == 2) {
            PreferenceStore.put(String.format("AST_AI_ORDER_%s", voiceId), 0L);
        } else {
            PreferenceStore.put(String.format("AST_AI_NOTE_%s", voiceId), 0L);
        }
    }

    public static void saveWordFilter(String word, boolean filter) {
        final String key = String.format("%s%s", "word_filter_", word);
        PreferenceStore.put(key, filter);
    }

    /**
     * Reads the key written by saveWordFilter. A word never saved returns
     * AppConfig3.defaultFilter.
     */
    public static boolean isWordFilterOn(String word) {
        final String key = String.format("%s%s", "word_filter_", word);
        return (Boolean) PreferenceStore.get(key, AppConfig3.defaultFilter);
    }

    /**
     * List.add shifts later items right. offsetIndex must lie between 0 and size inclusive, or the
     * list throws IndexOutOfBoundsException.
     */
    public static void insertResultBean(List<ResultVoice.ResultDtoListBean> list, ResultVoice.ResultDtoListBean bean, int offsetIndex) {
        list.add(offsetIndex, bean);
    }

    /**
     * 从列表中移除给定的所有片段
     */
    public static void removeResultBeans(List<ResultVoice.ResultDtoListBean> originList, List<ResultVoice.ResultDtoListBean> resultDtoListBeans) {
        // removeAll matches by equals, so every element equal to any given segment is removed,
        // duplicates included.
        originList.removeAll(resultDtoListBeans);
    }

    public static void setSpeakerFlag(String voiceId, boolean isSpeaker) {
        final String key = String.format("%s%s", "speaker_flag_", voiceId);
        PreferenceStore.put(key, isSpeaker);
    }

    /** Whether the transcript of the file is shown with its filler words filtered out. */
    public static void setFilterEnabled(String voiceId, boolean enabled) {
        PreferenceStore.put("filter_flag_" + voiceId, enabled);
    }

    /**
     * Uses the same default as isWordFilterOn, but under a per-voice key that is separate from the
     * per-word keys.
     */
    public static boolean isFilterEnabled(String voiceId) {
        return (boolean) PreferenceStore.get("filter_flag_" + voiceId, AppConfig3.defaultFilter);
    }

    /**
     * Defaults to false for a voice whose flag was never set.
     */
    public static boolean isSpeakerFlag(String voiceId) {
        final String key = String.format("%s%s", "speaker_flag_", voiceId);
        return (boolean) PreferenceStore.get(key, false);
    }

    /**
     * 阅读提示
     */
    public static void saveReadTips(String voiceId, int readTips, int paragraphIndex) {
        // Stores the tip value and its paragraph index under two keys. getReadTips and
        // getReadTipsOffset read them back, each defaulting to 0.
        final String key = String.format("AST_READ_TIPS_%s", voiceId);
        PreferenceStore.put(key, readTips);

        final String keyOffset = String.format("AST_READ_TIPS_OFFSET_%s", voiceId);
        PreferenceStore.put(keyOffset, paragraphIndex);
    }

    public static int getReadTips(String voiceId) {
        final String key = String.format("AST_READ_TIPS_%s", voiceId);
        return (int) PreferenceStore.get(key, 0);
    }

    public static int getReadTipsOffset(String voiceId) {
        final String key = String.format("AST_READ_TIPS_OFFSET_%s", voiceId);
        return (int) PreferenceStore.get(key, 0);
    }

    /**
     * 音频上报标识
     */
    public static boolean isAudioReported(String voiceId) {
        // False until markAudioReported has been called for this voiceId; nothing in this class
        // clears it.
        final String key = String.format("audio_report_%s", voiceId);
        return (boolean) PreferenceStore.get(key, false);
    }

    public static void markAudioReported(String voiceId) {
        final String key = String.format("audio_report_%s", voiceId);
        PreferenceStore.put(key, true);
    }

    /**
     * Sorts the caller's resultDtoList in place by its natural order and drops a leading "g"
     * segment. It then groups segments into paragraphs, each closed by a segment whose isParagraph
     * is true. A paragraph's stop is that segment's bg + we*10, and the next paragraph starts one
     * unit later. Example: first bg 0, closing bg 1500 and we 30 give the span 0–1800, with the
     * next paragraph starting at 1801.
     */
    public static List<ParagraphEntity> buildParagraphs(ResultVoice resultVoice) {
        // 段落列表
        final List<ParagraphEntity> paragraphList = new ArrayList<>();
        final List<ResultVoice.ResultDtoListBean> resultDtoList = resultVoice.getResultDtoList();
        if (resultDtoList == null || resultDtoList.isEmpty()) return paragraphList;
        Collections.sort(resultDtoList);
        if ("g".equals(resultDtoList.get(0).getWp())) {
            resultDtoList.remove(0);
            if (resultDtoList.isEmpty()) return paragraphList;
        }
        Collections.sort(resultDtoList);
        //段落分组
        StringBuilder section = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> wordList = new ArrayList<>();
        int start = 0;
        int end = 0;
        int index = 0;
        start = resultDtoList.get(0).getBg();
        for (ResultVoice.ResultDtoListBean bean : resultDtoList) {
            // The loop variable is replaced by the bean that setRlNull returns, and that returned
            // bean is the one collected into wordList.
            bean = bean.setRlNull();
            // Mood words are kept out of the text and the word list, but one can still close a
            // paragraph if isParagraph is true and text is already pending.
            if (!bean.isMoodWord()) {
                section.append(bean.getContent());
                wordList.add(bean);
            }
            //句尾
            if (bean.isParagraph() && !section.toString().isEmpty()) {
                end = bean.getBg() + bean.getWe() * 10;
                //内容分组
                ParagraphEntity paragraphEntity = new ParagraphEntity();
                paragraphEntity.setSectionContent(section.toString());
                paragraphEntity.setSectionStartPlayPosition(start);
                paragraphEntity.setSectionStopPlayPosition(end);
                paragraphEntity.setWordList(wordList);
                paragraphList.add(paragraphEntity);
                paragraphEntity.setIndex(index);
                // start is in the same units as bg, and dividing by 1000 gives whole seconds. For
                // example, 1801 becomes 1 before it is formatted.
                paragraphEntity.setStartTime(AsrUtils.formatDurationHms(start / 1000));
                section = new StringBuilder();
                wordList = new ArrayList<>();
                index++;
                start = end + 1;
            }
        }
        //如果最后一个不标点符号。
        if (!wordList.isEmpty() && !section.toString().isEmpty()) {
            end = resultDtoList.get(resultDtoList.size() - 1).getBg() + resultDtoList.get(resultDtoList.size() - 1).getWe() * 10;
            ParagraphEntity paragraphEntity = new ParagraphEntity();
            paragraphEntity.setSectionContent(section.toString());
            paragraphEntity.setSectionStartPlayPosition(start);
            paragraphEntity.setSectionStopPlayPosition(end);
            paragraphEntity.setWordList(wordList);
            paragraphList.add(paragraphEntity);
            paragraphEntity.setIndex(index);
            paragraphEntity.setStartTime(AsrUtils.formatDurationHms(start / 1000));
        }

        return paragraphList;
    }

    /**
     * 标记非首次安装
     */
    public static void markNotFirstInstall() {
        final String key = "ast_first_install_key";
        PreferenceStore.put(key, false);
    }

    /**
     * True until markNotFirstInstall has stored false under the same key.
     */
    public static boolean isFirstInstall() {
        final String key = "ast_first_install_key";
        return (boolean) PreferenceStore.get(key, true);
    }

    /**
     * 屏幕尺寸是否为大屏及以上
     */
    public static boolean isLargeScreen(Context context) {
        // Masks out the screen size bits and compares them with LARGE, so both large and xlarge
        // layouts return true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 录音文件导入
     */
    public static void importWavFile(File file) {
        // The wav is copied into the cache if it is not there yet; if a cached copy already
        // exists, the source wav is deleted instead. The mp3 with the same base name in the record
        // directory is treated the same way against its cache copy. Finally copyWaveFile runs with
        // the full wav name, without the pause that importMp3File uses.
        try {
            final String path = file.getAbsolutePath();
            // 第一步
            final String destPath = StoragePaths.getCacheDir() + file.getName();
            final File sourceWaveFile = new File(path);
            File cacheWaveFile = new File(destPath);
            if (!cacheWaveFile.exists()) {
                FileUtils2.copyFile(sourceWaveFile, cacheWaveFile);
            } else {
                FileUtils2.deleteFile(path);
            }

            final String mp3Name = file.getName().replace(".wav", ".mp3");
            final String destPath_mp3 = StoragePaths.getRecordDir() + mp3Name;
            final String cacheDestPath_mp3 = StoragePaths.getCacheDir() + mp3Name;
            File mp3File = new File(destPath_mp3);
            File cacheDestFile_mp3 = new File(cacheDestPath_mp3);

            if (!cacheDestFile_mp3.isFile()) {
                FileUtils2.copyFile(mp3File, cacheDestFile_mp3);
            } else {
                FileUtils2.deleteFile(destPath_mp3);
            }

            //复制录音的临时文件
            copyWaveFile(file.getName());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide static flag shared by all callers of this class; it starts as false.
     */
    public static boolean pendingFlag = false;

    /**
     * replaceFirst treats "%s," as a regular expression, but it contains no special characters, so
     * it simply drops the first placeholder. Eleven "%s" become ten in debug mode, matching the
     * debug calls that omit the business type.
     */
    public static String getFormatTemplate() {
        if (EnvironmentConfig.getInstance().debugMode) {
            return "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s".replaceFirst("%s,", "");
        }
        return "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s";
    }

}
